/*
 * Binds the six account, password and tip elements of the account binding screen by resource id,
 * and nulls them on unbind. The untyped unBind casts and forwards to the typed one.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SettingAccountActivity$MBinder<T extends SettingAccountActivity> implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext maxc, BindHelper.BindTarget target, Object source, T t) {
    t.ll_password = (Element)target.findElement(maxc, source, R.id.ll_password);
    t.et_password = (Element)target.findElement(maxc, source, R.id.et_password);
    t.et_re_password = (Element)target.findElement(maxc, source, R.id.et_re_password);
    t.et_account = (Element)target.findElement(maxc, source, R.id.et_account);
    t.iv_clear = (Element)target.findElement(maxc, source, R.id.iv_clear);
    t.tv_tip = (Element)target.findElement(maxc, source, R.id.tv_tip);
  }
  
  public void unBind(Object target) {
    // A target that is not a SettingAccountActivity fails here with a ClassCastException.
    unBind((T)(SettingAccountActivity)target);
  }
  
  public void unBind(T t) {
    t.ll_password = null;
    t.et_password = null;
    t.et_re_password = null;
    t.et_account = null;
    t.iv_clear = null;
    t.tv_tip = null;
  }
}
