/*
 * Applies a persistent 2D/3D transform and alpha to a single View by posing as a zero-length
 * animation that stays applied after it ends. getInstance keeps one instance per view in a weak
 * map, and the constructor attaches it to the view. On each frame, applyTransformation copies
 * alpha and builds the matrix through applyTransform. setTranslationY follows the update order the
 * class relies on: refreshBounds records the current on-screen bounds, the field changes, then
 * invalidateDirtyArea repaints the union of old and new bounds in the parent. computeBounds and
 * applyTransform share the one matrix and camera fields.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/** This Animation class is used to animate a View's 3D transformation. */
public final class ViewTransformer extends Animation {
    static {
        Integer.valueOf(Build.VERSION.SDK).intValue();
    }

    /**
     * Used only inside applyTransform, where save/restore brackets each use so rotations never
     * pile up between calls.
     */
    private final Camera camera = new Camera();
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    /**
     * Alpha and the scales default to 1 and the rotations and translations to 0, so a fresh
     * instance leaves the view unchanged.
     */
    private float alpha = 1;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;
    /**
     * Pivot coordinates are in the view's own space and are read only when hasPivot is true;
     * otherwise applyTransform uses the view centre.
     */
    private float pivotX;
    private float pivotY;
    private boolean hasPivot;
    /**
     * Bounds in parent coordinates from before the latest change, filled by refreshBounds and
     * unioned in invalidateDirtyArea so the area the view is leaving also gets repainted.
     */
    private final RectF previousBounds = new RectF();
    /**
     * Scratch rectangle reused by invalidateDirtyArea so no RectF is allocated on each change.
     */
    private final RectF tempBounds = new RectF();
    private final Matrix matrix = new Matrix();

    /**
     * Weak, so the animation does not keep a detached view alive; every method that needs the view
     * returns early once it has been collected.
     */
    private final WeakReference<View> viewRef;

    /**
     * A duration of 0 plus fill-after means the transformation stays applied permanently instead
     * of playing out over time.
     */
    private ViewTransformer(View v) {
        setDuration(0);
        setFillAfter(true);
        v.setAnimation(this);
        viewRef = new WeakReference<View>(v);
    }

    /**
     * Maps the view's local rectangle through the current transform, then shifts it by left/top
     * into parent coordinates. Example: width 100, scaleX -1, centre 50 sends 0..100 to 0..-100,
     * and the compensating dx of 100 moves it to 100..0, so right < left and the swaps below
     * restore 0..100 for union and invalidate.
     */
    private void computeBounds(RectF currentBounds, View view) {
        currentBounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        // The reset is needed because applyTransform only overwrites the matrix when a rotation is
        // set; otherwise it post-concatenates onto whatever the matrix already holds.
        matrix.reset();
        applyTransform(matrix, view);
        matrix.mapRect(currentBounds);
        currentBounds.offset(view.getLeft(), view.getTop());

        // Fixed right/left order.
        if (currentBounds.right < currentBounds.left) {
            float f = currentBounds.right;
            currentBounds.right = currentBounds.left;
            currentBounds.left = f;
        }

        // Fixed bottom/top order.
        if (currentBounds.bottom < currentBounds.top) {
            float f = currentBounds.bottom;
            currentBounds.bottom = currentBounds.top;
            currentBounds.top = f;
        }
    }

    private void invalidateDirtyArea() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        RectF currentBounds = tempBounds;
        computeBounds(currentBounds, view);
        // Including the previous bounds repaints both where the view was and where it is now;
        // floor and ceil round outward so pixels only partly covered still get redrawn.
        currentBounds.union(previousBounds);
        ((View) parent).invalidate((int) Math.floor(currentBounds.left), (int) Math
                .floor(currentBounds.top), (int) Math.ceil(currentBounds.right), (int) Math
                .ceil(currentBounds.bottom));
    }

    /**
     * Must run before a field changes, so previousBounds describes the old state that
     * invalidateDirtyArea will union in.
     */
    private void refreshBounds() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        computeBounds(previousBounds, view);
    }

    /**
     * Builds the matrix in a fixed order: camera rotation about the pivot, then scaling that keeps
     * the pivot fixed, then plain translation. When any rotation is set, the camera matrix
     * replaces m's contents. The Z angle is handed to the camera negated.
     */
    private void applyTransform(Matrix m, View v) {
        float w = v.getWidth();
        float h = v.getHeight();
        float cx = hasPivot ? pivotX : w / 2.0f;
        float cy = hasPivot ? pivotY : h / 2.0f;
        float rx = rotationX;
        float ry = rotationY;
        float rz = rotationZ;
        if (rx != 0 || ry != 0 || rz != 0) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            camera.rotateZ(-rz);
            camera.getMatrix(m);
            camera.restore();
            // Moving the pivot to the origin before the rotation and back afterwards makes the
            // camera rotate about the pivot rather than the view's top-left corner.
            m.preTranslate(-cx, -cy);
            m.postTranslate(cx, cy);
        }
        float sx = scaleX, sy = scaleY;
        if (sx != 1.0f || sy != 1.0f) {
            m.postScale(sx, sy);
            // This offset keeps the pivot in place after scaling. Example: w 100, sx 2, cx 50
            // gives delta 100 and dx -50, so point 50 scales to 100 and shifts back to 50.
            float delta = (sx * w - w);
            float dx = -(cx / w) * delta;
            delta = (sy * h - h);
            float dy = -(cy / h) * delta;
            m.postTranslate(dx, dy);
        }
        m.postTranslate(translationX, translationY);
    }

    private static final WeakHashMap<View, ViewTransformer> instances =
            new WeakHashMap<View, ViewTransformer>();

    /**
     * Creates a new instance if none is cached, or if the view's current animation is no longer
     * the cached one; the new instance starts from default values rather than the earlier ones.
     */
    public static ViewTransformer getInstance(View v) {
        ViewTransformer viewTransformer = instances.get(v);
        if ((viewTransformer == null) || (viewTransformer != v.getAnimation())) {
            viewTransformer = new ViewTransformer(v);
            instances.put(v, viewTransformer);
        }
        return viewTransformer;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        t.setAlpha(alpha);
        applyTransform(t.getMatrix(), view);
    }

    /**
     * Skips the work when the value is unchanged; otherwise follows refresh, assign, invalidate,
     * the order that keeps the old and new bounds correct.
     */
    public void setTranslationY(float y) {
        if (translationY != y) {
            refreshBounds();
            translationY = y;
            invalidateDirtyArea();
        }
    }
}
