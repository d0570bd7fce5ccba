// Stand-in for XRefreshView's IFooterCallBack (com.andview.refreshview.callback), under the name the
// app's fork gives it: the load-more footer (JPFooterView) is told the load-more states.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface FooterCallback {
    /** The list reached its end while auto load-more is off. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
