/*
 * Fills the seven action-row Element fields of an OfficeActionDialog from its layout by resource
 * id and clears them again on unbind. bind and unBind touch the same seven fields, so a row added
 * to the dialog needs a line in both.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class OfficeActionDialog$MBinder<T extends com.valsanor.scanner.app.dialog.main.OfficeActionDialog> implements BindHelper.Binder<T>{

    /**
     * Each field takes the result of bindTarget.findElement for the id of the same name, cast to
     * Element.
     */
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object event, T holder) {
        holder.rl_action_open = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_open);
        holder.rl_action_check = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_check);
        holder.rl_action_rename = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_rename);
        holder.rl_action_share = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_share);
        holder.rl_action_delete = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_delete);
        holder.rl_action_print = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_print);
        holder.rl_action_pdf = (Element) bindTarget.findElement(appContext,event,R.id.rl_action_pdf);
    }

        /**
         * Sets every row field back to null, so the dialog keeps no reference to its views.
         */
        public void unBind(T o) {
            o.rl_action_open = null;
            o.rl_action_check = null;
            o.rl_action_rename = null;
            o.rl_action_share = null;
            o.rl_action_delete = null;
            o.rl_action_print = null;
            o.rl_action_pdf = null;
        }

    /**
     * The cast to T is checked only against the erased bound OfficeActionDialog, so any other type
     * throws ClassCastException.
     */
    public void unBind(Object object) {
        unBind((T) object);
    }
}
