/*
 * Full-screen player for a single video link passed in through the intent. open stores url and
 * title extras and starts the activity. onInit reads them back, configures the MVideoPlayer held
 * by player_main and starts playback, or shows a toast and closes when the link is unusable.
 * onDestroy releases playback only when a player was actually set up.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;

import cn.jzvd.Jzvd;

import com.gyf.immersionbar.ImmersionBar;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.view.main.MVideoPlayer;

public class VerticalVideoActivity extends BaseFeatureActivity {
    MVideoPlayer videoPlayer;
    Element player_main;
    Element video_surface_box;

    @Override
    protected int onLayout() {
        return R.layout.activity_vertical_video;
    }

    @Override
    protected void onInit() {
        ImmersionBar.with(this).barColor(R.color.colorBlackCun).
                statusBarDarkFont(false).init();
        // Pads the top of the box by the status bar height so the video area starts below the bar.
        video_surface_box.toView().setPadding(0, appContext.statusHeight(), 0, 0);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // A title the helper reports as empty is replaced by an empty string before it reaches
        // setUp.
        title = appContext.util().getStringHelper().isEmpty(title) ? "" : title;
        // Only absolute http(s) links are played
        if (appContext.util().getStringHelper().isNotEmpty(url) && url.indexOf("http") == 0) {
            videoPlayer = player_main.toView(MVideoPlayer.class);
            videoPlayer.hideFullscreenButton();
            videoPlayer.setMainBoxBackgroundColor(appContext.util().getColorHelper().parse("#217346"));
            videoPlayer.setRecyclePlay(true);
            videoPlayer.setUp(url, title, 0);
            videoPlayer.startVideo();
            Jzvd.setVideoImageDisplayType(0);
        } else {
            appContext.toast("\u89c6\u9891\u94fe\u63a5\u4e0d\u6b63\u786e\uff01");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoPlayer is assigned only on the valid-url path, so a screen closed by the else
        // branch in onInit skips the release.
        if (videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    public static void open(String url, String title) {
        // The extra keys "url" and "title" must match the ones onInit reads.
        Intent intent = new Intent(curr_max.getContext(), VerticalVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        curr_max.startActivity(intent);
    }
}
