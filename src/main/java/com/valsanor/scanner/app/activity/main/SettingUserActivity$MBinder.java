/*
 * Connects each Element field of SettingUserActivity to the view with the matching resource id,
 * and clears them again. bind looks up thirteen ids through the BindTarget and casts each result
 * to Element. unBind sets the same thirteen fields to null, so the activity must not use them
 * after unbinding until bind runs again.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * The binder sits in the activity's package, so it can write the activity's package-private fields
 * directly.
 */
public class SettingUserActivity$MBinder<T extends SettingUserActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext context, BindHelper.BindTarget target, Object source, T activity) {
        // Each lookup is cast to Element, so a findElement result of another type throws
        // ClassCastException here.
        activity.rl_action_avatar = (Element)target.findElement(context, source, R.id.rl_action_avatar);
        activity.iv_avatar = (Element)target.findElement(context, source, R.id.iv_avatar);
        activity.ll_password = (Element)target.findElement(context, source, R.id.ll_password);
        activity.rl_action_nickname = (Element)target.findElement(context, source, R.id.rl_action_nickname);
        activity.tv_nickname = (Element)target.findElement(context, source, R.id.tv_nickname);
        activity.rl_action_phone = (Element)target.findElement(context, source, R.id.rl_action_phone);
        activity.tv_phone = (Element)target.findElement(context, source, R.id.tv_phone);
        activity.rl_action_email = (Element)target.findElement(context, source, R.id.rl_action_email);
        activity.tv_email = (Element)target.findElement(context, source, R.id.tv_email);
        activity.rl_action_password = (Element)target.findElement(context, source, R.id.rl_action_password);
        activity.rl_action_delete_user = (Element)target.findElement(context, source, R.id.rl_action_delete_user);
        activity.rl_action_change_user = (Element)target.findElement(context, source, R.id.rl_action_change_user);
        activity.rl_action_logout = (Element)target.findElement(context, source, R.id.rl_action_logout);
    }

    /**
     * The field list must mirror bind; a field missing here keeps its view reference after
     * unbinding.
     */
    public void unBind(T activity) {
        activity.rl_action_avatar = null;
        activity.iv_avatar = null;
        activity.ll_password = null;
        activity.rl_action_nickname = null;
        activity.tv_nickname = null;
        activity.rl_action_phone = null;
        activity.tv_phone = null;
        activity.rl_action_email = null;
        activity.tv_email = null;
        activity.rl_action_password = null;
        activity.rl_action_delete_user = null;
        activity.rl_action_change_user = null;
        activity.rl_action_logout = null;
    }

    public void unBind(Object object) {
        // The cast to T selects the unBind(T) overload rather than calling this method again; an
        // argument that is not a SettingUserActivity fails at the cast.
        this.unBind((T) object);
    }
}
