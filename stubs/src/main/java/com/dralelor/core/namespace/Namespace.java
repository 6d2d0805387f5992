// Stand-in for the platform's namespace: a name.
package com.dralelor.core.namespace;

public final class Namespace
{
    private final String name;

    private Namespace(String name)
    {
        this.name = name;
    }

    public static Namespace create(String name)
    {
        return new Namespace(name);
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Namespace && ((Namespace)other).name.equals(name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
