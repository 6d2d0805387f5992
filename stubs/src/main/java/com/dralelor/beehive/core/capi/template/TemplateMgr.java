// Stand-in for the platform's template renderer: writes templates/<name>.isml into the response, ${Key} replaced by the request dictionary's value.
package com.dralelor.beehive.core.capi.template;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.ServletRequest;
import com.dralelor.beehive.core.capi.request.ServletResponse;
import com.dralelor.beehive.core.internal.template.TemplateExecutionConfig;

@Component("TemplateMgr")
public class TemplateMgr
{
    private static final Pattern VALUE = Pattern.compile("\\$\\{(\\w+)\\}");

    public void executeTemplate(TemplateIdentifier template, ServletRequest request, ServletResponse response, TemplateExecutionConfig config,
        boolean flag) throws IOException
    {
        String text;
        try (InputStream in = TemplateMgr.class.getResourceAsStream("/templates/" + template.getTemplateName() + ".isml"))
        {
            if (in == null)
            {
                throw new IOException("template not found: " + template.getTemplateName());
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher matcher = VALUE.matcher(text);
        StringBuilder output = new StringBuilder();
        while (matcher.find())
        {
            Object value = Request.getCurrent().getPipelineDictionary().get(matcher.group(1));
            matcher.appendReplacement(output, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(output);
        response.write(output.toString());
    }
}
