// Stand-in for XRefreshView's IHeaderCallBack (com.andview.refreshview.callback), under the name the
// app's fork gives it: the refresh header (JPHeaderView) is told the pull progress and states.
package com.andview.refreshview.callback;

public interface HeaderCallback {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /** headerMovePercent: pulled distance / header height; offsetY: pulled distance; deltaY: last step. */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
