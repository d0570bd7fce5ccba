// Stand-in for SmartCropper (me.pqpo:smartcropperlib), whose edge detection is a native (OpenCV /
// TensorFlow Lite) library that does not run here. buildImageDetector needs nothing; scan answers
// the bitmap's own four corners (top-left, top-right, bottom-right, bottom-left, as the library
// orders them); crop cuts the given quadrilateral out of the bitmap with a perspective transform
// (Matrix.setPolyToPoly) onto an upright rectangle.
package me.pqpo.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SmartCropper {

    private SmartCropper() {
    }

    /** No model to load in the stand-in. */
    public static void buildImageDetector(Context context) {
    }

    /** The corners of the whole bitmap, or null for a null bitmap. */
    public static Point[] scan(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    /** The quadrilateral (top-left, top-right, bottom-right, bottom-left) straightened into a new bitmap. */
    public static Bitmap crop(Bitmap bitmap, Point[] points) {
        if (bitmap == null || points == null || points.length != 4) {
            throw new IllegalArgumentException("crop needs a bitmap and four points");
        }
        Point tl = points[0];
        Point tr = points[1];
        Point br = points[2];
        Point bl = points[3];
        int width = (int) Math.round(Math.max(distance(tl, tr), distance(bl, br)));
        int height = (int) Math.round(Math.max(distance(tl, bl), distance(tr, br)));
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("crop points enclose no area");
        }
        float[] src = {tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
