/*
 * A lazily created singleton that yields byte arrays. fromBitmap encodes a bitmap into an
 * in-memory stream, and readBytes drains an InputStream into memory. Null input gives null in
 * both, and readBytes always closes the stream it was given.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns bitmaps and streams into byte arrays.
 */
public class ImageBytes {

    private static ImageBytes instance;

    private ImageBytes() {
    }

    public static synchronized ImageBytes getInstance() {
        if (instance == null) {
            instance = new ImageBytes();
        }
        return instance;
    }

    /**
     * The bitmap encoded in the given format at full quality.
     */
    public byte[] fromBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null format falls back to PNG. The quality of 100 matters only for lossy formats such
        // as JPEG, since PNG is lossless.
        bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, 100, out);
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end and closes it. Returns null when reading fails.
     */
    public byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is copied in chunks of 8192 bytes; read returns -1 at the end of the
            // stream, which ends the loop.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the bytes gathered so far are dropped and null is returned.
            return null;
        } finally {
            try {
                // The stream is closed on success and on failure alike, and an error while closing
                // is ignored.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
