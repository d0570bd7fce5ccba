/*
 * Shows the lesson tab, where a pull-to-refresh container wraps a HomeContentView. onInit logs an
 * entry event, sets up pull-down-only refresh with a custom header, and triggers the first content
 * load. Each pull reloads the content and stops the spinner after a fixed half second.
 */
package com.valsanor.scanner.app.fragment.main;

import com.andview.refreshview.XRefreshView;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.fragment.base.LazyFragment;
import com.valsanor.scanner.app.view.main.JPHeaderView;
import com.valsanor.scanner.app.view.ui.HomeContentView;
import com.valsanor.scanner.manager.app.StatisticsManager;

import max.main.UiElement;
import max.main.android.widget.refresh.MRefreshLayout;

import app.util.TaskExecutor;

public class HomeTabLessonFragment extends LazyFragment {
    Element rl_main;
    Element content;

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_lesson;
    }

    @Override
    public void onInit(UiElement rootElement) {
        updateUI();

        // Logs a fixed event id each time the view initialises.
        StatisticsManager.getInstance(appContext).onEvent("1013", "用户进入选课");

        // rl_main is used both as an XRefreshView here and as an MRefreshLayout below, and each
        // gets its own JPHeaderView header.
        XRefreshView refreshView = rl_main.toView(XRefreshView.class);
        refreshView.setCustomHeaderView(new JPHeaderView(appContext.getContext()));
        refreshView.setPinnedContent(true);
        refreshView.setPinnedTime(500);
        refreshView.setEnableScrollPullUp(false);
        refreshView.setEnableScrollPullDown(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                content.toView(HomeContentView.class).reload(false);
                // 500毫秒后停止刷新
                appContext.util().getTaskExecutor().postDelayed(500L, new TaskExecutor.DelayCallback() {

                    @Override
                    public void onFinish() {
                        // The stop is driven by the 500 ms timer, not by the reload call.
                        rl_main.refreshStop();
                    }
                });
            }
        });

        // The first load runs at init with true; pulls call reload with false.
        content.toView(HomeContentView.class).reload(true);


        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        updateUI();
    }


    /**
     * Sets the "课程" title, back style and right icon before hiding the bar. Hiding the banner and
     * refreshing user info need a MainActivity host.
     */
    void updateUI() {
        getBaseActivity().showNavBar("课程", false);
        getBaseActivity().getNavBar().setBackStyle();
        getBaseActivity().getNavBar().setRightIcon(0);
        getBaseActivity().hideNavBar();
        if (appContext.getActivity() instanceof MainActivity) {
            appContext.getActivity(MainActivity.class).hideBanner();
            appContext.getActivity(MainActivity.class).updateUserInfo(null);
        }
    }
}
