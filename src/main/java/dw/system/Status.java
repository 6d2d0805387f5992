/*
 * Wraps a platform Status for scripts and adds an optional parameter array that only the factory's
 * createERRORStatus sets. createOKStatus wraps a platform Status made with its no-argument
 * constructor, while error statuses get the ERROR level, an optional code and a message; the other
 * accessors read through to the platform status.
 */
package dw.system;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script status over the platform status: its code, message, parameters and items.
 */
public class Status extends Adapter2<com.dralelor.beehive.core.capi.common.Status, Status.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Status, com.dralelor.beehive.core.capi.common.Status>
    {
        @Override
        public Status ctor(com.dralelor.beehive.core.capi.common.Status iobj)
        {
            return new Status(this, iobj);
        }

        public Status createOKStatus()
        {
            return ctor(new com.dralelor.beehive.core.capi.common.Status());
        }

        public Status createERRORStatus(String message)
        {
            // The one-argument form leaves the code null, and its parameters come out as an empty
            // list.
            return createERRORStatus(null, message);
        }

        public Status createERRORStatus(String code, String message, Object... params)
        {
            Status status = ctor(new com.dralelor.beehive.core.capi.common.Status(com.dralelor.beehive.core.capi.common.Status.ERROR, code, message));
            // Set after ctor because the field lives only on the wrapper, not on the platform
            // object; statuses made by ctor directly keep null parameters.
            status.parameters = params;
            return status;
        }
    }

    private Object[] parameters;

    private Status(Factory f, com.dralelor.beehive.core.capi.common.Status iobj)
    {
        super(f, iobj);
    }

    public int getStatus()
    {
        return impl.getStatus();
    }

    public boolean isError()
    {
        return impl.isError();
    }

    public String getCode()
    {
        return impl.getCode();
    }

    public String getMessage()
    {
        return impl.getMessage();
    }

    public java.util.List<Object> getParameters()
    {
        // Null parameters become an empty immutable list; otherwise a fixed-size view over the
        // array is returned, e.g. createERRORStatus("C", "m", 1, "x") yields [1, x].
        return parameters == null ? java.util.List.of() : java.util.Arrays.asList(parameters);
    }

    public java.util.List<com.dralelor.beehive.core.capi.common.StatusItem> getItems()
    {
        return impl.getItems();
    }
}
