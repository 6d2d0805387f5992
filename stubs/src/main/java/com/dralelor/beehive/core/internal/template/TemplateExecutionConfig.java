// Stand-in for the platform's template execution settings, open while one template renders.
package com.dralelor.beehive.core.internal.template;

public class TemplateExecutionConfig implements AutoCloseable
{
    @Override
    public void close()
    {
    }
}
