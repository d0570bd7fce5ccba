/*
 * Adds only a public finder to XRefreshView: the UiElement that a new AppContext for the view's
 * context builds around this layout at construction.
 */
package max.main.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.andview.refreshview.XRefreshView;

import max.main.AppContext;
import max.main.UiElement;

/**
 * XRefreshView refresh layout carrying a UiElement bound to itself.
 */
public class MRefreshLayout extends XRefreshView {
    public MRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    void initView(Context context) {
        finder = new AppContext(context).element(this);
    }

    public UiElement finder;
}
