// Stand-in for GPUImage's GPUImageToneCurveFilter, renamed in the app. loadCurve reads a Photoshop
// curves file (.acv: big-endian shorts: version, curve count, then per curve a point count and
// (output, input) pairs in 0..255; curve 0 is the RGB composite, 1..3 red, green, blue; curves the
// file leaves out stay straight). Each curve is a natural cubic spline through its points, as in
// GPUImage. The CPU pass maps every channel through its own curve and then through the composite.
package imagefilter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ToneCurveFilter extends GPUImageFilter {
    private int[] composite = identity();
    private int[] red = identity();
    private int[] green = identity();
    private int[] blue = identity();

    /**
     * Reads the curves from an .acv stream. Throws IllegalArgumentException when the stream is
     * short or malformed; the filter then keeps its previous (initially straight) curves.
     */
    public void loadCurve(InputStream input) {
        List<int[]> curves = new ArrayList<>();
        try {
            DataInputStream in = new DataInputStream(input);
            int version = in.readUnsignedShort();
            if (version != 1 && version != 4) {
                throw new IllegalArgumentException("Not a curves file, version " + version);
            }
            int count = in.readUnsignedShort();
            if (count < 1) {
                throw new IllegalArgumentException("Curves file holds no curve");
            }
            for (int c = 0; c < count; c++) {
                int points = in.readUnsignedShort();
                if (points < 2) {
                    throw new IllegalArgumentException("Curve " + c + " has " + points + " points");
                }
                TreeMap<Integer, Integer> curve = new TreeMap<>();
                for (int p = 0; p < points; p++) {
                    int output = in.readShort();
                    int inputValue = in.readShort();
                    if (output < 0 || output > 255 || inputValue < 0 || inputValue > 255) {
                        throw new IllegalArgumentException("Curve point out of range: " + inputValue + "," + output);
                    }
                    curve.put(inputValue, output);
                }
                curves.add(spline(curve));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable curves file", e);
        }
        composite = curves.get(0);
        red = curves.size() > 1 ? curves.get(1) : identity();
        green = curves.size() > 2 ? curves.get(2) : identity();
        blue = curves.size() > 3 ? curves.get(3) : identity();
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = composite[red[(p >> 16) & 0xff]];
            int g = composite[green[(p >> 8) & 0xff]];
            int b = composite[blue[p & 0xff]];
            out[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }

    private static int[] identity() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        return table;
    }

    /** A 256-entry lookup table from a natural cubic spline through the points (input -> output). */
    private static int[] spline(TreeMap<Integer, Integer> curve) {
        int n = curve.size();
        double[] x = new double[n];
        double[] y = new double[n];
        int k = 0;
        for (java.util.Map.Entry<Integer, Integer> e : curve.entrySet()) {
            x[k] = e.getKey();
            y[k] = e.getValue();
            k++;
        }
        double[] second = new double[n];
        if (n > 2) {
            double[] u = new double[n];
            for (int i = 1; i < n - 1; i++) {
                double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
                double p = sig * second[i - 1] + 2.0;
                second[i] = (sig - 1.0) / p;
                double d = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
                u[i] = (6.0 * d / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
            }
            second[n - 1] = 0.0;
            for (int i = n - 2; i >= 0; i--) {
                second[i] = second[i] * second[i + 1] + u[i];
            }
        }
        int[] table = new int[256];
        int segment = 0;
        for (int v = 0; v < 256; v++) {
            double value;
            if (n == 1 || v <= x[0]) {
                value = y[0];
            } else if (v >= x[n - 1]) {
                value = y[n - 1];
            } else {
                while (segment < n - 2 && v > x[segment + 1]) {
                    segment++;
                }
                double h = x[segment + 1] - x[segment];
                double a = (x[segment + 1] - v) / h;
                double b = (v - x[segment]) / h;
                value = a * y[segment] + b * y[segment + 1]
                        + ((a * a * a - a) * second[segment] + (b * b * b - b) * second[segment + 1]) * h * h / 6.0;
            }
            table[v] = clamp((int) Math.round(value));
        }
        return table;
    }
}
