/*
 * Presents a platform media file to scripts; the nested Factory's ctor builds each wrapper and
 * passes itself in as the adapter's factory.
 */
package dw.content;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * An image or document of the content library.
 */
public class MediaFile extends Adapter2<com.dralelor.beehive.core.capi.domain.MediaFile, MediaFile.Factory>
{
    public static class Factory extends SimpleAdapterFactory<MediaFile, com.dralelor.beehive.core.capi.domain.MediaFile>
    {
        @Override
        public MediaFile ctor(com.dralelor.beehive.core.capi.domain.MediaFile iobj)
        {
            return new MediaFile(this, iobj);
        }
    }

    /**
     * Private, so only Factory.ctor creates instances.
     */
    private MediaFile(Factory factory, com.dralelor.beehive.core.capi.domain.MediaFile iobj)
    {
        super(factory, iobj);
    }
}
