/*
 * WebView subclass that forwards scroll changes to an optional listener and reports whether the
 * page sits at its top or bottom edge; MWebLayout's touch handling relies on these edge checks.
 */
package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class MWebView extends WebView {

    OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener{
        void onScrollChanged2(View view, int l, int t, int oldL, int oldT);
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断webview是否滑动到底部
     */
    public boolean isScrollAtBottom() {
        // Compare the scrolled position with the scaled content height, allowing for the
        // fractional part that a non-integer scale leaves.
        boolean isBottom = getContentHeight() * getScale() - (getScrollY() + getHeight()) < 1;
        // Example: content height 1000 at scale 2.0 is 2000 px; scrollY 1200 plus view height 800
        // leaves 2000 - 2000 = 0, which is below 1, so the page is at the bottom.
        return isBottom;
    }

    /**
     * 判断webview是否滑动到顶端
     */
    public boolean isScrollAtTop() {
        // Only an exact 0 counts as the top.
        return getScrollY() == 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        // The listener runs after the WebView's own handling.
        if (scrollListener!=null) scrollListener.onScrollChanged2(this, l, t, oldL, oldT);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }
}
