/*
 * Glide bitmap transformation that redraws an image with rounded corners of a fixed radius.
 * transform passes the source bitmap to roundBitmap, which paints it through a clamped shader into
 * a rounded rectangle of the same size. equals, hashCode and updateDiskCacheKey all depend only on
 * the radius, so Glide treats transforms with the same radius as one for caching.
 */
package max.main.android.opt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import max.main.AppContext;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Fixed identifier written into every disk cache key ahead of the radius bytes.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glideGlideRoundedCornersTransform.1".getBytes(
            Key.CHARSET);
    private float radius = 0f;

    public RoundedCornersTransform(Context context, int radius) {
        // An int converted to float is never NaN or negative zero, which keeps the float == in
        // equals consistent with the bit-based hashCode. The AppContext result is not kept.
        this.radius = radius;
        AppContext.instence(context);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // If get returns null, a new ARGB_8888 bitmap of the source size is created instead.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The shader paints only inside the rounded rectangle, so pixels outside the corners are
        // not drawn by this call.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the input bitmap's size.
        return roundBitmap(pool, bitmap);
    }

    @Override
    public boolean equals(Object o) {
        // Instances with the same radius count as equal, so hashCode must depend only on the radius.
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: a radius of 0 has float bits 0, so the hash is just the constant seed.
        return 1208321065 + 31 * Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key comes from ID_BYTES and the radius, in line with equals.
        messageDigest.update(ID_BYTES);
        // The radius is written as four bytes in ByteBuffer's default big-endian order.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
