/*
 * Plays a VideoModel's video in an MVideoPlayer whose next and previous controls forward to
 * WeLessonPlayerActivity. Each setLessonItem restarts playback and refreshes whether next or
 * previous exist. Playback pauses and resumes with the fragment's visibility through Jzvd, and all
 * videos are released on destroy.
 */
package com.valsanor.scanner.app.fragment.main;

import app.model.VideoModel;

import cn.jzvd.Jzvd;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.WeLessonPlayerActivity;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.app.view.main.MVideoPlayer;

import max.main.UiElement;

public class WeLessonVideoFragment extends LayoutFragment {

    Element playerMain;

    VideoModel model;

    MVideoPlayer videoPlayer;

    String videoUrl = null;

    @Override
    public int onLayout() {
        return R.layout.fragment_welesson_video;
    }

    @Override
    public void onInit(UiElement view) {

        videoPlayer = playerMain.toView(MVideoPlayer.class);

        videoPlayer.hideTopLayout();
        videoPlayer.hideFullscreenButton();
        videoPlayer.setMainBoxBackgroundColor(appContext.util().getColorHelper().parse("#000000"));

        videoPlayer.setOnSwitchPlayListener(new MVideoPlayer.OnSwitchPlayListener() {
            @Override
            public void onPlayNext() {
                // Under any other host activity, the next and previous controls do nothing.
                if (appContext.getActivity() instanceof WeLessonPlayerActivity) {
                    appContext.getActivity(WeLessonPlayerActivity.class).playNext();
                }
            }

            @Override
            public void onPlayPrevious() {
                if (appContext.getActivity() instanceof WeLessonPlayerActivity) {
                    appContext.getActivity(WeLessonPlayerActivity.class).playPrevious();
                }
            }
        });

        Jzvd.setVideoImageDisplayType(0);

        // Applies a model that was set before the player existed.
        setLessonItem(model);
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

    public void setLessonItem(VideoModel m) {
        model = m;

        if (model != null && videoPlayer != null) {
            // Every call replaces the URL and restarts playback, even for the same item.
            videoUrl = model.getVideoUrl();

            videoPlayer.setUp(videoUrl, "", 0);

            videoPlayer.getPosterImageView().loadImage(model.getVideoImage());

            videoPlayer.startVideo();

            if (appContext.getActivity() instanceof WeLessonPlayerActivity) {
                WeLessonPlayerActivity weLessonPlayerActivity = appContext.getActivity(WeLessonPlayerActivity.class);

                // The flags are read again after each item switch, so the controls match the
                // activity's current position.
                videoPlayer.setHasNext(weLessonPlayerActivity.hasNext());
                videoPlayer.setHasPrevious(weLessonPlayerActivity.hasPrevious());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
