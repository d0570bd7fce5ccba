/*
 * Wires the view fields of LessonPlayerActivity to layout elements and clears them again. bind
 * looks up each resource id through the BindTarget, passing the AppContext and the source object,
 * and casts each result to Element; unBind sets the same fields back to null.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonPlayerActivity$MBinder<T extends LessonPlayerActivity> implements BindHelper.Binder<T> {
	/**
	 * Must run before the activity uses any of these fields. A lookup whose result is not an
	 * Element fails the cast with ClassCastException, and since fields are filled in the listed
	 * order, any field after it stays unset.
	 */
	@Override
	public void bind(AppContext context, BindHelper.BindTarget target, Object source, T activity) {
		activity.llVip = (Element)target.findElement(context, source, R.id.ll_vip);
		activity.llDownloadFile = (Element)target.findElement(context, source, R.id.ll_download_file);
		activity.playerMain = (Element)target.findElement(context, source, R.id.player_main);
		activity.rlLessonFooter = (Element)target.findElement(context, source, R.id.rl_lesson_footer);
		activity.scrollableLayout = (Element)target.findElement(context, source, R.id.scrollableLayout);
		activity.tabBarMain = (Element)target.findElement(context, source, R.id.tab_bar_main);
		activity.btn_unlock = (Element)target.findElement(context, source, R.id.btn_unlock);
		activity.btn_hasunlock = (Element)target.findElement(context, source, R.id.btn_hasunlock);
		activity.btn_download = (Element)target.findElement(context, source, R.id.btn_download);
		activity.ll_service = (Element)target.findElement(context, source, R.id.ll_service);
		activity.ll_collect = (Element)target.findElement(context, source, R.id.ll_collect);
		activity.iv_lesson_detail_collect = (Element)target.findElement(context, source, R.id.iv_lesson_detail_collect);
		activity.ll_share = (Element)target.findElement(context, source, R.id.ll_share);
		activity.iv_download_lesson_file = (Element)target.findElement(context, source, R.id.iv_download_lesson_file);
		activity.iv_share_free = (Element)target.findElement(context, source, R.id.iv_share_free);
	}

	/**
	 * Mirrors bind field for field, so a field added to one method must also be added to the
	 * other. Once this runs, calling a method on any of these fields throws NullPointerException.
	 */
	public void unBind(T activity) {
		activity.llVip = null;
		activity.llDownloadFile = null;
		activity.playerMain = null;
		activity.rlLessonFooter = null;
		activity.scrollableLayout = null;
		activity.tabBarMain = null;
		activity.btn_unlock = null;
		activity.btn_hasunlock = null;
		activity.btn_download = null;
		activity.ll_service = null;
		activity.ll_collect = null;
		activity.iv_lesson_detail_collect = null;
		activity.ll_share = null;
		activity.iv_download_lesson_file = null;
		activity.iv_share_free = null;
	}
}
