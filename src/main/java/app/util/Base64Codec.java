/*
 * A lazily created singleton around java.util.Base64. encode writes standard Base64 text, and
 * decode reads it back from ASCII bytes. A null input gives null in both directions.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks).
 */
public class Base64Codec {

    private static Base64Codec instance;

    private Base64Codec() {
    }

    public static synchronized Base64Codec getInstance() {
        if (instance == null) {
            instance = new Base64Codec();
        }
        return instance;
    }

    public String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // The basic encoder writes one unbroken line with "=" padding, e.g. three bytes become
        // four characters.
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes Base64 text given as bytes; line breaks in the input are ignored.
     */
    public byte[] decode(byte[] encoded) {
        if (encoded == null) {
            return null;
        }
        // The bytes are read as US-ASCII, which covers every Base64 character. The MIME decoder
        // accepts line-wrapped input that the basic decoder would reject.
        return Base64.getMimeDecoder().decode(new String(encoded, StandardCharsets.US_ASCII));
    }
}
