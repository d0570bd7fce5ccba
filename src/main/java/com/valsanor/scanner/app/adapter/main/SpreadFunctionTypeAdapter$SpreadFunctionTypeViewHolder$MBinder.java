/*
 * Fills and clears the three view references of a function-type row holder: bind finds tv_name,
 * rl_main and split by layout id, and unBind sets them to null.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SpreadFunctionTypeAdapter$SpreadFunctionTypeViewHolder$MBinder<T extends SpreadFunctionTypeAdapter.SpreadFunctionTypeViewHolder> implements BindHelper.Binder<T> {
	public SpreadFunctionTypeAdapter$SpreadFunctionTypeViewHolder$MBinder() {
	}
	
	@Override
	public void bind(AppContext max,BindHelper.BindTarget bindTarget,Object source,T target) {
		 target.tv_name=(Element)bindTarget.findElement(max,source,R.id.tv_name);
		 target.rl_main=(Element)bindTarget.findElement(max,source,R.id.rl_main);
		 target.split=(Element)bindTarget.findElement(max,source,R.id.split);
	}
	
	public void unBind(T target) {
		 target.tv_name=null;;
		 target.rl_main=null;;
		 target.split=null;;
	}
	
	/**
	 * Casts the argument to T and delegates to the typed unBind; other holder types raise
	 * ClassCastException.
	 */
	public void unBind(Object target) {
		 unBind((T)target);
	}
	
}
