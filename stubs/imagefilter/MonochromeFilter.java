// Stand-in for the GPUImage monochrome filter, renamed in the app: turns the image to greyscale on
// the CPU, using the luminance weights GPUImage's shaders use (0.2125 R + 0.7154 G + 0.0721 B).
package imagefilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class MonochromeFilter extends GPUImageFilter {

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = clamp(Math.round(0.2125f * ((p >> 16) & 0xff) + 0.7154f * ((p >> 8) & 0xff) + 0.0721f * (p & 0xff)));
            out[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
        }
        return out;
    }
}
