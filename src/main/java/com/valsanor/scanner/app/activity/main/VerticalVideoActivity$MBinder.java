/*
 * Wires the two layout elements of VerticalVideoActivity into its fields. bind looks each id up
 * through the BindTarget and casts the result to Element. unBind sets both fields back to null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VerticalVideoActivity$MBinder<T extends VerticalVideoActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object source, T activity) {
        activity.player_main = (Element)target.findElement(appContext,source,R.id.player_main);
        activity.video_surface_box = (Element)target.findElement(appContext,source,R.id.video_surface_box);
    }
    public void unBind(T activity) {
        activity.player_main = null;
        activity.video_surface_box = null;
    }
    /**
     * Untyped entry point. Because T erases to VerticalVideoActivity, passing any other object
     * throws ClassCastException at this cast.
     */
    public void unBind(Object activity) {
        unBind((T) activity);
    }
}
