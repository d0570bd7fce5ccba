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
        // Exact equality of the scrolled position with the scaled content height; a fractional
        // scale can keep this from ever being true.
        boolean isBottom = getScrollY() + getHeight() == getContentHeight() * getScale();
        return isBottom;
    }

    /**
     * 判断webview是否滑动到顶端
     */
    public boolean isScrollAtTop() {
        return getScrollY() == 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (scrollListener!=null) scrollListener.onScrollChanged2(this, l, t, oldL, oldT);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }
}
