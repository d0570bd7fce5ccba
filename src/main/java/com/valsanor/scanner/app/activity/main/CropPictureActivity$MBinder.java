/*
 * Fills the crop screen's five Element fields from the inflated layout by resource id, and unBind
 * clears the same five, so the activity's handlers can reach the crop view and its four controls.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CropPictureActivity$MBinder<T extends CropPictureActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object findView, T target2) {
        target2.crop = (Element) target.findElement(appContext, findView, R.id.crop);
        target2.ll_restore = (Element) target.findElement(appContext, findView, R.id.ll_restore);
        target2.save = (Element) target.findElement(appContext, findView, R.id.save);
        target2.ll_rotate_left = (Element) target.findElement(appContext, findView, R.id.ll_rotate_left);
        target2.ll_rotate_right = (Element) target.findElement(appContext, findView, R.id.ll_rotate_right);
    }

    public void unBind(T target) {
        target.crop = null;
        target.ll_restore = null;
        target.save = null;
        target.ll_rotate_left = null;
        target.ll_rotate_right = null;
    }
}
