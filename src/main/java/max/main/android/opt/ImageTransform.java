/*
 * Gives Glide a circle-crop transformation whose identity is one fixed ID string, so every
 * instance counts as the same transformation for caching.
 */
package max.main.android.opt;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to a centred circle (avatars: ImageLoader applies it when a Session is enabled
 * or a load is asked to be transformed).
 */
public class ImageTransform extends BitmapTransformation {
    /**
     * The ID feeds both the disk cache key and hashCode; changing it makes earlier cached results
     * miss.
     */
    private static final String ID = "max.main.android.opt.ImageTransform.1";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    public ImageTransform() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's circleCrop fits the result to the outWidth by outHeight target and takes bitmaps
        // from the pool.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance is equal to every other, which matches the constant hashCode, so Glide's
        // memory cache treats them all as one key.
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
