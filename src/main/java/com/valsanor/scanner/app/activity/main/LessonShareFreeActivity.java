/*
 * Shows how far the user has got in unlocking one video lesson by sharing it. open passes the post
 * id in the intent, and onInit requests the video's share record with it. On success it shows the
 * step image and a progress message and wires the share button; on failure it toasts the message
 * and closes the screen. The page-start event in onInit and the page-end event in onDestroy share
 * one id.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.view.View;

import app.model.ShareModel;
import app.result.Response;
import app.service.ShareHelper;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.callback.ResultCallback;

public class LessonShareFreeActivity extends BaseFeatureActivity {

    /**
     * The "post_id" extra key must match the one onInit reads.
     */
    public static void open(int id) {
        Intent intent = new Intent(curr_max.getContext(), LessonShareFreeActivity.class);
        intent.putExtra("post_id", id);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    Element tv_share_info;
    Element iv_img;
    Element btn_download;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance(appContext).onPageEnd("2000", "进入分享免费解锁页面");
    }

    @Override
    protected void onInit() {
        StatisticsManager.getInstance(appContext).onPageStart("2000", "进入分享免费解锁页面");
        showNavBar("分享免费解锁课程", true);
        appContext.openLoading();
        // If the extra is missing, the id defaults to 0 and is still requested.
        int postId = getIntent().getIntExtra("post_id", 0);
        ShareHelper.newInstance(appContext).requestVideo(postId, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // The loading indicator closes before the success check, so it is cleared on every
                // response.
                appContext.closeLoading();
                if (response.isSuccess()) {
                    ShareModel shareModel = response.getData(ShareModel.class);
                    int shareClick = shareModel.getShareClick();

                    iv_img.loadImage(shareModel.getStepImage());
                    iv_img.visible(View.VISIBLE);

                    // The finished flag takes priority. Otherwise 0 clicks prompts sharing, and 5
                    // clicks shows the count without the unlocked wording.
                    if (shareModel.isFinish()) {
                        tv_share_info.text("分享进度：您的分享已被" + shareClick + "个朋友点击，课程已经解锁！");
                    } else if (shareModel.getShareClick() == 0) {
                        tv_share_info.text("分享进度：还没有朋友点击你的分享哦，如果您还没有分享，" +
                                "抓紧点击下方的立即分享按钮开始把这个课程分享给朋友吧！");
                    } else {
                        tv_share_info.text("分享进度：您的分享已被" + shareClick + "个朋友点击！");
                    }
                    tv_share_info.visible(View.VISIBLE);


                    // Each tap logs the event and shares using the shareModel captured from this
                    // response; no credit request is sent from this screen.
                    btn_download.click(v -> {
                        StatisticsManager.getInstance(appContext).onEvent("2001", "点击分享免费解锁");
                        ShareHelper.newInstance(appContext).shareWithImage(shareModel, new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.toast(response.getMessage());
                            }
                        });
                    });

                } else {
                    // On failure the server message is shown and the screen closes, because there
                    // is nothing to display.
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_share;
    }
}
