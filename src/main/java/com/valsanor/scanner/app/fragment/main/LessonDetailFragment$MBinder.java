/*
 * Fills the view fields of a LessonDetailFragment from its inflated layout and clears them again.
 * bind looks up each resource id through the BindTarget and casts the result to Element, one field
 * per id. The unBind pair sets the same thirteen fields back to null. Until bind runs the fields
 * are null, which is why the fragment's dataInViews, getScrollableView and showImage check a field
 * before touching views.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class LessonDetailFragment$MBinder<T extends LessonDetailFragment> implements BindHelper.Binder<T> {
    @Override
    public void bind(AppContext appContext, BindHelper.BindTarget bindTarget, Object source, T target) {
        target.svMain = (Element) bindTarget.findElement(appContext, source, R.id.sv_main);
        target.llRecommends = (Element) bindTarget.findElement(appContext, source, R.id.ll_recommends);
        target.rvRecommends = (Element) bindTarget.findElement(appContext, source, R.id.rv_recommends);
        target.tvTitle = (Element) bindTarget.findElement(appContext, source, R.id.tv_lesson_detail_title);
        target.tvCount = (Element) bindTarget.findElement(appContext, source, R.id.tv_lesson_detail_count);
        target.tvClick = (Element) bindTarget.findElement(appContext, source, R.id.tv_lesson_detail_click);
        target.ivCollect = (Element) bindTarget.findElement(appContext, source, R.id.iv_lesson_detail_collect);
        target.ivShare = (Element) bindTarget.findElement(appContext, source, R.id.iv_lesson_detail_share);
        target.vip_image = (Element) bindTarget.findElement(appContext, source, R.id.vip_image);
        target.tvLessonDetailAuthor = (Element) bindTarget.findElement(appContext, source, R.id.tv_lesson_detail_author);
        target.iv_image = (Element) bindTarget.findElement(appContext, source, R.id.iv_image);
        target.rl_image = (Element) bindTarget.findElement(appContext, source, R.id.rl_image);
        target.wvContent = (Element) bindTarget.findElement(appContext, source, R.id.wv_lesson_detail_content);
    }

    /**
     * Nulls each field that bind assigned, so afterwards the fragment's null checks treat the
     * views as absent.
     */
    public void unBind(T target) {
        target.svMain = null;
        target.llRecommends = null;
        target.rvRecommends = null;
        target.tvTitle = null;
        target.tvCount = null;
        target.tvClick = null;
        target.ivCollect = null;
        target.ivShare = null;
        target.vip_image = null;
        target.tvLessonDetailAuthor = null;
        target.iv_image = null;
        target.rl_image = null;
        target.wvContent = null;
    }

    /**
     * Untyped entry point: casts to T without a check and delegates, so an object that is not a
     * LessonDetailFragment fails with ClassCastException here.
     */
    public void unBind(Object target) {
        unBind((T) target);
    }
}
