/*
 * Presents any platform object as a script note; the nested Factory's ctor accepts a plain Object
 * and wraps it.
 */
package dw.object;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script note attached to a platform object.
 */
public class Note extends Adapter2<Object, Note.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Note, Object>
    {
        @Override
        public Note ctor(Object iobj)
        {
            return new Note(this, iobj);
        }
    }

    private Note(Factory f, Object iobj)
    {
        super(f, iobj);
    }
}
