/*
 * A lazily created singleton of bitmap helpers. compress scales an image down to a longest side
 * and then shrinks it until its JPEG size fits a limit. crop, normalize and fromUri reshape,
 * convert or turn a bitmap upright. decode, decodeFile and save read and write images. The helpers
 * are independent of each other; only compress relies on scaleToMaxSide and encodedSize. Most
 * return the input bitmap itself when nothing needs to change, so callers must not assume they got
 * a new bitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling, cropping and saving.
 */
public class ImageProcessor {

    private static ImageProcessor instance;

    private ImageProcessor() {
    }

    public static synchronized ImageProcessor getInstance() {
        if (instance == null) {
            instance = new ImageProcessor();
        }
        return instance;
    }

    /**
     * Scales the bitmap down so that its longer side is at most maxSide, then keeps shrinking it
     * by a fifth until its JPEG encoding at the given quality (0-100) fits in maxKb kilobytes.
     * The aspect ratio is kept and a bitmap that already fits is returned as it is.
     */
    public Bitmap compress(Bitmap bitmap, int maxSide, int maxKb, double quality) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = scaleToMaxSide(bitmap, maxSide);
        // The quality is rounded and kept within 0-100, e.g. 87.6 becomes 88 and -5 becomes 0.
        int q = (int) Math.max(0, Math.min(100, Math.round(quality)));
        // A maxKb of 0 or less means no byte limit, so only the maxSide scaling applies.
        long limit = maxKb > 0 ? maxKb * 1024L : Long.MAX_VALUE;
        // Each pass encodes the whole bitmap again to measure it. The loop also stops once the
        // longer side is 32 px or less, even if the result is still over the limit.
        while (encodedSize(result, q) > limit && Math.max(result.getWidth(), result.getHeight()) > 32) {
            // Each pass cuts the longer side to 80%. A 1600x1200 bitmap that is too large goes to
            // 1280x960, then to 1024x768, and so on.
            int side = (int) (Math.max(result.getWidth(), result.getHeight()) * 0.8f);
            result = scaleToMaxSide(result, side);
        }
        return result;
    }

    private Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        // A maxSide of 0 or less, or a bitmap already within it, returns the same bitmap object.
        if (maxSide <= 0 || longer <= maxSide) {
            return bitmap;
        }
        float scale = maxSide / (float) longer;
        int nw = Math.max(1, Math.round(w * scale));
        // The scale is rounded per side and kept at least 1. 4000x3000 with maxSide 1000 gives
        // 1000x750, while 5000x2 gives 1000x1 instead of a zero height.
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    private long encodedSize(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at the given quality is the format that compress measures against, whatever format
        // the caller saves in later.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.size();
    }

    /**
     * The largest centred square of the bitmap.
     */
    public Bitmap crop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == h) {
            return bitmap;
        }
        int side = Math.min(w, h);
        // The shorter side is the square's size and the offsets centre it. A 400x300 bitmap
        // becomes 300x300, taken from x = 50, y = 0.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    /**
     * The bitmap in ARGB_8888, copied when it has another pixel format.
     */
    public Bitmap normalize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // copy can return null, and then the original bitmap comes back, which may still not be
        // ARGB_8888.
        return copy != null ? copy : bitmap;
    }

    /**
     * Decodes a file:// or content:// image and turns it upright by its EXIF orientation.
     * Returns null when it cannot be read.
     */
    public Bitmap fromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        Bitmap bitmap;
        // The first stream is used up by decoding the pixels, so the EXIF data is read through a
        // second stream opened from the same uri.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations are handled. Mirrored or transposed orientations
                // leave the image as decoded.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
            }
        } catch (Exception ignored) {
            // No readable EXIF data: the image is used as decoded.
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotating by 90 or 270 swaps the size, so a 4000x3000 photo becomes 3000x4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Decodes an image stream and closes it; null when it is not an image.
     */
    public Bitmap decode(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // BitmapFactory returns null for data it cannot decode, and the stream is closed in
            // either case.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        // BitmapFactory.decodeFile returns null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap to dir/name, creating dir when needed. A name ending in ".png" is saved as
     * PNG, anything else as JPEG at quality 100. Returns whether the file was written.
     */
    public boolean save(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // The extension test ignores case, so "a.PNG" is also saved as PNG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // compress reports whether encoding worked. Its result, not the write, decides the
            // return value, and try-with-resources closes the stream after the flush.
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
