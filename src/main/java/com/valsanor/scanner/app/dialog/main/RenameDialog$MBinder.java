/*
 * Binds the rename dialog's root layout, name field and cancel and OK buttons into its Element
 * fields by resource id, and nulls them on unbind.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class RenameDialog$MBinder<T extends com.valsanor.scanner.app.dialog.main.RenameDialog> implements BindHelper.Binder<T>{

    /**
     * Each field name matches the id it is bound from.
     */
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object event, T holder) {
        holder.ll_main = (Element) bindTarget.findElement(appContext,event,R.id.ll_main);
        holder.et_name = (Element) bindTarget.findElement(appContext,event,R.id.et_name);
        holder.btn_cancel = (Element) bindTarget.findElement(appContext,event,R.id.btn_cancel);
        holder.btn_ok = (Element) bindTarget.findElement(appContext,event,R.id.btn_ok);
    }

        public void unBind(T o) {
            o.ll_main = null;
            o.et_name = null;
            o.btn_cancel = null;
            o.btn_ok = null;
        }

    /**
     * Casts to the erased bound RenameDialog and forwards to the typed unBind.
     */
    public void unBind(Object object) {
        unBind((T) object);
    }
}
