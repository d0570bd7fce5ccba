// Stand-in for the GPUImage blend filter the app uses (a GPUImageTwoInputFilter subclass, renamed).
// Blends the image with the second input on the CPU in multiply mode, the GPUImage multiply formula:
// over * base + over * (1 - base.a) + base * (1 - over.a). Without a second input it passes through.
package imagefilter;

public class BlendFilter extends BitmapInputFilter {

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] second = secondPixels(width, height);
        if (second == null) {
            return pixels;
        }
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int base = pixels[i];
            int over = second[i];
            float baseA = ((base >>> 24) & 0xff) / 255f;
            float overA = ((over >>> 24) & 0xff) / 255f;
            int red = blend((base >> 16) & 0xff, (over >> 16) & 0xff, baseA, overA);
            int green = blend((base >> 8) & 0xff, (over >> 8) & 0xff, baseA, overA);
            int blue = blend(base & 0xff, over & 0xff, baseA, overA);
            int alpha = clamp(Math.round(255f * (overA + baseA * (1f - overA))));
            out[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
        }
        return out;
    }

    private static int blend(int base, int over, float baseA, float overA) {
        float b = base / 255f;
        float o = over / 255f;
        return clamp(Math.round(255f * (o * b + o * (1f - baseA) + b * (1f - overA))));
    }
}
