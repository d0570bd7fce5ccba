/*
 * Lists the sessions of one lesson in a vertical RecyclerView. setLesson and onInit both call
 * dataInViews, which waits until rvSession is bound and lessonModel is set, then creates the
 * adapter once and afterwards only swaps its data. The fragment also gives the list to the header
 * scroll helper as its scroll target and lets the host turn off the lazy-loading layout.
 */
package com.valsanor.scanner.app.fragment.main;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.adapter.main.LessonSessionAdapter;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import max.main.UiElement;

public class LessonOutlineFragment extends LayoutFragment implements HeaderScrollHelper.ScrollableContainer {
    Element rvSession;
    LessonModel lessonModel;
    LessonSessionAdapter sessionAdapter;
    ScrollView scrollView;

    /**
     * Defaults to true, keeping the base class's lazy-loading layout; setLazyLoading(false) makes
     * getLazyLoadingLayout return 0.
     */
    boolean lazyLoading = true;

    void dataInViews() {
        if (rvSession == null || lessonModel == null) {
            return;
        }
        // The first render creates and attaches the adapter and a LinearLayoutManager with nested
        // scrolling off; later renders reuse the adapter and only refresh its data.
        if (sessionAdapter == null) {
            sessionAdapter = new LessonSessionAdapter(appContext);
            sessionAdapter.setDataSource(lessonModel.getSessions());
            rvSession.toView(RecyclerView.class).setAdapter(sessionAdapter);
            rvSession.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            rvSession.toRecycleView().setLayoutManager(linearLayoutManager);
        } else {
            sessionAdapter.setDataSource(lessonModel.getSessions());
            sessionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_outline;
    }

    @Override
    public int getLazyLoadingLayout() {
        if (lazyLoading) {
            return super.getLazyLoadingLayout();
        }
        return 0;
    }

    /**
     * Returns the session list once bound, else one placeholder ScrollView that is reused on later
     * calls.
     */
    @Override
    public View getScrollableView() {
        if (rvSession != null) {
            return rvSession.toView();
        }
        if (scrollView == null) {
            scrollView = new ScrollView(appContext.getContext());
        }
        return scrollView;
    }

    @Override
    public void onInit(UiElement rootView) {
        dataInViews();

        StatisticsManager.getInstance(appContext).onEvent("101", "进入视频页面目录");
    }

    public void setLesson(LessonModel model) {
        lessonModel = model;
        dataInViews();
    }

    /**
     * Null until dataInViews has run with both the view bound and a lesson set.
     */
    public LessonSessionAdapter getSessionAdapter() {
        return sessionAdapter;
    }

    /**
     * Only affects calls to getLazyLoadingLayout made after it.
     */
    public void setLazyLoading(boolean lazyLoading) {
        this.lazyLoading = lazyLoading;
    }
}
