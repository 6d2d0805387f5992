// Stand-in for the platform's verifier of customizable settings: checks a flat JSON object against the areas of the data file (csc.<area>.<setting>=allowed values).
package com.dralelor.api.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

import com.dralelor.kernel.SiteData;

@Component
public class ConfigVerifier
{
    public static final String UNKNOWN_AREA = "csc.error.unknownArea";
    public static final String MALFORMED_JSON = "csc.error.malformedJson";
    public static final String UNKNOWN_SETTING = "csc.error.unknownSetting";
    public static final String INVALID_VALUE = "csc.error.invalidValue";
    private static final Pattern PAIR = Pattern.compile("\\s*\"([^\"\\\\]*)\"\\s*:\\s*(?:\"([^\"\\\\]*)\"|(true|false|-?\\d+(?:\\.\\d+)?))\\s*(,?)");

    public Verification verify(String customizableArea, String jsonString)
    {
        if (!SiteData.ids("csc").contains(customizableArea))
        {
            return new Verification(UNKNOWN_AREA, new String[] {customizableArea});
        }
        Map<String, String> settings;
        try
        {
            settings = parse(jsonString);
        }
        catch(IllegalArgumentException e)
        {
            return new Verification(MALFORMED_JSON, new String[] {customizableArea, e.getMessage()});
        }
        for (Map.Entry<String, String> setting : settings.entrySet())
        {
            String key = "csc." + customizableArea + "." + setting.getKey();
            if (SiteData.get(key) == null)
            {
                return new Verification(UNKNOWN_SETTING, new String[] {customizableArea, setting.getKey()});
            }
            List<String> allowed = SiteData.list(key);
            if (!allowed.contains(setting.getValue()))
            {
                return new Verification(INVALID_VALUE, new String[] {customizableArea, setting.getKey(), setting.getValue()});
            }
        }
        return new Verification(null, null);
    }

    /** A flat JSON object of names and plain values (strings without escapes, numbers, true, false), each value as text. */
    private static Map<String, String> parse(String json)
    {
        String text = json.trim();
        if (!text.startsWith("{") || !text.endsWith("}"))
        {
            throw new IllegalArgumentException("not a JSON object");
        }
        Map<String, String> result = new LinkedHashMap<>();
        String body = text.substring(1, text.length() - 1);
        Matcher pair = PAIR.matcher(body);
        int pos = 0;
        while (!body.isBlank())
        {
            if (!pair.region(pos, body.length()).lookingAt())
            {
                throw new IllegalArgumentException("unexpected text at " + (pos + 1));
            }
            result.put(pair.group(1), pair.group(2) != null ? pair.group(2) : pair.group(3));
            pos = pair.end();
            if (pair.group(4).isEmpty() != (pos == body.length()))
            {
                throw new IllegalArgumentException("expected ',' or '}' at " + (pos + 1));
            }
            if (pos == body.length())
            {
                break;
            }
        }
        return result;
    }
}
