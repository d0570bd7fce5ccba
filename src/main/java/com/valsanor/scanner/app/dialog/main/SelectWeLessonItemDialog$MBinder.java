/*
 * Binds the lesson dialog's session list, empty area and close icon into its fields and clears
 * them on unbind. rvSession is bound from the rv_lesson_session id, not from an id of its own
 * name.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SelectWeLessonItemDialog$MBinder<T extends com.valsanor.scanner.app.dialog.main.SelectWeLessonItemDialog> implements BindHelper.Binder<T>{

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object event, T holder) {
        holder.rvSession = (Element) bindTarget.findElement(appContext,event,R.id.rv_lesson_session);
        holder.rlEmpty = (Element) bindTarget.findElement(appContext,event,R.id.rl_empty);
        holder.iv_close = (Element) bindTarget.findElement(appContext,event,R.id.iv_close);
    }

        public void unBind(T o) {
            o.rvSession = null;
            o.rlEmpty = null;
            o.iv_close = null;
        }

    /**
     * Forwards to the typed unBind after a cast checked against SelectWeLessonItemDialog.
     */
    public void unBind(Object object) {
        unBind((T) object);
    }
}
