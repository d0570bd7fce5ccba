/*
 * A non-cancelable dialog that loops a bundled video and whose button opens VipActivity. onCreate
 * configures the player. playByAsset then copies the asset into the cache directory, plays that
 * copy and calls changeVideoSize to resize the player once it has been laid out. The player field
 * is set in onCreate and read by both helper methods, so they only work after it.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.VipActivity;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;
import com.valsanor.scanner.app.view.main.MVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import max.main.AppContext;

/**
 * 公文检索提醒
 */
public class SpreadSearchVipRemindDialog extends AppBaseDialog {

    Element video_surface_box;

    Element btn_ok;

    Element player_main;

    MVideoPlayer videoPlayer;

    public SpreadSearchVipRemindDialog(AppContext context) {
        super(context);
    }

    private void changeVideoSize() {
        if (videoPlayer == null) {
            return;
        }
        // The height is known only after layout, so the resize waits for the next global layout
        // pass and then removes its own listener so that it runs once.
        videoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width follows height at 580 per 1212, so a height of 606 pixels gives a width of
                // 290.
                int videoHeight = videoPlayer.getHeight();
                RelativeLayout.LayoutParams lp = new RelativeLayout
                        .LayoutParams((int) (((float) videoHeight / (float) 1212) * 580f),
                        videoHeight);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, videoPlayer.getId());

                videoPlayer.setLayoutParams(lp);
                videoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoPlayer = player_main.toView(MVideoPlayer.class);
        videoPlayer.hideTopLayout();
        // Back presses and outside taps do not close this dialog; the OK button dismisses it after
        // opening VipActivity.
        setCancelable(false);
        videoPlayer.hideFullscreenButton();
        videoPlayer.setMainBoxBackgroundColor(appContext.util().getColorHelper().parse("#217346"));
        videoPlayer.setRecyclePlay(true);
        Jzvd.setVideoImageDisplayType(0);


        //播放
        playByAsset("videos", "search_table.mp4");

        //知道了
        btn_ok.click(v -> {
            VipActivity.open();
            dismiss();
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_spread_search_vip_remind;
    }

    public void playByAsset(String path, String fileName) {
        try {
            // For this call the copy goes to dirCache()/videos/search_table.mp4, and any earlier
            // copy there is deleted first, so each show writes a fresh file.
            String fPath = appContext.dirCache() + "/" + path;
            String filePath = appContext.dirCache() + "/" + path + "/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            File fPathFile = new File(fPath);
            if (!fPathFile.exists()) {
                fPathFile.mkdirs();
            }
            InputStream open = appContext.getContext().getResources().getAssets().open(path + "/" + fileName);
            FileOutputStream fos = new FileOutputStream(filePath);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = open.read(buffer)) != -1) {// 循环从输入流读取
                fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
            }
            open.close();
            fos.flush();
            fos.close();
            videoPlayer.setUp(filePath, "", 0);
            videoPlayer.startVideo();
            changeVideoSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
