/*
 * Connects the activity's eleven Element fields to the views with matching layout ids, and later
 * releases them. bind looks up each id through bindTarget.findElement on the given source and
 * casts the result to Element. unBind sets the same fields back to null, so the two member lists
 * must be kept in step whenever a view field is added or removed.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ScannerIDCardActivity$MBinder<T extends ScannerIDCardActivity>
implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext app, BindHelper.BindTarget bindTarget, Object source, T target) {
    // Every lookup uses the same app and source pair, so all fields come from one inflated layout.
    target.tv_select_image = (Element) bindTarget.findElement(app, source, R.id.tv_select_image);
    target.iv_image = (Element) bindTarget.findElement(app, source, R.id.iv_image);
    target.ll_action_zf = (Element) bindTarget.findElement(app, source, R.id.ll_action_zf);
    target.ll_action_z = (Element) bindTarget.findElement(app, source, R.id.ll_action_z);
    target.ll_action_f = (Element) bindTarget.findElement(app, source, R.id.ll_action_f);
    target.hv_save_action = (Element) bindTarget.findElement(app, source, R.id.hv_save_action);
    target.ll_make_action = (Element) bindTarget.findElement(app, source, R.id.ll_make_action);
    target.btn_save_alumb = (Element) bindTarget.findElement(app, source, R.id.btn_save_alumb);
    target.btn_save_pdf = (Element) bindTarget.findElement(app, source, R.id.btn_save_pdf);
    target.btn_save_print = (Element) bindTarget.findElement(app, source, R.id.btn_save_print);
    target.btn_reset = (Element) bindTarget.findElement(app, source, R.id.btn_reset);
  }

  public void unBind(T target) {
    target.tv_select_image = null;
    target.iv_image = null;
    target.ll_action_zf = null;
    target.ll_action_z = null;
    target.ll_action_f = null;
    target.hv_save_action = null;
    target.ll_make_action = null;
    target.btn_save_alumb = null;
    target.btn_save_pdf = null;
    target.btn_save_print = null;
    target.btn_reset = null;
  }

  /**
   * Untyped entry point that casts to T and delegates; passing an object of another type ends in a
   * ClassCastException.
   */
  public void unBind(Object target) {
    unBind((T) target);
  }
}
