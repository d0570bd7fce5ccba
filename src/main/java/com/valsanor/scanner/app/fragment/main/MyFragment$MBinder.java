/*
 * Connects the seventeen Element fields of MyFragment to their views by resource id and releases
 * them. bind runs one lookup per field through the BindTarget, casting each result to Element.
 * unBind(T) sets the same fields back to null, and unBind(Object) is the untyped entry that casts
 * and delegates. MyFragment writes text into the version, gold, collect and post fields and
 * attaches click handlers to the action rows, so these fields need to be bound before its init
 * runs.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class MyFragment$MBinder<T extends MyFragment> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object source, T target) {
        // Every lookup shares the same appContext and source; field names match the resource ids
        // except tvAppVersion, which reads tv_app_version.
        target.rl_action_vip = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_vip);
        target.tvAppVersion = (Element) bindTarget.findElement(appContext, source, R.id.tv_app_version);
        target.ll_action_coin_change = (Element) bindTarget.findElement(appContext, source, R.id.ll_action_coin_change);
        target.rl_action_coin_change = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_coin_change);
        target.rl_action_task = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_task);
        target.rl_action_myorder = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_myorder);
        target.rl_action_setting = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_setting);
        target.ll_header_action_creator = (Element) bindTarget.findElement(appContext, source, R.id.ll_header_action_creator);
        target.rl_action_about = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_about);
        target.tv_my_gold = (Element) bindTarget.findElement(appContext, source, R.id.tv_my_gold);
        target.tv_my_collect = (Element) bindTarget.findElement(appContext, source, R.id.tv_my_collect);
        target.tv_my_post = (Element) bindTarget.findElement(appContext, source, R.id.tv_my_post);
        target.rl_action_fankui = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_fankui);
        target.rl_action_share = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_share);
        target.ll_header_action_gold = (Element) bindTarget.findElement(appContext, source, R.id.ll_header_action_gold);
        target.ll_header_action_collection = (Element) bindTarget.findElement(appContext, source, R.id.ll_header_action_collection);
        target.rl_action_commission = (Element) bindTarget.findElement(appContext, source, R.id.rl_action_commission);
    }

    /**
     * Clears each field bind assigned; after this, MyFragment's text and click calls on these
     * fields would meet null, so unbinding comes after the fragment stops updating its views.
     */
    public void unBind(T target) {
        target.rl_action_vip = null;
        target.tvAppVersion = null;
        target.ll_action_coin_change = null;
        target.rl_action_coin_change = null;
        target.rl_action_task = null;
        target.rl_action_myorder = null;
        target.rl_action_setting = null;
        target.ll_header_action_creator = null;
        target.rl_action_about = null;
        target.tv_my_gold = null;
        target.tv_my_collect = null;
        target.tv_my_post = null;
        target.rl_action_fankui = null;
        target.rl_action_share = null;
        target.ll_header_action_gold = null;
        target.ll_header_action_collection = null;
        target.rl_action_commission = null;
    }

    /**
     * Casts without a check to T, whose erasure is MyFragment, and hands off to the typed unBind.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}
