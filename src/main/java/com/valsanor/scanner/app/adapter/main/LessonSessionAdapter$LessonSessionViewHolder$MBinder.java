/*
 * Looks up the nested item list, the separator above the group and the group name label for a
 * session row by view id. Unbind clears all three fields; the Object overload casts its argument
 * to the holder type first.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonSessionAdapter$LessonSessionViewHolder$MBinder<T extends LessonSessionAdapter.LessonSessionViewHolder>
  implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext context, BindHelper.BindTarget finder, Object source,
      T target) {
    target.rvLessonItem = (Element) finder.findElement(context, source, R.id.rv_lesson_item);
    target.llSplitNext = (Element) finder.findElement(context, source, R.id.ll_split_next);
    target.tvName = (Element) finder.findElement(context, source, R.id.tv_lesson_session_name);
  }

  public void unBind(T target) {
    target.rvLessonItem = null;
    target.llSplitNext = null;
    target.tvName = null;
  }

  public void unBind(Object source) {
    unBind((T) (LessonSessionAdapter.LessonSessionViewHolder) source);
  }
}
