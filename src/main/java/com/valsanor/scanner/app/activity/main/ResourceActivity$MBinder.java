/*
 * Looks up the twelve view elements of ResourceActivity by their layout ids and stores them in
 * that activity's fields, and clears those fields again on unBind. The two methods must list the
 * same fields, and each field must match an id in the activity's layout.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class ResourceActivity$MBinder< T extends ResourceActivity> implements BindHelper.Binder< T> {
	@Override
	public void bind(AppContext m, BindHelper.BindTarget target, Object finder,  T t) {
		// Each element is found through target and finder with the layout id, then cast to
		// Element, so an id missing from the layout leaves the field with whatever findElement
		// returns.
		t.rlDownload = (Element)target.findElement(m, finder, R.id.rl_download);
		t.tvCollection = (Element)target.findElement(m, finder, R.id.tv_collection);
		t.ivCollection = (Element)target.findElement(m, finder, R.id.iv_collection);
		t.tvDownload = (Element)target.findElement(m, finder, R.id.tv_download);
		t.tvTitle = (Element)target.findElement(m, finder, R.id.tv_title);
		t.tvUserNickname = (Element)target.findElement(m, finder, R.id.tv_user_nickname);
		t.tvDownloadCount = (Element)target.findElement(m, finder, R.id.tv_download_count);
		t.tvConsume = (Element)target.findElement(m, finder, R.id.tv_consume);
		t.tvKtVip = (Element)target.findElement(m, finder, R.id.tv_kt_vip);
		t.llCollect = (Element)target.findElement(m, finder, R.id.ll_collect);
		t.wvResourceDetail = (Element)target.findElement(m, finder, R.id.wv_resource_detail);
		t.llShare = (Element)target.findElement(m, finder, R.id.ll_share);
	}
	
	public void unBind( T t) {
		// Clearing every field drops the activity's references to its views; a field added to bind
		// but not here would keep its view referenced.
		t.rlDownload = null;
		t.tvCollection = null;
		t.ivCollection = null;
		t.tvDownload = null;
		t.tvTitle = null;
		t.tvUserNickname = null;
		t.tvDownloadCount = null;
		t.tvConsume = null;
		t.tvKtVip = null;
		t.llCollect = null;
		t.wvResourceDetail = null;
		t.llShare = null;
	}


}
