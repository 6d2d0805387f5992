package dw.order;

/**
 * An order could not be created from a basket.
 */
public class CreateOrderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CreateOrderException()
    {
        super("Order could not be created.");
    }
}
