// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView, the pull-to-refresh layout the app
// ships a fork of). A vertical LinearLayout around one content view:
// - pull down while the content is at its top: the custom header (a HeaderCallback) slides in and is
//   told the progress; released past the header's height it refreshes (listener.onRefresh() and
//   onRefresh(true)) until stopRefresh();
// - load more: when the content is scrolled to its end, or pulled up there, listener.onLoadMore runs
//   until stopLoadMore()/setLoadComplete(true); the adapter's load-more view (a FooterCallback, see
//   recyclerview.BaseRecyclerAdapter) is told the states.
// Plain stand-in: no animations; setPinnedContent/setPinnedTime are kept but change nothing.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.callback.FooterCallback;
import com.andview.refreshview.callback.HeaderCallback;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends LinearLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;

    /**
     * Starts with no header. A pull still counts its offset against the 60 dp default height, but
     * nothing visible moves until setCustomHeaderView is called. XRefreshView, by contrast, starts
     * with a default header of its own.
     */
    private View headerView;
    private HeaderCallback headerCallback;
    private int headerHeight;
    private int headerOffset;
    private int headerState = STATE_NORMAL;

    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean enableScrollPullDown = true;
    private boolean enableScrollPullUp = true;
    private boolean autoLoadMore = true;
    private boolean silenceLoadMore = false;
    private boolean pinnedContent = false;
    private int pinnedTime = 1000;
    private boolean disallowIntercept;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;

    private final int touchSlop;
    private final int defaultPullHeight;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean pulledUp;
    private RecyclerView watchedRecycler;

    private final RecyclerView.OnScrollListener recyclerScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                reachedEnd();
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener treeScroll = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = scrollTarget();
            if (target != null && !(target instanceof RecyclerView)
                    && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                reachedEnd();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultPullHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
    }

    public interface XRefreshViewListener {
        /** Same moment as onRefresh(boolean); kept because older callers override this one. */
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Puts the header above the content; a HeaderCallback header is told the pull states. */
    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        headerCallback = header instanceof HeaderCallback ? (HeaderCallback) header : null;
        headerOffset = refreshing ? headerOffset : 0;
        if (header != null) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (headerCallback != null) {
                if (pullRefreshEnable) {
                    headerCallback.show();
                } else {
                    headerCallback.hide();
                }
            }
        }
        requestLayout();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (headerCallback != null) {
            if (enable) {
                headerCallback.show();
            } else {
                headerCallback.hide();
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        FooterCallback footer = footerCallback();
        if (footer != null) {
            footer.show(enable);
        }
    }

    public void setEnableScrollPullDown(boolean enable) {
        enableScrollPullDown = enable;
    }

    public void setEnableScrollPullUp(boolean enable) {
        enableScrollPullUp = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setSilenceLoadMore(boolean silenceLoadMore) {
        this.silenceLoadMore = silenceLoadMore;
    }

    public void setPinnedContent(boolean pinnedContent) {
        this.pinnedContent = pinnedContent;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** true: this layout stops taking touches for pulling (the content gets them all). */
    public void disallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    /** Shows the header and refreshes as if pulled (listener.onRefresh(false)). */
    public void startRefresh() {
        if (!refreshing && pullRefreshEnable) {
            beginRefresh(false);
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerCallback != null) {
            headerCallback.onStateFinish(true);
            headerCallback.setRefreshTime(System.currentTimeMillis());
        }
        moveHeader(0, 0);
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
        FooterCallback footer = footerCallback();
        if (footer != null) {
            footer.onStateFinish(hideFooter);
            if (!loadComplete) {
                footer.onStateReady();
            }
        }
    }

    /** true: there is nothing more to load; load-more stops until set back to false. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        FooterCallback footer = footerCallback();
        if (complete) {
            loadingMore = false;
            if (footer != null) {
                footer.onStateComplete();
            }
        } else if (footer != null) {
            footer.onStateReady();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        watchRecycler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchRecycler();
        getViewTreeObserver().addOnScrollChangedListener(treeScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(treeScroll);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerView != null) {
            LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
            headerView.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerHeight = headerView.getMeasuredHeight();
            lp.topMargin = headerOffset - headerHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disallowIntercept) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (!dragging && canPullDown() && dy > touchSlop && dy > Math.abs(dx) && !targetCanScroll(-1)) {
                    dragging = true;
                    lastY = ev.getY();
                } else if (!pulledUp && -dy > touchSlop && -dy > Math.abs(dx) && !targetCanScroll(1)) {
                    pulledUp = true;
                    if (enableScrollPullUp) {
                        beginLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                return canPullDown();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPullDown() && ev.getY() - downY > touchSlop && !targetCanScroll(-1)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    int delta = Math.round((ev.getY() - lastY) / 2f);
                    lastY = ev.getY();
                    moveHeader(headerOffset + delta, delta);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private boolean canPullDown() {
        return !disallowIntercept && pullRefreshEnable && enableScrollPullDown && !refreshing;
    }

    private int pullHeight() {
        return headerHeight > 0 ? headerHeight : defaultPullHeight;
    }

    private void moveHeader(int offset, int delta) {
        headerOffset = Math.max(0, Math.min(offset, pullHeight() * 3));
        double percent = headerOffset / (double) pullHeight();
        if (headerCallback != null) {
            headerCallback.onHeaderMove(percent, headerOffset, delta);
        }
        if (listener != null) {
            listener.onHeaderMove(percent, headerOffset);
        }
        if (!refreshing) {
            if (headerOffset >= pullHeight() && headerState != STATE_READY) {
                headerState = STATE_READY;
                if (headerCallback != null) {
                    headerCallback.onStateReady();
                }
            } else if (headerOffset < pullHeight() && headerState != STATE_NORMAL) {
                headerState = STATE_NORMAL;
                if (headerCallback != null) {
                    headerCallback.onStateNormal();
                }
            }
        }
        requestLayout();
    }

    private void release() {
        if (listener != null) {
            listener.onRelease(headerOffset);
        }
        if (headerOffset >= pullHeight()) {
            beginRefresh(true);
        } else {
            moveHeader(0, -headerOffset);
        }
    }

    private void beginRefresh(boolean pullDown) {
        refreshing = true;
        headerState = STATE_NORMAL;
        moveHeader(pullHeight(), 0);
        if (headerCallback != null) {
            headerCallback.onStateRefreshing();
        }
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(pullDown);
        }
    }

    private void reachedEnd() {
        if (!pullLoadEnable || !enableScrollPullUp || loadingMore || loadComplete || refreshing) {
            return;
        }
        if (autoLoadMore) {
            beginLoadMore();
        } else {
            FooterCallback footer = footerCallback();
            if (footer != null) {
                footer.callWhenNotAutoLoadMore(this);
            }
        }
    }

    private void beginLoadMore() {
        if (!pullLoadEnable || loadingMore || loadComplete || refreshing) {
            return;
        }
        loadingMore = true;
        FooterCallback footer = footerCallback();
        if (footer != null && !silenceLoadMore) {
            footer.onStateRefreshing();
        }
        if (listener != null) {
            listener.onLoadMore(silenceLoadMore);
        }
    }

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    /** The scrolling view inside the content (the content itself when none is found). */
    private View scrollTarget() {
        View content = contentView();
        View found = findScrollable(content);
        return found != null ? found : content;
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean targetCanScroll(int direction) {
        View target = scrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    private void watchRecycler() {
        View target = scrollTarget();
        RecyclerView recycler = target instanceof RecyclerView ? (RecyclerView) target : null;
        if (recycler != watchedRecycler) {
            if (watchedRecycler != null) {
                watchedRecycler.removeOnScrollListener(recyclerScroll);
            }
            watchedRecycler = recycler;
            if (recycler != null) {
                recycler.addOnScrollListener(recyclerScroll);
            }
        }
    }

    /**
     * Only the load-more view of a RecyclerView's BaseRecyclerAdapter is found, so for any other
     * content load-more runs with no footer to tell. XRefreshView also has a default footer of its
     * own for such content.
     */
    private FooterCallback footerCallback() {
        View target = scrollTarget();
        if (target instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) target).getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                View loadMore = ((BaseRecyclerAdapter<?>) adapter).getLoadMoreView();
                if (loadMore instanceof FooterCallback) {
                    return (FooterCallback) loadMore;
                }
            }
        }
        return null;
    }
}
