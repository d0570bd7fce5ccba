/*
 * Copies the ten Element references of an OCRWordActivity from views looked up by resource id
 * under the given root, and clears them again in unBind. The activity reads these fields from
 * onInit onward without assigning them itself, so bind has to run first.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class OCRWordActivity$MBinder<T extends OCRWordActivity> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext max, BindHelper.BindTarget bindTarget, Object root, T target) {
        // Each lookup result is cast to Element, and the field names match the ids one for one, so
        // a layout that lacks one of these ids leaves the matching field with whatever findElement
        // returns for it.
        target.iv_img = (Element) bindTarget.findElement(max, root, R.id.iv_img);
        target.et_content = (Element) bindTarget.findElement(max, root, R.id.et_content);
        target.ll_content = (Element) bindTarget.findElement(max, root, R.id.ll_content);
        target.rl_full = (Element) bindTarget.findElement(max, root, R.id.rl_full);
        target.tv_full = (Element) bindTarget.findElement(max, root, R.id.tv_full);
        target.iv_full = (Element) bindTarget.findElement(max, root, R.id.iv_full);
        target.ll_copy = (Element) bindTarget.findElement(max, root, R.id.ll_copy);
        target.ll_no_return = (Element) bindTarget.findElement(max, root, R.id.ll_no_return);
        target.ll_restore = (Element) bindTarget.findElement(max, root, R.id.ll_restore);
        target.export = (Element) bindTarget.findElement(max, root, R.id.export);
    }
    
    /**
     * Drops every reference set in bind, so the activity stops holding the views; any handler that
     * reads these fields afterwards sees null.
     */
    public void unBind(T target){
        target.iv_img = null;
        target.et_content = null;
        target.ll_content = null;
        target.rl_full = null;
        target.tv_full = null;
        target.iv_full = null;
        target.ll_copy = null;
        target.ll_no_return = null;
        target.ll_restore = null;
        target.export = null;
    }
}
