/*
 * Binds CoinTaskActivity's four Element fields: the daily task list, the gold info view, the
 * new-user task section and the new-user task list. Each comes from its layout id through the
 * BindTarget, and unBind nulls all four.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CoinTaskActivity$MBinder<T extends CoinTaskActivity> implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, final T t) {
    t.rvDayTask = (Element) bindTarget.findElement(appContext, obj, R.id.rv_day_task);
    t.givUser = (Element) bindTarget.findElement(appContext, obj, R.id.giv_user);
    t.llNewTask = (Element) bindTarget.findElement(appContext, obj, R.id.ll_new_task);
    // rvNewUserTask sits inside the llNewTask section, and CoinTaskActivity hides or shows that
    // section as a whole.
    t.rvNewUserTask = (Element) bindTarget.findElement(appContext, obj, R.id.rv_newuser_task);
  }

  /**
   * Clears exactly the four fields that bind sets.
   */
  public void unBind(T t) {
    t.rvDayTask = null;
    t.givUser = null;
    t.llNewTask = null;
    t.rvNewUserTask = null;
  }
}
