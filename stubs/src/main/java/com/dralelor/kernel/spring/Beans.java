// Stand-in for the platform's bean lookup by name in the kernel's context.
package com.dralelor.kernel.spring;

import com.dralelor.kernel.Kernel;

public final class Beans
{
    private Beans()
    {
    }

    public static Object getBean(String name)
    {
        return Kernel.getInstance().getBean(name);
    }
}
