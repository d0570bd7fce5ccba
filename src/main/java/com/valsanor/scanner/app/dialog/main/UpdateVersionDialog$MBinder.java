/*
 * Binds the update dialog's action area, progress view, version label and the later and update
 * buttons into its fields by resource id, and clears them on unbind. All five field names match
 * their ids.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class UpdateVersionDialog$MBinder<T extends com.valsanor.scanner.app.dialog.main.UpdateVersionDialog> implements BindHelper.Binder<T>{

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object event, T holder) {
        holder.ll_action_box = (Element) bindTarget.findElement(appContext,event,R.id.ll_action_box);
        holder.pbUpdate = (Element) bindTarget.findElement(appContext,event,R.id.pbUpdate);
        holder.tv_version = (Element) bindTarget.findElement(appContext,event,R.id.tv_version);
        holder.btn_later = (Element) bindTarget.findElement(appContext,event,R.id.btn_later);
        holder.btn_update = (Element) bindTarget.findElement(appContext,event,R.id.btn_update);
    }

        /**
         * Nulls all five fields, so no view reference stays in the dialog after unbinding.
         */
        public void unBind(T o) {
            o.ll_action_box = null;
            o.pbUpdate = null;
            o.tv_version = null;
            o.btn_later = null;
            o.btn_update = null;
        }

    /**
     * Forwards to the typed unBind after a cast checked against the erased bound
     * UpdateVersionDialog.
     */
    public void unBind(Object object) {
        unBind((T) object);
    }
}
