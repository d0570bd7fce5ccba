/*
 * Image view with pinch zoom. A scale detector feeds onScale, which keeps a running total scale
 * clamped between 1 and maxScale and folds each step into zoomMatrix around the pinch focus.
 * applyZoom then draws the image fitted to the view first and zoomed on top, and resetScale
 * returns to plain fit-center, which ignores the matrix.
 */
package com.valsanor.scanner.app.view.widget.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that the user can pinch to zoom, between the fitted size and a maximum scale.
 */
public class PhotoView extends AppCompatImageView {

    final Matrix zoomMatrix = new Matrix();
    final ScaleGestureDetector scaleDetector;
    float scale = 1f;
    int maxScale = 3;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp works on the total. At scale 2.5 with a 1.5 pinch step, 3.75 is cut to
                // 3, so the step applied is 3 / 2.5 = 1.2.
                float next = Math.max(1f, Math.min(maxScale, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Back to the fitted size.
     */
    public void resetScale() {
        scale = 1f;
        zoomMatrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    void applyZoom() {
        if (getDrawable() == null) {
            return;
        }
        // The fit is worked out again on each call from the current view and image sizes, and the
        // zoom is applied after it, so focus points are in view coordinates.
        Matrix fitted = new Matrix();
        fitted.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitted.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(fitted);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
