/*
 * Fills and clears the four view references of a filter-option row holder. bind looks each one up
 * by its layout id through the given BindTarget and casts it to Element, and unBind sets the same
 * four fields back to null.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ScannerDocumentFilterAdapter$ScannerDocumentFilterViewHolder$MBinder<T extends ScannerDocumentFilterAdapter.ScannerDocumentFilterViewHolder> implements BindHelper.Binder<T> {
	public ScannerDocumentFilterAdapter$ScannerDocumentFilterViewHolder$MBinder() {
	}
	
	@Override
	public void bind(AppContext max,BindHelper.BindTarget bindTarget,Object source,T target) {
		 // Each lookup uses the layout id that matches the field name, so the row layout must
		 // define ll_main, iv_img, tv_name and rl_selected.
		 target.ll_main=(Element)bindTarget.findElement(max,source,R.id.ll_main);
		 target.iv_img=(Element)bindTarget.findElement(max,source,R.id.iv_img);
		 target.tv_name=(Element)bindTarget.findElement(max,source,R.id.tv_name);
		 target.rl_selected=(Element)bindTarget.findElement(max,source,R.id.rl_selected);
	}
	
	public void unBind(T target) {
		 target.ll_main=null;;
		 target.iv_img=null;;
		 target.tv_name=null;;
		 target.rl_selected=null;;
	}
	
	/**
	 * The untyped overload casts to T and calls the typed one, so an object of another holder type
	 * raises ClassCastException.
	 */
	public void unBind(Object target) {
		 unBind((T)target);
	}
	
}
