/*
 * Fills and clears the two view references of a document-page row holder. bind finds ll_main and
 * iv_img by layout id through the BindTarget, and unBind nulls them.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ScannerDocumentItemAdapterAdapter$ScannerDocumentItemAdapterViewHolder$MBinder<T extends ScannerDocumentItemAdapterAdapter.ScannerDocumentItemAdapterViewHolder> implements BindHelper.Binder<T> {
	public ScannerDocumentItemAdapterAdapter$ScannerDocumentItemAdapterViewHolder$MBinder() {
	}
	
	@Override
	public void bind(AppContext max,BindHelper.BindTarget bindTarget,Object source,T target) {
		 target.ll_main=(Element)bindTarget.findElement(max,source,R.id.ll_main);
		 target.iv_img=(Element)bindTarget.findElement(max,source,R.id.iv_img);
	}
	
	public void unBind(T target) {
		 target.ll_main=null;;
		 target.iv_img=null;;
	}
	
	public void unBind(Object target) {
		 // Casts to T and delegates to the typed unBind; a holder of any other type raises
		 // ClassCastException.
		 unBind((T)target);
	}
	
}
