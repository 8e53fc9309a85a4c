package app.log;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads for the reward API: AES/CBC/PKCS5Padding with the key and IV below,
 * output as Base64 without line breaks. The server decrypts with the same two values.
 */
public class AesEncryptor {

    /** 16 ASCII characters: an AES-128 key. */
    public static final String KEY = "tG7qLm2XvR9pWc4Z";

    /** 16 ASCII characters: the CBC initialisation vector. */
    public static final String IV = "Jd3sHn8YfK1bQe6U";

    public static String encrypt(String text) throws Exception {
        // PKCS5Padding fills up to whole 16-byte blocks, e.g. a 20-byte text gives 32 bytes, 44
        // Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line, so it can be sent as a single value.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
