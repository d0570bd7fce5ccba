/*
 * Banner that keeps horizontal swipes from triggering pull-to-refresh. It inspects each touch
 * before passing it on and toggles pulling up and down on every XRefreshView above it. Pulling is
 * disabled once a move is more horizontal than vertical relative to the touch-down point, and
 * re-enabled on release or cancel. Every event still goes on to the library banner afterwards.
 */
package com.valsanor.scanner.app.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;

public class Banner extends com.youth.banner.Banner {

    /**
     * Touch-down coordinates, the reference point for every later move in the same gesture.
     */
    float mDownPosX;
    float mDownPosY;

    public Banner(Context context) {
        super(context);
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);
                // Example: down at (100,100) and a move to (130,110) give 30 > 10, so refresh pull
                // is turned off; a later vertical move does not turn it back on, only up or cancel
                // does.
                if (deltaX > deltaY) {
                    enableRefreshView(getParent(), false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                enableRefreshView(getParent(), true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Recurses through all ancestors, not just the nearest, so nested XRefreshViews are all
     * switched; stops at a null parent.
     */
    void enableRefreshView(ViewParent viewParent, boolean enable) {
        if (viewParent != null) {
            if (viewParent instanceof XRefreshView) {
                XRefreshView rv = (XRefreshView) viewParent;
                rv.setEnableScrollPullUp(enable);
                rv.setEnableScrollPullDown(enable);
            }
            enableRefreshView(viewParent.getParent(), enable);
        }
    }

    /**
     * Depth-first search returning the first ViewPager found among the descendants, or null when
     * there is none.
     */
    ViewPager getPageView(ViewGroup viewPager) {
        if (viewPager != null && viewPager.getChildCount() > 0) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View v = viewPager.getChildAt(i);
                if (v instanceof ViewPager) {
                    return (ViewPager) v;
                } else if (v instanceof ViewGroup) {
                    v = getPageView((ViewGroup) v);
                    if (v instanceof ViewPager) {
                        return (ViewPager) v;
                    }
                }
            }
        }
        return null;
    }

    void init() {
        // Enables swiping in the library banner.
        setViewPagerIsScroll(true);

        getPageView(this);

    }
}
