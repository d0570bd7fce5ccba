/*
 * On bind, copies the player_main view from a bound layout into a WeLessonVideoFragment; unBind
 * sets that field back to null.
 */
package com.valsanor.scanner.app.fragment.main;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class WeLessonVideoFragment$MBinder<T extends WeLessonVideoFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
        t.playerMain = (com.valsanor.scanner.app.Element) bindTarget.findElement(appContext, obj, com.valsanor.scanner.R.id.player_main);
    }

    public void unBind(T t) {
        t.playerMain = null;
    }

}
