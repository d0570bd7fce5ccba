/*
 * Copies the view references of a WeLessonActivity out of its layout and clears them again. bind
 * looks up each of fifteen ids through the supplied BindTarget and casts each result to Element
 * before storing it in the matching field. unBind sets the same fifteen fields back to null, so
 * code that runs after unbinding and touches one of them must expect null. The type parameter lets
 * the binder fill any WeLessonActivity subclass.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Implements BindHelper.Binder for WeLessonActivity, reaching its package-private view fields
 * directly because both types share a package.
 */
public class WeLessonActivity$MBinder<T extends com.valsanor.scanner.app.activity.main.WeLessonActivity> implements BindHelper.Binder<T> {
    /**
     * Each lookup passes the same context and source, so every id must exist in whatever layout
     * source is given, otherwise the field receives whatever findElement yields for a missing id.
     */
    @Override
    public void bind(AppContext target, BindHelper.BindTarget viewFindTarget, Object source, T ui) {
        ui.rl_main = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.rl_main);
        ui.tabBarMain = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.tab_bar_main);
        ui.iv_back = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.iv_back);
        ui.llVip = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.ll_vip);
        ui.llDownloadFile = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.ll_download_file);
        ui.rlLessonFooter = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.rl_lesson_footer);
        ui.btn_unlock = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.btn_unlock);
        ui.btn_hasunlock = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.btn_hasunlock);
        ui.btn_download = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.btn_download);
        ui.ll_service = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.ll_service);
        ui.ll_collect = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.ll_collect);
        ui.iv_lesson_detail_collect = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.iv_lesson_detail_collect);
        ui.ll_share = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.ll_share);
        ui.iv_download_lesson_file = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.iv_download_lesson_file);
        ui.iv_share_free = (com.valsanor.scanner.app.Element)viewFindTarget.findElement(target, source, R.id.iv_share_free);
    }

    /**
     * Mirrors bind field for field; a field added to bind but not here would keep its reference
     * after unbinding.
     */
    public void unBind(T ui) {
        ui.rl_main = null;
        ui.tabBarMain = null;
        ui.iv_back = null;
        ui.llVip = null;
        ui.llDownloadFile = null;
        ui.rlLessonFooter = null;
        ui.btn_unlock = null;
        ui.btn_hasunlock = null;
        ui.btn_download = null;
        ui.ll_service = null;
        ui.ll_collect = null;
        ui.iv_lesson_detail_collect = null;
        ui.ll_share = null;
        ui.iv_download_lesson_file = null;
        ui.iv_share_free = null;
    }
}
