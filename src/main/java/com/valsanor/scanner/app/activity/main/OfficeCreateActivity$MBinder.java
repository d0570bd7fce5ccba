/*
 * Binds the single wlMain Element of an OfficeCreateActivity to the wlMain view under the given
 * root, and nulls it in unBind so the activity releases that view.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class OfficeCreateActivity$MBinder<T extends OfficeCreateActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext max, BindHelper.BindTarget bindTarget, Object root, T target) {
        target.wlMain = (Element) bindTarget.findElement(max, root, R.id.wlMain);
    }
    
    public void unBind(T target){
        target.wlMain = null;
    }
}
