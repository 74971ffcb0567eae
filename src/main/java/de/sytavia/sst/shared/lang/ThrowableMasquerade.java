/*
 * Unchecked copy of any throwable that keeps its message, stack trace, toString text and class
 * name, and replaces its cause with another masquerade, so the copy holds no instance of the
 * original exception classes.
 */
package de.sytavia.sst.shared.lang;

public class ThrowableMasquerade extends RuntimeException
{
    private final String toString;
    private final String type;

    public ThrowableMasquerade(Throwable t)
    {
        this(t, null);
    }

    public ThrowableMasquerade(Throwable t, String toStringPrefix)
    {
        super(t.getMessage(),
              t.getCause() != null && t.getCause() != t ? new ThrowableMasquerade(t.getCause()) : null);
        setStackTrace(t.getStackTrace());
        toString = toStringPrefix == null ? t.toString() : toStringPrefix + t.toString();
        type = t.getClass().getName();
    }

    public String getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return toString;
    }
}
