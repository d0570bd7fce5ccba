// Stand-in for GPUImage's GPUImageSharpenFilter, renamed in the app. Same arithmetic as its shader,
// done on the CPU: centre * (1 + 4s) - (left + right + top + bottom) * s per colour channel,
// clamped, with edge pixels repeated at the border. Sharpness 0 leaves the image unchanged.
package imagefilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class SharpenFilter extends GPUImageFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        if (sharpness == 0f) {
            return pixels;
        }
        float centre = 1f + 4f * sharpness;
        float edge = sharpness;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int c = pixels[row + x];
                int l = pixels[row + left];
                int r = pixels[row + right];
                int t = pixels[up + x];
                int b = pixels[down + x];
                int red = Math.round(((c >> 16) & 0xff) * centre
                        - (((l >> 16) & 0xff) + ((r >> 16) & 0xff) + ((t >> 16) & 0xff) + ((b >> 16) & 0xff)) * edge);
                int green = Math.round(((c >> 8) & 0xff) * centre
                        - (((l >> 8) & 0xff) + ((r >> 8) & 0xff) + ((t >> 8) & 0xff) + ((b >> 8) & 0xff)) * edge);
                int blue = Math.round((c & 0xff) * centre
                        - ((l & 0xff) + (r & 0xff) + (t & 0xff) + (b & 0xff)) * edge);
                out[row + x] = (c & 0xff000000) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
            }
        }
        return out;
    }
}
