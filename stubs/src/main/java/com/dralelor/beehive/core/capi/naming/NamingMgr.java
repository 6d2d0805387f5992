// Stand-in for the platform's naming service: managers by bean name and persistent-object factories by type, from the kernel's context.
package com.dralelor.beehive.core.capi.naming;

import com.dralelor.kernel.Kernel;

public final class NamingMgr
{
    private static final NamingMgr INSTANCE = new NamingMgr();

    private NamingMgr()
    {
    }

    public static NamingMgr getInstance()
    {
        return INSTANCE;
    }

    /** The manager bean of that name, or null. */
    public Object lookupManager(String name)
    {
        return Kernel.getInstance().getApplicationContext().containsBean(name) ? Kernel.getInstance().getBean(name) : null;
    }

    /** The factory bean of a persistent-object class: the bean named after the class with "Factory" appended. */
    public Object lookupFactory(Class<?> poClass)
    {
        return lookupManager(poClass.getSimpleName() + "Factory");
    }
}
