package com.rallarix.alert.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES Encryption util class.
 */
public class Crypto {

    /** The Constant ITERATION_COUNT. */
    private static final int ITERATION_COUNT = 1000;
    
    /** The Constant PBKDF2_DERIVATION_ALGORITHM. */
    private static final String PBKDF2_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    
    /** The Constant PKCS5_SALT_LENGTH. */
    private static final int PKCS5_SALT_LENGTH = 32;
    
    /** The Constant DELIMITER. */
    private static final String DELIMITER = "]";
    
    /** The Constant random. */
    private static final SecureRandom random = new SecureRandom();
    
    /** The Constant KEY_LENGTH. */
    private static final int KEY_LENGTH = 256;

    /** The Constant CIPHER_ALGORITHM. */
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Encrypt.
     *
     * @param password the password
     * @param plainText the plain text
     * @return the string
     */
    public static String encrypt(final String password, final String plainText) {
        // A fresh 32-byte salt per call, so encrypting the same text twice gives different output.
        final byte[] salt = generateSalt();
        final SecretKey encryptionKey = deriveKey(password, salt);

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The IV length follows the cipher block size, 16 bytes for AES.
            final byte[] iv = generateIv(cipher.getBlockSize());
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, ivParameterSpec);

            final byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));

            final String stringOutput;

            // The salt is never null here, so output is always three Base64 parts joined by "]",
            // the only shape decrypt accepts.
            if (salt != null) {
                stringOutput = String.format("%s%s%s%s%s", toBase64(salt),
                        DELIMITER, toBase64(iv), DELIMITER, toBase64(cipherText));
            } else {
                stringOutput = String.format("%s%s%s", toBase64(iv), DELIMITER, toBase64(cipherText));
            }

            return stringOutput;

        } catch (GeneralSecurityException e) {
            // Checked crypto and encoding failures are rethrown unchecked, so callers see a
            // RuntimeException.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypt.
     *
     * @param password the password
     * @param input the input
     * @return the string
     * @throws IllegalArgumentException the illegal argument exception
     */
    public static String decrypt(final String password, final String input) throws IllegalArgumentException {
        // Standard Base64 never contains "]", so splitting cannot cut inside a part.
        final String[] parts = input.split(DELIMITER);

        // Anything other than exactly salt, IV and ciphertext is rejected before any key
        // derivation work.
        if (parts.length != 3) {
            throw new IllegalArgumentException("Invalid encypted text format");
        }

        final byte[] salt = fromBase64(parts[0]);
        final byte[] iv = fromBase64(parts[1]);
        final byte[] cipherBytes = fromBase64(parts[2]);

        // The key is rebuilt from the stored salt; a wrong password usually fails at doFinal as a
        // padding error, wrapped in RuntimeException.
        final SecretKey key = deriveKey(password, salt);

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

            final byte[] plaintext = cipher.doFinal(cipherBytes);

            return new String(plaintext, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Initialize the salt.
     *
     * @return the salt
     */
    private static byte[] generateSalt() {
        byte[] b = new byte[PKCS5_SALT_LENGTH];
        random.nextBytes(b);

        return b;
    }

    /**
     * Initialize the IV.
     *
     * @param blockSize the block size
     * @return the iv
     */
    private static byte[] generateIv(int blockSize) {
        final byte[] iv = new byte[blockSize];
        random.nextBytes(iv);

        return iv;
    }

    /**
     * Make the AES key.
     *
     * @param password the password
     * @param salt the salt
     * @return the secret key
     */
    private static SecretKey deriveKey(final String password, byte[] salt) {

        try {
            // 1000 PBKDF2 iterations producing 256 bits, used directly as an AES-256 key.
            final PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt,
                    ITERATION_COUNT, KEY_LENGTH);
            byte[] keyBytes = SecretKeyFactory.getInstance(PBKDF2_DERIVATION_ALGORITHM).generateSecret(keySpec).getEncoded();

            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * To base64.
     *
     * @param bytes the bytes
     * @return the string
     */
    private static String toBase64(byte[] bytes) {

        // NO_WRAP keeps each part on one line so the joined string has no embedded newlines.
        return Base64.encodeToString(bytes,
                Base64.NO_WRAP);
    }

    /**
     * From base64.
     *
     * @param base64 the base64
     * @return the byte[]
     */
    private static byte[] fromBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
