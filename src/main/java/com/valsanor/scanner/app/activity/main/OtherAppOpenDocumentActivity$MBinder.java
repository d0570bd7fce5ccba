/*
 * Copies the four elements shown on the shared-file screen into an OtherAppOpenDocumentActivity's
 * fields by resource id, and nulls them on unbind.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class OtherAppOpenDocumentActivity$MBinder<T extends OtherAppOpenDocumentActivity> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object obj, T t) {
		t.btn_upload_cloud = (Element) bindTarget.findElement(appContext, obj, R.id.btn_upload_cloud);
		t.tv_file_size = (Element) bindTarget.findElement(appContext, obj, R.id.tv_file_size);
		t.tv_file_path = (Element) bindTarget.findElement(appContext, obj, R.id.tv_file_path);
		t.tv_name = (Element) bindTarget.findElement(appContext, obj, R.id.tv_name);
    }
    public void unBind(T t) {
		t.btn_upload_cloud = null;
		t.tv_file_size = null;
		t.tv_file_path = null;
		t.tv_name = null;
    }
	/**
	 * The cast's erasure is OtherAppOpenDocumentActivity, so passing any other object throws
	 * ClassCastException.
	 */
	public void unBind(Object target) {
		unBind((T)target);
	}
}
