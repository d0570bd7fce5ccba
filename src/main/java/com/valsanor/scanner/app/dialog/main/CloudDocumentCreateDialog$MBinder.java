/*
 * Connects each action-row field of CloudDocumentCreateDialog to the element in its layout with
 * the matching id, and releases them again. bind looks up the five ids through the finder on the
 * given source and casts each to Element. unBind nulls the same five fields, which the dialog's
 * click handlers depend on being set first.
 */
package com.valsanor.scanner.app.dialog.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class CloudDocumentCreateDialog$MBinder<T extends CloudDocumentCreateDialog> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext ct, BindHelper.BindTarget finder, Object source, T target) {
        // Each field is assigned the element found for the matching resource id.
        target.rl_action_upload_file = (Element) finder.findElement(ct, source, R.id.rl_action_upload_file);
		target.rl_action_create_ppt = (Element) finder.findElement(ct, source, R.id.rl_action_create_ppt);
		target.rl_action_create_word = (Element) finder.findElement(ct, source, R.id.rl_action_create_word);
		target.rl_action_create_excel = (Element) finder.findElement(ct, source, R.id.rl_action_create_excel);
		target.rl_action_upload_mubna = (Element) finder.findElement(ct, source, R.id.rl_action_upload_mubna);

    }

    public void unBind(T target) {
        target.rl_action_upload_file = null;
		target.rl_action_create_ppt = null;
		target.rl_action_create_word = null;
		target.rl_action_create_excel = null;
		target.rl_action_upload_mubna = null;
    }
}
