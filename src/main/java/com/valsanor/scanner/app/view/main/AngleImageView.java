/*
 * Paints rounded corners over an image view. It builds a bitmap that fills only the areas outside
 * a rounded rectangle with a solid color, then sets that bitmap as the image drawable. The color
 * and radius come from the AngleImageView styleable attributes at construction, or from the
 * initRoundAngle overloads, which all lead into the five-argument version. That version waits for
 * a global layout pass so the measured size is known. It then builds the bitmap through the app's
 * task executor and applies the result in onFinish.
 */
package com.valsanor.scanner.app.view.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.valsanor.scanner.R;

import max.main.AppContext;

import app.util.TaskExecutor;

public class AngleImageView extends AppCompatImageView {

    /**
     * Wrapper created in init; it supplies the styled attributes, the task executor and the
     * Context whose resources back the drawable.
     */
    AppContext max;

    /**
     * Corner radius in pixels; zero or less means no corner overlay is drawn at construction or by
     * initRoundAngle().
     */
    int mRadius;
    int mColor;
    /**
     * Currently registered layout listener, kept so a later initRoundAngle call can unregister it
     * before adding its own.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListene;

    public AngleImageView(Context context) {
        super(context);
        init(context, null);

    }

    public AngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Uniform-radius entry point: returns null below API 26 or when the height, width or radius is
     * not positive, else delegates with the same radius on all four corners.
     */
    Bitmap createAngleImage(int height, int width, int color, int radius) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        if (height > 0 && width > 0 && radius > 0) {
            return createAngleImage(height, width, color, radius, radius, radius, radius);
        }
        return null;
    }

    /**
     * Builds a width x height ARGB_8888 bitmap whose corner regions outside the rounded rectangle
     * are filled with color, while the interior stays transparent. Returns null below API 26,
     * which clipOutPath needs, or when height, width or the top-left radius is not positive. For
     * example, 200x100 with radius 20 fills only the small areas between each corner and its 20px
     * arc.
     */
    @TargetApi(Build.VERSION_CODES.O)
    Bitmap createAngleImage(int height, int width, int color,
                            int top_left_radius, int top_right_radius,
                            int bottom_right_radius, int bottom_left_radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && height > 0
                && width > 0
                && top_left_radius > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(10);
            paint.setStyle(Paint.Style.FILL);
            Path path = new Path();
            // The radii array holds x and y radius pairs clockwise from the top-left, so each
            // corner gets a circular arc.
            path.addRoundRect(0, 0, width, height, new float[]{
                    top_left_radius,
                    top_left_radius,
                    top_right_radius,
                    top_right_radius,
                    bottom_right_radius,
                    bottom_right_radius,
                    bottom_left_radius,
                    bottom_left_radius,
            }, Path.Direction.CW);
            // Clipping out the rounded path before drawing limits the full-size rect fill to the
            // corner areas outside it.
            canvas.clipOutPath(path);
            canvas.drawRect(new Rect(0, 0, width, height), paint);
            canvas.save();
            return bitmap;
        }
        return null;
    }

    /**
     * Reads styleable index 0 as the color and index 1 as the radius in pixels, both defaulting to
     * 0, and schedules the overlay only for a positive radius.
     */
    void init(Context context, AttributeSet attrs) {
        max = new AppContext(context);
        if (attrs != null) {
            TypedArray typedArray = max.obtainStyledAttr(attrs, R.styleable.AngleImageView);
            if (typedArray != null) {
                mColor = typedArray.getColor(0, 0);
                mRadius = typedArray.getDimensionPixelOffset(1, 0);
            }
        }
        if (mRadius > 0) {
            initRoundAngle(mColor, mRadius);
        }
    }


    /**
     * Reapplies the stored color and radius; does nothing when no radius has been set.
     */
    public void initRoundAngle() {
        if (mRadius > 0) {
            initRoundAngle(mColor, mRadius);
        }
    }

    /**
     * Stores the radius so initRoundAngle() can reapply it later, then uses it for all four
     * corners.
     */
    public void initRoundAngle(int color, int radius) {
        mRadius = radius;

        initRoundAngle(color, radius, radius, radius, radius);
    }

    /**
     * Per-corner radii with the stored color, which is 0 (fully transparent in ARGB) unless set
     * from attributes or an earlier call.
     */
    public void initRoundAngle(int top_left_radius, int top_right_radius, int bottom_right_radius, int bottom_left_radius) {
        initRoundAngle(mColor,
                top_left_radius, top_right_radius,
                bottom_right_radius, bottom_left_radius
        );
    }

    /**
     * Stores the color even below API 26 so later calls keep it, then returns early there because
     * no bitmap can be made. Otherwise it replaces the layout listener, since the measured size is
     * only valid after layout.
     */
    public void initRoundAngle(final int color,
                               final int top_left_radius, final int top_right_radius,
                               final int bottom_right_radius, final int bottom_left_radius
    ) {
        mColor = color;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (onGlobalLayoutListene != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListene);
        }
        getViewTreeObserver()
                .addOnGlobalLayoutListener(onGlobalLayoutListene = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final ViewTreeObserver.OnGlobalLayoutListener self = this;

                        max
                                .util()
                                .getTaskExecutor()
                                .execute(new TaskExecutor.TaskCallback() {
                                    @Override
                                    public Object run() {
                                        // The listener removes itself on its first run, so each
                                        // call draws once; calling this again removes the previous
                                        // listener, adds a new one and replaces the stored reference.
                                        getViewTreeObserver().removeGlobalOnLayoutListener(self);
                                        // Uses the measured size at this layout pass; an
                                        // unmeasured view gives zero, so the result is null.
                                        Bitmap bitmap = createAngleImage(
                                                getMeasuredHeight(), getMeasuredWidth(),
                                                color, top_left_radius,
                                                top_right_radius, bottom_right_radius,
                                                bottom_left_radius);
                                        if( bitmap!= null){
                                            return new BitmapDrawable(
                                                    max
                                                            .getContext()
                                                            .getResources(), bitmap);
                                        }else {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public void onFinish(Object ret) {
                                        // A null result, from a zero size or an old API level,
                                        // leaves the current drawable unchanged.
                                        if (ret instanceof BitmapDrawable) {
                                            BitmapDrawable bitmapDrawable
                                                    = (BitmapDrawable) ret;
                                            setImageDrawable(bitmapDrawable);
                                        }
                                    }
                                });
                    }
                });
    }

}
