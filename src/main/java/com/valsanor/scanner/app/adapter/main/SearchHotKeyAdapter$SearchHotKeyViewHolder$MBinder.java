/*
 * Fills and clears the six view references of a hot-key row holder. bind looks up each field by
 * its layout id through the BindTarget and casts it to Element, and unBind nulls all six, leaving
 * the holder without views until the next bind.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class SearchHotKeyAdapter$SearchHotKeyViewHolder$MBinder<T extends SearchHotKeyAdapter.SearchHotKeyViewHolder> implements BindHelper.Binder<T> {
	public SearchHotKeyAdapter$SearchHotKeyViewHolder$MBinder() {
	}
	
	@Override
	public void bind(AppContext max,BindHelper.BindTarget bindTarget,Object source,T target) {
		 target.rl_main=(Element)bindTarget.findElement(max,source,R.id.rl_main);
		 target.sl_key_box=(Element)bindTarget.findElement(max,source,R.id.sl_key_box);
		 target.tv_key_order=(Element)bindTarget.findElement(max,source,R.id.tv_key_order);
		 target.tv_key=(Element)bindTarget.findElement(max,source,R.id.tv_key);
		 target.sl_hot_status=(Element)bindTarget.findElement(max,source,R.id.sl_hot_status);
		 target.tv_hot_num=(Element)bindTarget.findElement(max,source,R.id.tv_hot_num);
	}
	
	public void unBind(T target) {
		 target.rl_main=null;;
		 target.sl_key_box=null;;
		 target.tv_key_order=null;;
		 target.tv_key=null;;
		 target.sl_hot_status=null;;
		 target.tv_hot_num=null;;
	}
	
	/**
	 * Casts the argument to T and calls the typed unBind; any other holder type raises
	 * ClassCastException.
	 */
	public void unBind(Object target) {
		 unBind((T)target);
	}
	
}
