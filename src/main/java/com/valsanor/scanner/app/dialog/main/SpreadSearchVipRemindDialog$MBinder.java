/*
 * Binds the reminder dialog's video container, OK button and player view into its fields by
 * resource id and nulls them on unbind.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SpreadSearchVipRemindDialog$MBinder<T extends com.valsanor.scanner.app.dialog.main.SpreadSearchVipRemindDialog> implements BindHelper.Binder<T>{

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object event, T holder) {
        // player_main is stored as an Element here; the dialog turns it into an MVideoPlayer later
        // with toView.
        holder.video_surface_box = (Element) bindTarget.findElement(appContext,event,R.id.video_surface_box);
        holder.btn_ok = (Element) bindTarget.findElement(appContext,event,R.id.btn_ok);
        holder.player_main = (Element) bindTarget.findElement(appContext,event,R.id.player_main);
    }

        public void unBind(T o) {
            o.video_surface_box = null;
            o.btn_ok = null;
            o.player_main = null;
        }

    /**
     * Casts to the erased bound type and forwards to the typed unBind.
     */
    public void unBind(Object object) {
        unBind((T) object);
    }
}
