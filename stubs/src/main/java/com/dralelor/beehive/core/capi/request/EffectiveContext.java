// Stand-in for the platform's effective context: the preview ids of the session, per object type.
package com.dralelor.beehive.core.capi.request;

import java.util.HashMap;
import java.util.Map;

public class EffectiveContext
{
    private final Map<String, String> previewIDs = new HashMap<>();

    /** The id being previewed for that object type, or null when not previewing. */
    public String getPreviewID(String objectType)
    {
        return previewIDs.get(objectType);
    }

    public void setPreviewID(String objectType, String previewID)
    {
        previewIDs.put(objectType, previewID);
    }
}
