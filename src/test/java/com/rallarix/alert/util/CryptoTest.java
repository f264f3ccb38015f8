package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoTest {

    private static final String SEED = "YOUR_CRYPTO_SEED";

    @Test
    public void storedCredentialsDecryptOnlyWithTheirSeed() {
        String stored = Crypto.encrypt(SEED, "user@example.com");
        assertNotEquals("user@example.com", stored);
        assertEquals("user@example.com", Crypto.decrypt(SEED, stored));
        String wrong;
        try {
            wrong = Crypto.decrypt("another seed", stored);
        } catch (RuntimeException e) {
            wrong = null;
        }
        assertNotEquals("user@example.com", wrong);
    }
}
