package de.sytavia.sst.shared.lang;

/**
 * Thrown where a value that must be set is not, such as an environment variable
 */
public class MissingValueException extends RuntimeException
{
    /**
     * Unchecked, so throwing it needs no throws clause.
     */
    public MissingValueException(String message)
    {
        super(message);
    }
}
