package dw.value;

/**
 * Script value of an enum-like attribute: the value and its display value.
 */
public class EnumValue
{
    /**
     * Not a bean: enum values are built without Spring.
     */
    public static class Factory
    {
        public static final Factory instance = new Factory();

        public EnumValue ctor(Object value, String displayValue)
        {
            return new EnumValue(value, displayValue);
        }
    }

    private final Object value;
    private final String displayValue;

    private EnumValue(Object value, String displayValue)
    {
        this.value = value;
        this.displayValue = displayValue;
    }

    public Object getValue()
    {
        return value;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
