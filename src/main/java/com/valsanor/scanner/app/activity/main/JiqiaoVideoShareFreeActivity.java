/*
 * Shows how far the user has got in unlocking one article by sharing it. open puts the post id in
 * the intent, and onInit reads it back and requests the share record. On success it fills the step
 * image and a progress message and wires the share button; on failure it toasts the server message
 * and closes the screen. The page-start event in onInit and the page-end event in onDestroy use
 * the same id, so they pair up for statistics.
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

public class JiqiaoVideoShareFreeActivity extends BaseFeatureActivity {

    /**
     * The id travels under the "post_id" extra, which is the key onInit reads, so both sides must
     * change together.
     */
    public static void open(int id) {
        Intent intent = new Intent(curr_max.getContext(), JiqiaoVideoShareFreeActivity.class);
        intent.putExtra("post_id", id);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    Element tv_share_info;
    Element iv_img;
    Element btn_download;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance(appContext).onPageEnd("3006", "进入分享免费解锁技巧页面");
    }

    @Override
    protected void onInit() {
        StatisticsManager.getInstance(appContext).onPageStart("3006", "进入分享免费解锁技巧页面");
        showNavBar("分享免费解锁技巧", true);
        // The loading indicator is closed at the top of the callback, so it goes away on both
        // success and failure.
        appContext.openLoading();
        // If the extra is missing, the id defaults to 0 and is still sent to the request.
        int postId = getIntent().getIntExtra("post_id", 0);
        ShareHelper.newInstance(appContext).requestArticle(postId, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                appContext.closeLoading();
                if (response.isSuccess()) {
                    ShareModel shareModel = response.getData(ShareModel.class);
                    int shareClick = shareModel.getShareClick();

                    iv_img.loadImage(shareModel.getStepImage());
                    iv_img.visible(View.VISIBLE);

                    // The finished flag wins whatever the count. Otherwise a count of 0 prompts
                    // the user to share, and a count of 3 shows "3" without the unlocked wording.
                    if (shareModel.isFinish()) {
                        tv_share_info.text("分享进度：您的分享已被" + shareClick + "个朋友点击，小技巧已经解锁！");
                    } else if (shareModel.getShareClick() == 0) {
                        tv_share_info.text("分享进度：还没有朋友点击你的分享哦，如果您还没有分享，" +
                                "抓紧点击下方的立即分享按钮开始把这个课程分享给朋友吧！");
                    } else {
                        tv_share_info.text("分享进度：您的分享已被" + shareClick + "个朋友点击！");
                    }
                    tv_share_info.visible(View.VISIBLE);

                    // The listener captures shareModel and postId from this response. Each tap
                    // fires both requests below independently, without waiting for either one.
                    btn_download.click(v -> {
                        StatisticsManager.getInstance(appContext).onEvent("3007", "在分享解锁页面点击分享");

                        // The credit request sends the id as a string and ignores its response;
                        // only the share result further down reaches the user as a toast.
                        ShareHelper.newInstance(appContext).requestShareCredit(String.valueOf(postId), new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                // result is ignored
                            }
                        });

                        ShareHelper.newInstance(appContext).shareWithImage(shareModel, new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.toast(response.getMessage());
                            }
                        });
                    });
                } else {
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_jiqiao_video_share_free;
    }
}
