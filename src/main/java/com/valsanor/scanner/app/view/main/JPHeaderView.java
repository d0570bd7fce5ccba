/*
 * Pull-to-refresh header for XRefreshView whose image follows the pull distance and then animates
 * while refreshing. Dragging picks a frame from the offset, refreshing starts an interval timer
 * that steps through the frames from that point, and onStateFinish stops the timer after a short
 * delay. iv_loading is not assigned in this class; JPHeaderView$MBinder sets it.
 */
package com.valsanor.scanner.app.view.main;

import android.content.Context;
import android.util.AttributeSet;

import com.valsanor.scanner.R;

import max.main.UiElement;
import max.main.android.widget.BaseLinearLayout;
import max.main.manager.IntervalTimer;

import com.andview.refreshview.callback.HeaderCallback;

import app.util.TaskExecutor;

public class JPHeaderView
        extends BaseLinearLayout
        implements HeaderCallback {

    UiElement iv_loading;

    IntervalTimer intervalManager;

    int sum = 70;

    int curr = 0;

    public JPHeaderView(Context context) {
        super(context);
    }

    public JPHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
    public int getHeaderHeight() {
        return this.getMeasuredHeight();
    }

    @Override
    public void hide() {

    }

    /**
     * Ignored while the timer runs, so dragging does not fight the animation. The frame is offset
     * * 70 * 0.4, truncated: offset 0.5 gives frame_14 and 2.5 gives frame_70, while 3.0 gives 84,
     * which wraps to frame_0.
     */
    @Override
    public void onHeaderMove(double offset, int headerMargin, int extra) {
        if (intervalManager != null && intervalManager.isRunning()) {
            return;
        }

        curr = (int) (offset * sum * 0.4);
        if (curr == 0) {
            curr = 0;
        }
        if (curr > sum) {
            curr = 0;
        }
        iv_loading.image(appContext.resource("frame_" + curr, "mipmap"));
    }

    @Override
    public void onInit() {
    }

    @Override
    public int onLayout() {
        // Returns the header layout resource, unlike the footer, which inflates its own layout in
        // onInit.
        return R.layout.widget_jp_header;
    }

    @Override
    public void onStateFinish(boolean b) {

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
    public void onStateNormal() {
    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void onStateRefreshing() {
        // Continues from the frame the drag last set, since curr is kept between calls.
        start();
    }

    @Override
    public void setRefreshTime(long l) {

    }

    @Override
    public void show() {

    }
}
