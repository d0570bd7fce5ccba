/*
 * Binder that connects CommissionActivity's sixteen view fields to their layout views and releases
 * them again. bind does one lookup per field through the bind target, each by the layout id of the
 * same name, and casts the result to Element; unBind nulls the same sixteen fields. The two lists
 * must stay in step. A field that is bound but not cleared keeps its view referenced after unBind.
 * A field that is cleared but not bound stays null when the activity uses it.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CommissionActivity$MBinder<T extends CommissionActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object o, T target) {
        // pic, ll_info and sv_join serve the join page; the fields after them serve the agent
        // page.
        target.pic = (Element) bindTarget.findElement(appContext, o, R.id.pic);
        target.ll_info = (Element) bindTarget.findElement(appContext, o, R.id.ll_info);
        target.sv_join = (Element) bindTarget.findElement(appContext, o, R.id.sv_join);
        target.iv_avatar = (Element) bindTarget.findElement(appContext, o, R.id.iv_avatar);
        target.tv_nickname = (Element) bindTarget.findElement(appContext, o, R.id.tv_nickname);
        target.tv_agent_time = (Element) bindTarget.findElement(appContext, o, R.id.tv_agent_time);
        target.tv_balance = (Element) bindTarget.findElement(appContext, o, R.id.tv_balance);
        target.tv_tixian = (Element) bindTarget.findElement(appContext, o, R.id.tv_tixian);
        target.tv_leiji = (Element) bindTarget.findElement(appContext, o, R.id.tv_leiji);
        target.tv_dongjie = (Element) bindTarget.findElement(appContext, o, R.id.tv_dongjie);
        target.tv_customers = (Element) bindTarget.findElement(appContext, o, R.id.tv_customers);
        target.ll_commission_customer = (Element) bindTarget.findElement(appContext, o, R.id.ll_commission_customer);
        target.ll_commission_log = (Element) bindTarget.findElement(appContext, o, R.id.ll_commission_log);
        target.ll_commission_list = (Element) bindTarget.findElement(appContext, o, R.id.ll_commission_list);
        target.ll_commission_ercode = (Element) bindTarget.findElement(appContext, o, R.id.ll_commission_ercode);
        target.ll_commission_link = (Element) bindTarget.findElement(appContext, o, R.id.ll_commission_link);
    }

    public void unBind(T t) {
        t.pic = null;
        t.ll_info = null;
        t.sv_join = null;
        t.iv_avatar = null;
        t.tv_nickname = null;
        t.tv_agent_time = null;
        t.tv_balance = null;
        t.tv_tixian = null;
        t.tv_leiji = null;
        t.tv_dongjie = null;
        t.tv_customers = null;
        t.ll_commission_customer = null;
        t.ll_commission_log = null;
        t.ll_commission_list = null;
        t.ll_commission_ercode = null;
        t.ll_commission_link = null;
    }

    /**
     * The untyped overload forwards to the typed unBind. Its unchecked cast checks against
     * CommissionActivity, so any other object raises a ClassCastException.
     */
    public void unBind(Object obj) {
        unBind((T) obj);
    }
}
