// Stand-in for the app's fork of XRefreshView under its shrunk name com.andview.refreshview.b_2 (the
// framework's MRefreshLayout extends it). Everything is XRefreshView's; the fork's short names the
// app calls are F(boolean) = disallowInterceptTouchEvent, j0() = stopRefresh and
// e_2 = SimpleXRefreshListener.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;

public class b_2 extends XRefreshView {

    public b_2(Context context) {
        super(context);
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** disallowInterceptTouchEvent(boolean). */
    public void F(boolean disallow) {
        disallowInterceptTouchEvent(disallow);
    }

    /** stopRefresh(). */
    public void j0() {
        stopRefresh();
    }

    /** SimpleXRefreshListener. */
    public static class e_2 extends SimpleXRefreshListener {
    }
}
