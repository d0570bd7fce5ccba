/*
 * Copies the nine views VideoActivity needs from its layout into that activity's fields. Each R.id
 * is looked up through the BindTarget and cast to Element. unBind sets the same nine fields to
 * null, and its Object overload casts and delegates.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VideoActivity$MBinder<T extends VideoActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object source, T activity) {
        activity.tab_bar_main = (Element)target.findElement(appContext,source,R.id.tab_bar_main);
        activity.rl_main = (Element)target.findElement(appContext,source,R.id.rl_main);
        activity.iv_back = (Element)target.findElement(appContext,source,R.id.iv_back);
        activity.ll_share = (Element)target.findElement(appContext,source,R.id.ll_share);
        activity.ll_collect = (Element)target.findElement(appContext,source,R.id.ll_collect);
        activity.iv_collect = (Element)target.findElement(appContext,source,R.id.iv_collect);
        activity.tv_hits = (Element)target.findElement(appContext,source,R.id.tv_hits);
        activity.tv_collect = (Element)target.findElement(appContext,source,R.id.tv_collect);
        activity.tv_title = (Element)target.findElement(appContext,source,R.id.tv_title);
    }
    /**
     * Must clear exactly the fields bind sets, so that the activity keeps no element from this
     * layout.
     */
    public void unBind(T activity) {
        activity.tab_bar_main = null;
        activity.rl_main = null;
        activity.iv_back = null;
        activity.ll_share = null;
        activity.ll_collect = null;
        activity.iv_collect = null;
        activity.tv_hits = null;
        activity.tv_collect = null;
        activity.tv_title = null;
    }
    /**
     * T erases to VideoActivity, so passing any other object throws ClassCastException at this
     * cast.
     */
    public void unBind(Object activity) {
        unBind((T) activity);
    }
}
