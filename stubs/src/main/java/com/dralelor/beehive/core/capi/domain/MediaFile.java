// Stand-in for the platform's media file: a path to an image or document.
package com.dralelor.beehive.core.capi.domain;

public class MediaFile
{
    private final String path;

    public MediaFile(String path)
    {
        this.path = path;
    }

    @Override
    public String toString()
    {
        return path;
    }
}
