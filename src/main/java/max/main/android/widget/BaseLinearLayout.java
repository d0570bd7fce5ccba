/*
 * Gives a LinearLayout subclass a shared setup path: every constructor creates an AppContext and a
 * UiElement wrapping this view, inflates the layout id returned by onLayout into it unless that id
 * is 0, calls binder(this) and finally onInit.
 */
package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import max.main.AppContext;
import max.main.UiElement;

public abstract class BaseLinearLayout extends LinearLayout {

    protected AppContext appContext;
    protected UiElement element_this;

    public BaseLinearLayout(Context context) {
        super(context);
        initManager(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initManager(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initManager(context);
    }

    /**
     * Runs from the superclass constructor, so a subclass's onLayout and onInit execute before
     * that subclass's own field initializers have run.
     */
    void initManager(Context context){
        appContext = new AppContext(context);
        element_this = new UiElement(this);
        int layoutId = onLayout();
        // A layout id of 0 skips inflation; binding and onInit still run.
        if (layoutId!=0){
            appContext.layoutInflateResId(layoutId, element_this);
        }
        // Called only after the optional inflation, and onInit only after both.
        appContext.binder(this);
        onInit();
    }

    public abstract int onLayout();
    public abstract void onInit();
}
