/*
 * Checks that a MessagedException subclass builds its message from its error code and parameters,
 * and the fallback texts for an unknown code or for a code without message text.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.sytavia.sst.shared.lang.reflect.constants.PrefixedIntegerConstants;

class MessagedExceptionTest {

    public static class StoreException extends MessagedException {
        public static final int ERR_NOT_FOUND = 1, ERR_UNTRANSLATED = 2;

        /**
         * Maps the ERR_ codes to their names without the prefix, such as 2 to UNTRANSLATED, the
         * name the fallback text shows.
         */
        private static final PrefixedIntegerConstants ERROR_CODES = new PrefixedIntegerConstants(StoreException.class, "ERR_");

        StoreException(int errorCode, Object... parameters) {
            super(StoreException.class, ERROR_CODES, errorCode, parameters);
        }
    }

    @Test
    void messageComesFromTheBundleWithItsParameters() {
        // The parameters fill the message in order: apple, then basket.
        StoreException e = new StoreException(StoreException.ERR_NOT_FOUND, "apple", "basket");
        assertEquals("Item apple not found in basket", e.getMessage());
        assertEquals(StoreException.ERR_NOT_FOUND, e.getErrorCode());
    }

    @Test
    void unknownErrorCodeAndMissingKeyGiveFallbackTexts() {
        assertTrue(new StoreException(9, "x").getMessage().startsWith("<no such error-code 9 "));
        assertTrue(new StoreException(StoreException.ERR_UNTRANSLATED, "x").getMessage()
                .startsWith("<no message for the error-code 2 (UNTRANSLATED)"));
    }
}
