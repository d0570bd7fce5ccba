/*
 * Binds the six contact-row and label elements of the customer service screen by resource id, and
 * nulls them all on unbind. The untyped unBind casts its argument and hands it to the typed
 * overload.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ServiceCustomerActivity$MBinder<T extends ServiceCustomerActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext maxc, BindHelper.BindTarget target, Object source, T t) {
        // Every lookup is cast to Element, so findElement must return that type for each id.
        t.rl_action_connect_qqkefu = (Element) target.findElement(maxc, source, R.id.rl_action_connect_qqkefu);
        t.tv_qq = (Element) target.findElement(maxc, source, R.id.tv_qq);
        t.rl_action_weixin = (Element) target.findElement(maxc, source, R.id.rl_action_weixin);
        t.tv_weixin = (Element) target.findElement(maxc, source, R.id.tv_weixin);
        t.rl_action_email = (Element) target.findElement(maxc, source, R.id.rl_action_email);
        t.tv_email = (Element) target.findElement(maxc, source, R.id.tv_email);
    }

    public void unBind(Object target) {
        // A target that is not a ServiceCustomerActivity fails here with a ClassCastException.
        unBind((T) (ServiceCustomerActivity) target);
    }

    public void unBind(T t) {
        t.rl_action_connect_qqkefu = null;
        t.tv_qq = null;
        t.rl_action_weixin = null;
        t.tv_weixin = null;
        t.rl_action_email = null;
        t.tv_email = null;
    }
}
