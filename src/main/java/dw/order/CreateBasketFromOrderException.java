package dw.order;

/**
 * A basket could not be made from an order.
 */
public class CreateBasketFromOrderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CreateBasketFromOrderException(String message)
    {
        super(message);
    }
}
