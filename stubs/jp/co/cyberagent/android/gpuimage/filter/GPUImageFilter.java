// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android:gpuimage), the base of every filter.
// The real class renders with an OpenGL shader, which does not run here; this stand-in works on the
// CPU over ARGB pixel arrays. The base filter passes the pixels through unchanged.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {

    /**
     * Applies the filter to {@code width * height} ARGB pixels and returns the result (a new array
     * or {@code pixels} itself).
     */
    public int[] apply(int[] pixels, int width, int height) {
        return pixels;
    }

    protected static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
