/*
 * Tests whether a point lies inside a polygon by casting a ray toward +x and flipping a flag at
 * each edge the ray crosses.
 */
package utils;

import android.graphics.PointF;

import java.util.List;

/**
 * Point-in-polygon test for the crop frame's corners.
 */
public class PolygonUtils {

    private PolygonUtils() {
    }

    /**
     * Even-odd ray casting: true when the point lies inside the polygon whose vertices are given
     * in order. Fewer than three vertices never contain anything.
     */
    public static boolean contains(List<PointF> polygon, PointF point) {
        if (polygon == null || point == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > point.y) != (b.y > point.y)) {
                // Reached only when a and b straddle point.y, so b.y - a.y is never zero; for
                // square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the right edge (crossX
                // 10) lies past x 5 and flips the flag.
                float crossX = (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x;
                if (point.x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
