/*
 * Looks up the lock icon and the name label for a lesson row, using the iv_locked and
 * tv_lesson_item_name ids, and stores them in the holder. Unbind clears both fields; the Object
 * overload casts its argument to the holder type first.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonItemAdapter$LessonItemViewHolder$MBinder<T extends LessonItemAdapter.LessonItemViewHolder>
  implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext context, BindHelper.BindTarget finder, Object source,
      T target) {
    target.ivLocked = (Element) finder.findElement(context, source, R.id.iv_locked);
    target.tvName = (Element) finder.findElement(context, source, R.id.tv_lesson_item_name);
  }

  public void unBind(T target) {
    target.ivLocked = null;
    target.tvName = null;
  }

  public void unBind(Object source) {
    unBind((T) (LessonItemAdapter.LessonItemViewHolder) source);
  }
}
