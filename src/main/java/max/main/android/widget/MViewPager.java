/*
 * Adds a scrollEnable flag to ViewPager, read from the scroll_enable attribute or set by
 * setScrollEnable, that makes both touch hooks decline every event. dispatchTouchEvent turns off
 * pull-up and pull-down on each enclosing XRefreshView once a gesture moves more sideways than up
 * or down, and turns them back on when the gesture ends or is cancelled.
 */
package max.main.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;

import max.main.AppContext;
import max.main.R;
import max.main.UiElement;

/**
 * ViewPager whose swiping can be switched off, and which stops enclosing XRefreshView refresh
 * layouts from pulling while the user drags sideways.
 */
public class MViewPager extends ViewPager {
    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first because it creates builder, which the attribute lookup below uses;
        // it also binds finder to this view.
        init(context);
        TypedArray typedArray=builder.obtainStyledAttr(attrs, R.styleable.MViewPage);
        // Swiping stays on when the attribute is absent.
        scrollEnable=typedArray.getBoolean(R.styleable.MViewPage_scroll_enable,true);
        typedArray.recycle();
    }

    /**
     * Walks every ancestor up to the root, so nested XRefreshView layouts at any depth are toggled,
     * not just the nearest one.
     */
    void setParentScrollEnable(ViewParent parent, boolean whether) {
        if (parent != null) {
            if(parent instanceof XRefreshView){
                XRefreshView refreshLayout=(XRefreshView)parent;
                refreshLayout.setEnableScrollPullUp(whether);
                refreshLayout.setEnableScrollPullDown(whether);
            }
            setParentScrollEnable(parent.getParent(),whether);
        }
    }
    boolean scrollEnable=true;
    public AppContext builder;
    void init(Context context){
        builder=new AppContext(context);
        finder=builder.element(this);
    }
    float downX, downY;
    public UiElement finder;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The ancestor toggling runs whether or not scrollEnable is set, and every event still
        // reaches super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                setParentScrollEnable(getParent(),true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100,200) and a move to (130,210) gives 30 > 10, so pulls are
                // disabled. An equal or larger vertical distance leaves them unchanged, and once
                // disabled they stay off until UP or CANCEL.
                if (Math.abs(x - downX) > Math.abs(y - downY)) {//左右滑动
                    setParentScrollEnable(getParent(),false);
                }
                break;
            case MotionEvent.ACTION_UP:
                setParentScrollEnable(getParent(),true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With both hooks returning false, the pager neither intercepts its children's touches nor
        // consumes its own, so the user cannot drag between pages.
        if(!scrollEnable)return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!scrollEnable)return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }
}
