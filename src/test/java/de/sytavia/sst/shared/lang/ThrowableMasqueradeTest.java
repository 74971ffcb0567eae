/*
 * Checks that masking an exception keeps its message, stack trace and class name, puts the prefix
 * in front of its toString, and turns each cause into a masquerade of its own.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ThrowableMasqueradeTest
{

    @Test
    void messageStackTraceTypeToStringAndCausesCarryOver()
    {
        IOException cause = new IOException("disk");
        IllegalStateException t = new IllegalStateException("broken", cause);
        ThrowableMasquerade masquerade = new ThrowableMasquerade(t, "remote: ");
        assertEquals("broken", masquerade.getMessage());
        assertArrayEquals(t.getStackTrace(), masquerade.getStackTrace());
        assertEquals(IllegalStateException.class.getName(), masquerade.getType());
        assertEquals("remote: " + t, masquerade.toString());

        // The cause comes back as another masquerade rather than the original IOException, or this
        // cast would fail.
        ThrowableMasquerade maskedCause = (ThrowableMasquerade) masquerade.getCause();
        assertEquals(IOException.class.getName(), maskedCause.getType());
        // The prefix is not carried down to causes: the masked cause prints exactly like the
        // original one.
        assertEquals(cause.toString(), maskedCause.toString());
        assertNull(maskedCause.getCause());
    }
}
