// Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, class com.lihang.ShadowLayout): a
// FrameLayout drawn as a rounded rectangle (5dp corners) with a 1dp stroke, whose fill and stroke
// colours the app sets. The real view also paints a soft shadow around it; this plain one does not.
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final GradientDrawable shape = new GradientDrawable();
    private final int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = Math.max(1, Math.round(density));
        shape.setCornerRadius(5 * density);
        shape.setColor(Color.WHITE);
        shape.setStroke(strokeWidth, strokeColor);
        if (getBackground() == null) {
            setBackground(shape);
        }
    }

    public void setLayoutBackground(int color) {
        shape.setColor(color);
        setBackground(shape);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        shape.setStroke(strokeWidth, color);
        setBackground(shape);
        invalidate();
    }
}
