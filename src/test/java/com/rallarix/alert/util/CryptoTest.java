/*
 * Checks that Crypto.encrypt with the app's seed changes the text and that decrypt gives it back
 * only with that same seed.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.rallarix.alert.CodeOneConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void storedCredentialsDecryptOnlyWithTheirSeed() {
        String stored = Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, "user@example.com");
        assertNotEquals("user@example.com", stored);
        assertEquals("user@example.com", Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, stored));
        String wrong;
        // A wrong seed may either throw or return other text; both count as failure, so a
        // RuntimeException becomes null before the comparison.
        try {
            wrong = Crypto.decrypt("another seed", stored);
        } catch (RuntimeException e) {
            wrong = null;
        }
        assertNotEquals("user@example.com", wrong);
    }
}
