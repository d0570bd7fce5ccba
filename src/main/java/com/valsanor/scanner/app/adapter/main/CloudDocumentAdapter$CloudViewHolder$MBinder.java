/*
 * Copies the row views of a cloud document list item into the holder's Element fields, and clears
 * them again. bind asks the finder for each view by its layout id and stores the result in the
 * matching field. The typed unBind sets the same seven fields to null.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CloudDocumentAdapter$CloudViewHolder$MBinder<T extends CloudDocumentAdapter.CloudViewHolder> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext max, BindHelper.BindTarget finder, Object source, T target) {
        target.sl_img_click_bg = (Element) finder.findElement(max, source, R.id.sl_img_click_bg);
        target.iv_icon = (Element) finder.findElement(max, source, R.id.iv_icon);
        target.tv_name = (Element) finder.findElement(max, source, R.id.tv_name);
        target.tv_size = (Element) finder.findElement(max, source, R.id.tv_size);
        target.tv_time = (Element) finder.findElement(max, source, R.id.tv_time);
        target.cb_main = (Element) finder.findElement(max, source, R.id.cb_main);
        target.iv_action = (Element) finder.findElement(max, source, R.id.iv_action);
    }

    public void unBind(T target) {
        target.sl_img_click_bg = null;
        target.iv_icon = null;
        target.tv_name = null;
        target.tv_size = null;
        target.tv_time = null;
        target.cb_main = null;
        target.iv_action = null;
    }

    /**
     * This is the entry point for callers that only hold an Object. The unchecked cast requires
     * the argument to be a CloudViewHolder.
     */
    public void unBind(Object target) {
        // 转换
        T holder = (T) target;
        unBind(holder);
    }
}
