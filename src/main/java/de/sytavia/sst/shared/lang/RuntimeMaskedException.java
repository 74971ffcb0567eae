package de.sytavia.sst.shared.lang;

/**
 * An unchecked exception that carries a checked one as its cause
 */
public class RuntimeMaskedException extends RuntimeException
{
    /**
     * getCause() gives back the checked exception to unwrap it.
     */
    public RuntimeMaskedException(Throwable cause)
    {
        super(cause);
    }
}
