/*
 * Binds the six view fields CoinChangeActivity uses, looking each one up by layout id and casting
 * it to Element, and sets them all back to null on unbind. The Object overload casts its argument
 * to T without a check and delegates to the typed overload.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinChangeActivity$MBinder<T extends CoinChangeActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext app, BindHelper.BindTarget view, Object src, T target) {

        target.rl_main = (Element) view.findElement(app, src, R.id.rl_main);
        target.ll_vip_tequan = (Element) view.findElement(app, src, R.id.ll_vip_tequan);
        target.ll_vip_all_tequan = (Element) view.findElement(app, src, R.id.ll_vip_all_tequan);
        target.givUser = (Element) view.findElement(app, src, R.id.giv_user);
        target.rvChangeVip = (Element) view.findElement(app, src, R.id.rv_change_vip);
        target.tvVipDue = (Element) view.findElement(app, src, R.id.tv_vip_due);

    }

    public void unBind(T target) {
        target.rl_main = null;
        target.ll_vip_tequan= null;
        target.ll_vip_all_tequan = null;
        target.givUser = null;
        target.rvChangeVip = null;
        target.tvVipDue = null;
    }

    @Override
    public void unBind(Object target) {
        unBind((T) target);
    }

}
