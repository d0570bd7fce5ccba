// Stand-in for lzy HeaderViewPager's com.lzy.widget.HeaderScrollHelper: remembers which scrollable
// view is current (the page of the ViewPager) and tells whether it is scrolled to its top.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {
    private ScrollableContainer container;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no current scrollable view, or it cannot scroll further up. */
    public boolean isTop() {
        View view = container != null ? container.getScrollableView() : null;
        return view == null || !view.canScrollVertically(-1);
    }
}
