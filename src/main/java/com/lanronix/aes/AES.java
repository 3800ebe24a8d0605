package com.lanronix.aes;

import android.util.Base64;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@DesignerComponent(
        version = 3,
        description = "AES-256-GCM extension",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "",
        helpUrl = ""
)
@SimpleObject(external = true)
public class AES extends AndroidNonvisibleComponent {

    // Dimensioni standard
    private static final int KEY_SIZE_BYTES = 32;  // 256 bit
    private static final int NONCE_SIZE = 12;      // 96 bit, standard per GCM
    private static final int TAG_SIZE_BITS = 128;  // tag di autenticazione di 16 byte (128 bit)

    public AES(ComponentContainer container) {
        super(container.$form());
    }

/**
 * Genera una nuova chiave AES-256 casuale, restituita come stringa Base64URL.
 */
@SimpleFunction(
        description = "Genera una nuova chiave AES-256 casuale, codificata in Base64 (urlsafe)."
)
public String GenerateKey() {
    try {
        // Genera 32 byte casuali
        byte[] keyBytes = new byte[KEY_SIZE_BYTES];
        SecureRandom random = new SecureRandom();
        random.nextBytes(keyBytes);

        // Codifica urlsafe senza a capo
        return Base64.encodeToString(keyBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    } catch (Exception e) {
        throw new RuntimeException("Errore nella generazione della chiave: " + e.getMessage());
    }
}


    /**
     * Cifra un testo (plainText) con AES-256-GCM usando la chiave in Base64.
     * Restituisce il risultato cifrato in Base64 (nonce (12 byte) + ciphertext + tag (16 byte)).
     *
     * @param keyBase64 chiave AES-256 codificata in Base64 urlsafe (32 byte)
     * @param plainText testo in chiaro da cifrare
     * @return testo cifrato (Base64)
     */
    @SimpleFunction(
            description = "Cifra un testo con AES-256-GCM usando la chiave fornita (Base64 urlsafe). Restituisce il testo cifrato in Base64."
    )
    public String Encrypt(String keyBase64, String plainText) {
        try {
            byte[] keyBytes = decodeKey(keyBase64);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            // Genera un nonce (IV) casuale di 12 byte
            byte[] nonce = new byte[NONCE_SIZE];
            SecureRandom random = new SecureRandom();
            // A fresh random nonce is drawn on every call, because GCM must never reuse a nonce
            // with the same key.
            random.nextBytes(nonce);

            // Inizializza il cipher
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmSpec = new GCMParameterSpec(TAG_SIZE_BITS, nonce);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmSpec);

            // Both Encrypt and Decrypt use UTF-8, so non-ASCII text comes back unchanged.
            byte[] plainBytes = plainText.getBytes(StandardCharsets.UTF_8);
            // The result holds the ciphertext with the 16-byte tag appended. For example, "hello"
            // (5 bytes) gives 21 bytes here and 33 bytes with the nonce in front.
            byte[] cipherTextAndTag = cipher.doFinal(plainBytes);

            // Prepara buffer di output: nonce + ciphertext + tag
            byte[] result = new byte[NONCE_SIZE + cipherTextAndTag.length];
            // The layout nonce | ciphertext | tag is what Decrypt expects when it splits at offset
            // 12.
            System.arraycopy(nonce, 0, result, 0, NONCE_SIZE);
            System.arraycopy(cipherTextAndTag, 0, result, NONCE_SIZE, cipherTextAndTag.length);

            // Codifica in Base64 senza a capo (NO_WRAP)
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("Errore durante la cifratura: " + e.getMessage());
        }
    }

    /**
     * Decifra un testo cifrato in Base64 con AES-256-GCM usando la chiave in Base64 urlsafe.
     *
     * @param keyBase64       chiave AES-256 codificata in Base64 urlsafe (32 byte)
     * @param encryptedTextBase64 dato cifrato in Base64 (nonce + ciphertext + tag)
     * @return testo in chiaro decifrato (String UTF-8)
     */
    @SimpleFunction(
            description = "Decifra un testo cifrato in Base64 con AES-256-GCM usando la chiave fornita (Base64 urlsafe)."
    )
    public String Decrypt(String keyBase64, String encryptedTextBase64) {
        try {
            byte[] keyBytes = decodeKey(keyBase64);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            // Decodifica da Base64
            byte[] encryptedData = Base64.decode(encryptedTextBase64, Base64.NO_WRAP);
            // Minimum length is 28 bytes, a 12-byte nonce plus a 16-byte tag. An empty plaintext
            // encrypts to exactly this size.
            if (encryptedData.length < NONCE_SIZE + (TAG_SIZE_BITS / 8)) {
                throw new IllegalArgumentException("Dati cifrati troppo corti o non validi.");
            }

            // Estrai il nonce (primi 12 byte)
            byte[] nonce = new byte[NONCE_SIZE];
            System.arraycopy(encryptedData, 0, nonce, 0, NONCE_SIZE);

            // Estrai ciphertext+tag (resto)
            int cipherTextAndTagLength = encryptedData.length - NONCE_SIZE;
            byte[] cipherTextAndTag = new byte[cipherTextAndTagLength];
            System.arraycopy(encryptedData, NONCE_SIZE, cipherTextAndTag, 0, cipherTextAndTagLength);

            // Inizializza il cipher
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmSpec = new GCMParameterSpec(TAG_SIZE_BITS, nonce);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec);

            // doFinal checks the tag first. A wrong key or altered data throws, and the catch
            // below turns that into a RuntimeException.
            byte[] plainBytes = cipher.doFinal(cipherTextAndTag);
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("Errore durante la decifratura: " + e.getMessage());
        }
    }

    // Metodo di supporto per decodificare la chiave Base64
    private byte[] decodeKey(String keyBase64) {
        // Keys use the URL-safe alphabet, while Encrypt and Decrypt payloads use the standard one,
        // so the two encodings are not interchangeable.
        byte[] keyBytes = Base64.decode(keyBase64, Base64.URL_SAFE | Base64.NO_WRAP);
        // Only 32-byte keys pass, so 16- or 24-byte AES keys are rejected.
        if (keyBytes.length != KEY_SIZE_BYTES) {
            throw new IllegalArgumentException("La chiave deve essere di 32 byte (AES-256), trovati: " + keyBytes.length);
        }
        return keyBytes;
    }
}
