/*
 * Checks AES under Robolectric. JUnit builds a new instance for each test method, so each test
 * gets a fresh AES on a new Form and its own key from GenerateKey. The tests cover key size and
 * URL-safe Base64, round trips, output length, and that encrypting the same input twice gives
 * different output. They also check that a wrong key, altered bytes, too-short data and 16-byte
 * keys throw RuntimeException with the expected message endings.
 */
package com.lanronix.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.appinventor.components.runtime.Form;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

    /**
     * Accented letters take two UTF-8 bytes each, so the byte length differs from the char count
     * and the length check below means something.
     */
    private static final String TEXT = "Perché è così, già";

    private final AES aes = new AES(new Form());
    private final String key = aes.GenerateKey();

    private static String message(Runnable block) {
        // Fails unless the block throws RuntimeException, then returns the message so callers can
        // check how it ends.
        return assertThrows(RuntimeException.class, block::run).getMessage();
    }

    @Test
    public void generateKeyGivesNewUrlSafe32ByteKeys() {
        assertEquals(32, Base64.getUrlDecoder().decode(key).length);
        assertNotEquals(key, aes.GenerateKey());
    }

    @Test
    public void encryptThenDecryptGivesTextBack() {
        String data = aes.Encrypt(key, TEXT);
        assertEquals(TEXT, aes.Decrypt(key, data));
        int length = TEXT.getBytes(StandardCharsets.UTF_8).length;
        // Encrypted output is always 28 bytes longer than the UTF-8 text; for this text that is 12
        // + 22 + 16 = 50 bytes.
        assertEquals(12 + length + 16, Base64.getDecoder().decode(data).length);
        assertNotEquals(data, aes.Encrypt(key, TEXT));
    }

    @Test
    public void otherKeyOrChangedDataIsRefused() {
        String data = aes.Encrypt(key, TEXT);
        message(() -> aes.Decrypt(aes.GenerateKey(), data));
        byte[] changed = Base64.getDecoder().decode(data);
        // Flipping a single bit in byte 20 must be enough to make decryption fail.
        changed[20] ^= 1;
        message(() -> aes.Decrypt(key, Base64.getEncoder().encodeToString(changed)));
    }

    @Test
    public void dataNeedsNonceAndTag() {
        // 27 bytes is one below the 28 bytes that encrypting an empty string yields, the smallest
        // data accepted.
        String shortData = Base64.getEncoder().encodeToString(new byte[27]);
        assertTrue(message(() -> aes.Decrypt(key, shortData))
                .endsWith("Dati cifrati troppo corti o non validi."));
        String empty = aes.Encrypt(key, "");
        assertEquals(28, Base64.getDecoder().decode(empty).length);
        assertEquals("", aes.Decrypt(key, empty));
    }

    @Test
    public void keyMustBe32Bytes() {
        String shortKey = Base64.getUrlEncoder().encodeToString(new byte[16]);
        // Both encryption and decryption refuse the 16-byte key, and the message ends with the
        // byte count found.
        assertTrue(message(() -> aes.Encrypt(shortKey, TEXT)).endsWith("trovati: 16"));
        assertTrue(message(() -> aes.Decrypt(shortKey, aes.Encrypt(key, TEXT))).endsWith("trovati: 16"));
    }
}
