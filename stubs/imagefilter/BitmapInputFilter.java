// Stand-in for GPUImage's GPUImageTwoInputFilter, renamed in the app: a filter that takes a second
// image through setBitmap. The subclass decides how the two are combined (see BlendFilter).
package imagefilter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class BitmapInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The second input as ARGB pixels at the given size (scaled if it differs), or null if unset. */
    protected int[] secondPixels(int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = bitmap;
        if (source.getWidth() != width || source.getHeight() != height) {
            source = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
