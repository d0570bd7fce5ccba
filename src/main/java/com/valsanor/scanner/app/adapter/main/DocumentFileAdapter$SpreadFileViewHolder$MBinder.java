/*
 * Fills the widget fields of a document-file row holder by looking up each view id through the
 * given finder, and sets them all back to null on unbind. The holder's click view is read from
 * rl_main, so bind must run before that field is used.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class DocumentFileAdapter$SpreadFileViewHolder$MBinder<T extends DocumentFileAdapter.SpreadFileViewHolder>
  implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext context, BindHelper.BindTarget finder, Object source,
      T target) {
    target.iv_icon = (Element) finder.findElement(context, source, R.id.iv_icon);
    target.tv_name = (Element) finder.findElement(context, source, R.id.tv_name);
    target.tv_path = (Element) finder.findElement(context, source, R.id.tv_path);
    target.iv_action = (Element) finder.findElement(context, source, R.id.iv_action);
    target.rl_main_box = (Element) finder.findElement(context, source, R.id.rl_main_box);
    target.ll_right_box = (Element) finder.findElement(context, source, R.id.ll_right_box);
    target.rl_main = (Element) finder.findElement(context, source, R.id.rl_main);
  }

  public void unBind(T target) {
    target.iv_icon = null;
    target.tv_name = null;
    target.tv_path = null;
    target.iv_action = null;
    target.rl_main_box = null;
    target.ll_right_box = null;
    target.rl_main = null;
  }

  /**
   * The argument is cast to the holder type before unbinding, so passing any other object throws
   * ClassCastException.
   */
  public void unBind(Object source) {
    unBind((T) (DocumentFileAdapter.SpreadFileViewHolder) source);
  }
}
