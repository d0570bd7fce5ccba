/*
 * Looks up the font size label and the selection mark for a font-size row by view id and stores
 * them in the holder. Unbind clears both fields; the Object overload first casts its argument to
 * the holder type.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class FontSizeAdapter$FontSizeAdapterViewHolder$MBinder<T extends FontSizeAdapter.FontSizeAdapterViewHolder>
  implements BindHelper.Binder<T> {
  @Override
  public void bind(AppContext context, BindHelper.BindTarget finder, Object source,
      T target) {
    target.tv_fontsize = (Element) finder.findElement(context, source, R.id.tv_fontsize);
    target.iv_select = (Element) finder.findElement(context, source, R.id.iv_select);
  }

  public void unBind(T target) {
    target.tv_fontsize = null;
    target.iv_select = null;
  }

  public void unBind(Object source) {
    unBind((T) (FontSizeAdapter.FontSizeAdapterViewHolder) source);
  }
}
