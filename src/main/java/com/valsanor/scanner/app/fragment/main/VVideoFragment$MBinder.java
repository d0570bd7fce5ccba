/*
 * On bind, copies the player_main view and the rl_lock overlay from a bound layout into a
 * VVideoFragment's fields; unBind sets both fields to null again.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class VVideoFragment$MBinder<T extends VVideoFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        t.playerMain = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.player_main);
        t.rl_lock = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.rl_lock);
    }

    public void unBind(T t) {
        t.playerMain = null;
        t.rl_lock = null;
    }

}
