/*
 * Plays a VideoItem's video in an MVideoPlayer and covers items that are not unlocked with a lock
 * overlay. Tapping the overlay forwards to the host VideoActivity's lock. Playback pauses and
 * resumes with the fragment's visibility through Jzvd's static calls, and all videos are released
 * on destroy.
 */
package com.valsanor.scanner.app.fragment.main;

import android.view.View;

import app.model.VideoItem;

import cn.jzvd.Jzvd;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.VideoActivity;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.app.view.main.MVideoPlayer;

import max.main.UiElement;

public class VVideoFragment extends LayoutFragment {

    Element playerMain;

    Element rl_lock;

    VideoItem model;

    MVideoPlayer videoPlayer;

    /**
     * Last URL handed to the player; it stays null until a model with a non-empty URL arrives.
     */
    String videoUrl = null;

    @Override
    public int onLayout() {
        return R.layout.fragment_v_video;
    }

    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    @Override
    public void onInit(UiElement view) {

        videoPlayer = playerMain.toView(MVideoPlayer.class);

        videoPlayer.hideTopLayout();
        videoPlayer.hideFullscreenButton();
        videoPlayer.setMainBoxBackgroundColor(appContext.util().getColorHelper().parse("#000000"));
        videoPlayer.setRecyclePlay(true);

        Jzvd.setVideoImageDisplayType(0);

        // Applies a model that was set before the player existed, and marks this call as the
        // initial one so the poster is loaded.
        setArticle(model, true);

        rl_lock.click(el -> {
            // Only acts while a model is present and still locked.
            if (model != null && !model.isUnlocked()) {
                appContext.getActivity(VideoActivity.class).lock();
            }
        });

    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        Jzvd.goOnPlayOnPause();
    }

    public void setArticle(VideoItem m, boolean isInit) {
        model = m;
        if (model != null && videoPlayer != null) {

            // First non-empty URL: store it, set it up and start. Example: videoUrl null, model
            // URL "a" gives setUp("a") and startVideo. If the stored URL is non-empty and the new
            // one is empty, the player is cleared. If both are non-empty, the current video keeps
            // playing even when the URL differs.
            if (appContext.util().getStringHelper().isEmpty(videoUrl) && appContext.util().getStringHelper().isNotEmpty(model.getVideoUrl())) {
                videoUrl = model.getVideoUrl();

                videoPlayer.setUp(videoUrl, "", 0);

                videoPlayer.startVideo();
            } else if (appContext.util().getStringHelper().isNotEmpty(videoUrl) && appContext.util().getStringHelper().isEmpty(model.getVideoUrl())) {
                videoUrl = model.getVideoUrl();

                videoPlayer.setUp("", "", 0);

            } else if (appContext.util().getStringHelper().isEmpty(videoUrl)) {
                videoPlayer.setUp("", "", 0);
            }

            // The poster is loaded only on the initial call, not on later updates.
            if (isInit) {
                videoPlayer.getPosterImageView().loadImage(model.getVideoImage());
            }

            if (model.isUnlocked()) {
                rl_lock.visible(View.GONE);
            } else {
                rl_lock.visible(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
