/*
 * A horizontal scroll view that reports whether its content has reached the right end, and passes
 * every scroll change on to an optional listener.
 */
package com.valsanor.scanner.app.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class YPHorizontalScrollView extends HorizontalScrollView {

    OnScrollChangedListener onScrollChangedListener;

    public YPHorizontalScrollView(Context context) {
        super(context);
    }

    public YPHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YPHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a child at index 0; the maximum offset is the child width minus the view width, and
     * content that fits counts as at the end. E.g. child 1000 and view 400: true only at scrollX
     * 600.
     */
    public boolean isScrollRight() {
        int maxXOffset = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        if (maxXOffset <= 0) {
            return true;
        }
        return getScrollX() == maxXOffset;
    }

    /**
     * Same end test with a tolerance: with a maximum of 600 and offsetVal 50, scrollX 550 already
     * returns true.
     */
    public boolean isScrollRightVal(int offsetVal) {
        int maxXOffset = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        if (maxXOffset <= 0) {
            return true;
        }
        return getScrollX() + offsetVal >= maxXOffset;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
