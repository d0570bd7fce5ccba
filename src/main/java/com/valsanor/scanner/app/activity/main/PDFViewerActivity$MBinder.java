/*
 * Binds the PDF viewer's view fields. bind finds each layout id through the bind target and stores
 * it, cast to Element, on the activity. unBind clears all six fields to null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class PDFViewerActivity$MBinder<T extends PDFViewerActivity> implements BindHelper.Binder<T> {

	@Override
	public void bind(AppContext _ctx, BindHelper.BindTarget _tar, Object _src, T _inst) {
		_inst.wlMain = (Element) _tar.findElement(_ctx, _src, R.id.wlMain);
		_inst.btn_save_alumb = (Element) _tar.findElement(_ctx, _src, R.id.btn_save_alumb);
		_inst.btn_share = (Element) _tar.findElement(_ctx, _src, R.id.btn_share);
		_inst.btn_print = (Element) _tar.findElement(_ctx, _src, R.id.btn_print);
		_inst.tv_pdf_name = (Element) _tar.findElement(_ctx, _src, R.id.tv_pdf_name);
		_inst.ll_file_info = (Element) _tar.findElement(_ctx, _src, R.id.ll_file_info);
	}

	public void unBind(T _inst) {
		_inst.wlMain = null;
		_inst.btn_save_alumb = null;
		_inst.btn_share = null;
		_inst.btn_print = null;
		_inst.tv_pdf_name = null;
		_inst.ll_file_info = null;
	}

	/**
	 * Object overload for callers without the generic type. A non-PDFViewerActivity argument fails
	 * with ClassCastException.
	 */
	public void unBind(Object _inst) {
		unBind((T)_inst);
	}
}
