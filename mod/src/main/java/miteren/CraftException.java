package miteren;

/**
 * Unchecked, so callers need not declare it.
 */
public class CraftException extends RuntimeException
{

    /**
     * Initializes new CraftException.
     *
     * @param message Exception message.
     */
    public CraftException(String message)
    {
        super(message);
    }
}
