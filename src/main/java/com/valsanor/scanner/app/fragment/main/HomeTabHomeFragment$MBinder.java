/*
 * Binds the home tab's seven clickable elements to the fragment and releases them. bind looks each
 * one up by its layout id under the given root and stores it in the matching package-private field
 * of HomeTabHomeFragment. unBind sets the same fields back to null, so bind must run before the
 * fragment's onInit touches them.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeTabHomeFragment$MBinder<T extends HomeTabHomeFragment> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget target, Object root, T border) {
        border.action_shibie_table = (Element) target.findElement(appContext, root, R.id.action_shibie_table);
        border.action_document_scan = (Element) target.findElement(appContext, root, R.id.action_document_scan);
        border.action_idcard_scan = (Element) target.findElement(appContext, root, R.id.action_idcard_scan);
        border.action_document_print = (Element) target.findElement(appContext, root, R.id.action_document_print);
        border.action_my_document = (Element) target.findElement(appContext, root, R.id.action_my_document);
        border.action_shibie_word = (Element) target.findElement(appContext, root, R.id.action_shibie_word);
        border.action_create_document = (Element) target.findElement(appContext, root, R.id.action_create_document);
    }

    public void unBind(T border) {
        border.action_shibie_table = null;
        border.action_document_scan = null;
        border.action_idcard_scan = null;
        border.action_document_print = null;
        border.action_my_document = null;
        border.action_shibie_word = null;
        border.action_create_document = null;
    }

    /**
     * Untyped entry point. The cast throws ClassCastException when o is not a HomeTabHomeFragment,
     * before any field is cleared.
     */
    public void unBind(Object o) {
        unBind((T) (HomeTabHomeFragment) o);
    }
}
