/*
 * A stateless singleton built on two JDK primitives. md5Bytes produces the raw 16-byte digest,
 * which md5 renders as hex and encrypt uses directly as an AES-128 key. Both public methods treat
 * null input as the empty string, and failures come out as IllegalStateException instead of
 * checked exceptions.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and the request encryption that ApiClient applies to query strings and form fields.
 */
public class CommonUtils {

    private static CommonUtils instance;

    private CommonUtils() {
    }

    public static synchronized CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits; null is hashed as "".
     */
    public String md5(String text) {
        byte[] digest = md5Bytes(text == null ? "" : text);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two hex digits, high nibble first; masking drops the sign, so the
            // byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * AES/ECB/PKCS5Padding over the UTF-8 text, keyed with the 16 bytes of MD5(UTF-8 key); the
     * cipher bytes are returned as URL-safe Base64 without padding. The API server reverses it.
     */
    public String encrypt(String text, String key) {
        try {
            // The 16 bytes of MD5 output make an AES-128 key.
            SecretKeySpec keySpec = new SecretKeySpec(md5Bytes(key == null ? "" : key), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // PKCS5 padding rounds up to whole 16-byte blocks; for example, a 5-byte text gives 16
            // cipher bytes, which encode to 22 Base64 characters.
            byte[] encrypted = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // The URL-safe alphabet uses - and _ in place of + and /, so the result can go into a
            // query string without escaping.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }
}
