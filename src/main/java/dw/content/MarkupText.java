/*
 * Presents a piece of platform markup to scripts; the nested Factory's ctor builds each wrapper,
 * and getMarkup returns the platform object's markup string unchanged.
 */
package dw.content;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * A piece of HTML markup.
 */
public class MarkupText extends Adapter2<com.dralelor.beehive.core.capi.domain.MarkupText, MarkupText.Factory>
{
    public static class Factory extends SimpleAdapterFactory<MarkupText, com.dralelor.beehive.core.capi.domain.MarkupText>
    {
        @Override
        public MarkupText ctor(com.dralelor.beehive.core.capi.domain.MarkupText iobj)
        {
            return new MarkupText(this, iobj);
        }
    }

    /**
     * Private, so instances come only from Factory.ctor.
     */
    private MarkupText(Factory factory, com.dralelor.beehive.core.capi.domain.MarkupText iobj)
    {
        super(factory, iobj);
    }

    public String getMarkup()
    {
        return impl.getMarkup();
    }
}
