/*
 * Connects the eight Element fields of SpreadImportActivity to their layout views by resource id,
 * and clears them again. bind casts each findElement result to Element. unBind nulls the same
 * eight fields, so their references do not outlive the activity.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Living in the activity's package lets the binder assign its package-private fields.
 */
public class SpreadImportActivity$MBinder<T extends SpreadImportActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext context, BindHelper.BindTarget target, Object source, T activity) {
        activity.rl_action_phone_search = (Element)target.findElement(context, source, R.id.rl_action_phone_search);
        activity.rl_action_phone = (Element)target.findElement(context, source, R.id.rl_action_phone);
        activity.rl_action_document = (Element)target.findElement(context, source, R.id.rl_action_document);
        activity.rl_action_download = (Element)target.findElement(context, source, R.id.rl_action_download);
        activity.rl_action_wx = (Element)target.findElement(context, source, R.id.rl_action_wx);
        activity.rl_action_wx_download = (Element)target.findElement(context, source, R.id.rl_action_wx_download);
        activity.rl_action_QQ = (Element)target.findElement(context, source, R.id.rl_action_QQ);
        activity.rl_action_TIM = (Element)target.findElement(context, source, R.id.rl_action_TIM);
    }

    public void unBind(T activity) {
        activity.rl_action_phone_search = null;
        activity.rl_action_phone = null;
        activity.rl_action_document = null;
        activity.rl_action_download = null;
        activity.rl_action_wx = null;
        activity.rl_action_wx_download = null;
        activity.rl_action_QQ = null;
        activity.rl_action_TIM = null;
    }

    public void unBind(Object object) {
        // The cast routes to unBind(T) instead of recursing, and it rejects objects that are not a
        // SpreadImportActivity.
        this.unBind((T) object);
    }
}
