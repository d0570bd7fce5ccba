/*
 * Fills and clears the two view references of a search-history row holder, looking up sl_key and
 * tv_key by layout id in bind and nulling them in unBind.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SearchKeyHistoryAdapter$SearchKeyHistoryViewHolder$MBinder<T extends SearchKeyHistoryAdapter.SearchKeyHistoryViewHolder> implements BindHelper.Binder<T> {
	public SearchKeyHistoryAdapter$SearchKeyHistoryViewHolder$MBinder() {
	}
	
	@Override
	public void bind(AppContext max,BindHelper.BindTarget bindTarget,Object source,T target) {
		 target.sl_key=(Element)bindTarget.findElement(max,source,R.id.sl_key);
		 target.tv_key=(Element)bindTarget.findElement(max,source,R.id.tv_key);
	}
	
	public void unBind(T target) {
		 target.sl_key=null;;
		 target.tv_key=null;;
	}
	
	/**
	 * Casts to T and calls the typed unBind; other holder types raise ClassCastException.
	 */
	public void unBind(Object target) {
		 unBind((T)target);
	}
	
}
