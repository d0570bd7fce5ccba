/*
 * Copies view handles into the settings screen's fields and clears them again. bind looks up each
 * of fifteen layout ids through the supplied BindTarget, using the given context and source, and
 * casts each result to Element. unBind sets the same fifteen fields back to null. The generic
 * bound lets one binder serve SettingActivity and any subclass of it.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * The class sits in the activity's package, which is what lets it write the fields that
 * SettingActivity declares without an access modifier.
 */
public class SettingActivity$MBinder<T extends SettingActivity> implements BindHelper.Binder<T> {

    /**
     * Releases every handle that bind assigned, so the activity no longer holds the elements
     * afterwards. A field added to the activity needs a matching line here and in bind.
     */
    public void unBind( T activity ) {
        activity.rl_action_setting_user = null;
        activity.rl_action_cache = null;
        activity.tv_cache = null;
        activity.iv_avatar = null;
        activity.tv_app_version = null;
        activity.ll_user = null;
        activity.ll_user_setting = null;
        activity.rl_action_change_user = null;
        activity.rl_action_logout = null;
        activity.rl_action_switch_cache = null;
        activity.tv_switch_cache = null;
        activity.rl_action_check_version = null;
        activity.ll_action_cache2 = null;
        activity.rl_action_cache2 = null;
        activity.tv_cache2 = null;
    }

    @Override
    public void bind( AppContext ctx , BindHelper.BindTarget target , Object source , T activity ) {
        activity.rl_action_setting_user = (Element) target.findElement(ctx, source, R.id.rl_action_setting_user);
        activity.rl_action_cache = (Element) target.findElement(ctx, source, R.id.rl_action_cache);
        activity.tv_cache = (Element) target.findElement(ctx, source, R.id.tv_cache);
        activity.iv_avatar = (Element) target.findElement(ctx, source, R.id.iv_avatar);
        activity.tv_app_version = (Element) target.findElement(ctx, source, R.id.tv_app_version);
        activity.ll_user = (Element) target.findElement(ctx, source, R.id.ll_user);
        activity.ll_user_setting = (Element) target.findElement(ctx, source, R.id.ll_user_setting);
        activity.rl_action_change_user = (Element) target.findElement(ctx, source, R.id.rl_action_change_user);
        activity.rl_action_logout = (Element) target.findElement(ctx, source, R.id.rl_action_logout);
        activity.rl_action_switch_cache = (Element) target.findElement(ctx, source, R.id.rl_action_switch_cache);
        activity.tv_switch_cache = (Element) target.findElement(ctx, source, R.id.tv_switch_cache);
        activity.rl_action_check_version = (Element) target.findElement(ctx, source, R.id.rl_action_check_version);
        activity.ll_action_cache2 = (Element) target.findElement(ctx, source, R.id.ll_action_cache2);
        activity.rl_action_cache2 = (Element) target.findElement(ctx, source, R.id.rl_action_cache2);
        activity.tv_cache2 = (Element) target.findElement(ctx, source, R.id.tv_cache2);
    }
}
