/*
 * Looks up the title, item-name label, picture and action area of a play-history row by view id
 * and stores them in the holder. Unbind clears all four fields; the Object overload casts its
 * argument to the holder type first.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonPlayHistoryAdapter$LessonPlayHistoryViewHolder$MBinder<T extends LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder>
  implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext context, BindHelper.BindTarget finder, Object source,
      T target) {
    target.tvTitle = (Element) finder.findElement(context, source, R.id.tv_title);
    target.tvItemName = (Element) finder.findElement(context, source, R.id.tv_item_name);
    target.ivPic = (Element) finder.findElement(context, source, R.id.iv_pic);
    target.rl_action = (Element) finder.findElement(context, source, R.id.rl_action);
  }

  public void unBind(T target) {
    target.tvTitle = null;
    target.tvItemName = null;
    target.ivPic = null;
    target.rl_action = null;
  }

  public void unBind(Object source) {
    unBind((T) (LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder) source);
  }
}
