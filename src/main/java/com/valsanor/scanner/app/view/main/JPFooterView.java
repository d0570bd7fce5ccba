/*
 * Load-more footer for XRefreshView that switches between a message line and a frame-by-frame
 * loading image as the refresh view reports its states. Its views are looked up in onInit, so the
 * state callbacks assume onInit has already run. The refreshing state and show(true) start an
 * interval timer that cycles through mipmap frames, and onStateFinish stops it shortly afterwards.
 */
package com.valsanor.scanner.app.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.valsanor.scanner.R;

import max.main.UiElement;
import max.main.android.widget.BaseLinearLayout;
import max.main.manager.IntervalTimer;

import com.andview.refreshview.callback.FooterCallback;

import app.util.TaskExecutor;

public class JPFooterView
        extends BaseLinearLayout
        implements FooterCallback {

    UiElement tv_message;
    UiElement iv_loading;
    IntervalTimer intervalManager;

    /**
     * Highest frame number; curr steps by 2, so frame_0, frame_2 up to frame_70 are shown, 36
     * frames in all, before wrapping.
     */
    int sum = 70;

    int curr = 0;

    private boolean showing = true;

    public JPFooterView(Context context) {
        super(context);
    }

    public JPFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the timer once and reuses it. Each tick shows the current frame, then advances;
     * after frame_70, curr becomes 72, exceeds sum and restarts at 0. curr is not reset here, so
     * the animation resumes from its last frame.
     */
    private void start() {
        if (intervalManager == null) {
            intervalManager = appContext.interval();
        }

        intervalManager.start(1, new IntervalTimer.IntervalListener() {
            @Override
            public void onInterval(IntervalTimer intervalManager) {
                iv_loading.image(appContext.resource("frame_" + curr, "mipmap"));
                curr += 2;
                if (curr > sum) {
                    curr = 0;
                }
            }
        });
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView refreshView) {

    }

    @Override
    public int getFooterHeight() {
        return this.getMeasuredHeight();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onInit() {
        // Inflates the footer layout into this view so it fills the width and wraps its content
        // height.
        UiElement uiElement = appContext.layoutInflateResId(R.layout.widget_jp_footer, this);
        uiElement.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        iv_loading = uiElement.find(R.id.iv_loading);
        tv_message = uiElement.find(R.id.tv_message);
    }

    @Override
    public int onLayout() {
        return 0;
    }

    @Override
    public void onReleaseToLoadMore() {

    }

    @Override
    public void onStateComplete() {
        tv_message.text("- 没有更多内容 -");
        tv_message.visible(View.VISIBLE);
        iv_loading.visible(View.GONE);
    }

    @Override
    public void onStateFinish(boolean b) {
        // Stops the timer after a delay of 100 through the task executor rather than at once; if
        // no animation has ever started, there is nothing to stop.
        appContext.util().getTaskExecutor().postDelayed(100, new TaskExecutor.DelayCallback() {
            @Override
            public void onFinish() {
                if (intervalManager != null) {
                    intervalManager.stop();
                }
            }
        });
    }

    @Override
    public void onStateReady() {
        tv_message.text("- 正在加载数据 -");
        tv_message.visible(View.VISIBLE);
        iv_loading.visible(View.GONE);
    }

    @Override
    public void onStateRefreshing() {

        tv_message.visible(View.GONE);
        iv_loading.visible(View.VISIBLE);

        this.start();
    }

    @Override
    public void show(boolean b) {
        // Repeated calls with the same value are ignored; hiding only records the flag and leaves
        // the views and the timer as they are.
        if (b == showing) {
            return;
        }
        showing = b;
        if (showing) {
            tv_message.visible(View.GONE);
            iv_loading.visible(View.VISIBLE);
            this.start();
        }
    }
}
