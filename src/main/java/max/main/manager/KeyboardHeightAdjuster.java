/*
 * Keeps a view's height equal to the bottom of the window's visible frame, so the view shrinks
 * when the soft keyboard covers the lower screen. attach registers a global layout listener on the
 * view. On each layout pass the listener reads the frame and applies a new height only when the
 * bottom has changed.
 */
package max.main.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardHeightAdjuster {
    private View view;
    /**
     * Starts at 0, so the first layout pass with a nonzero bottom always sets the height.
     */
    private int lastBottom;
    private ViewGroup.LayoutParams layoutParams;

    private KeyboardHeightAdjuster(final View view) {
        this.view = view;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayoutHeight();
            }
        });
        this.layoutParams = view.getLayoutParams();
    }

    public static void attach(View layout) {
        // No reference is returned; the adjuster stays alive through the listener that the view's
        // tree observer holds.
        new KeyboardHeightAdjuster(layout);
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        this.view.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void adjustLayoutHeight() {
        int visibleBottom = getVisibleBottom();
        if (visibleBottom != lastBottom) {
            // r.bottom is a window coordinate used directly as pixels. For example, a keyboard
            // leaving rows 0 to 1199 visible gives a height of 1200.
            layoutParams.height = visibleBottom;
            this.view.requestLayout();
            lastBottom = visibleBottom;
        }
    }

}
