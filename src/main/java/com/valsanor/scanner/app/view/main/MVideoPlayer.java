/*
 * Extends the JzvdStd player view with its own layout, a playback speed picker, previous/next
 * buttons shown when a video finishes, optional looping, and hooks that pass playing and progress
 * events on to listeners. init looks up the extra views, restores the last chosen speed from app
 * properties and wires the click handlers. The chosen speed is applied in onStatePlaying, or at
 * once if the player is already playing when it is picked. Callers set the hasPrevious/hasNext
 * flags and the listeners before playback, because updateStartImage reads those flags when the
 * state reaches auto complete.
 */
package com.valsanor.scanner.app.view.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import max.main.AppContext;
import max.main.UiElement;

public class MVideoPlayer extends JzvdStd {

    RelativeLayout rl_bg_main_box;
    RelativeLayout layout_top_box;//顶部栏

    RelativeLayout rl_fullscreen;

    PopupWindow speedPopWindow;
    TextView tv_speed;

    /**
     * Speeds offered in the picker; each popup item stores its index here as its tag, so the array
     * order decides which speed a tap selects.
     */
    String[] mSpeeds = new String[]{
            "0.7", "1.0", "1.2", "1.5", "2.0"
    };
    /**
     * Selected speed as text such as "1.5", saved under the "mq_video_player_speed" property; it
     * holds whatever init read or defaulted.
     */
    String mCurrSpeeds;

    AppContext appContext;

    LinearLayout ll_play_previous, ll_play_next;

    LinearLayout ll_center_action_box;

    /**
     * Read only when playback completes, to decide whether the previous/next buttons appear.
     */
    boolean hasPrevious = false;
    boolean hasNext = false;
    /**
     * When true, completion restarts the same video.
     */
    boolean isRecyclePlay = false;

    OnSwitchPlayListener onSwitchPlayListener;
    OnStatePlayingListener onStatePlayingListener;
    OnProgressListener onProgressListener;

    public MVideoPlayer(Context context) {
        super(context);
    }

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the previous and next buttons the same square size as the start button by editing
     * their existing layout params.
     */
    @Override
    public void changeStartButtonSize(int size) {
        super.changeStartButtonSize(size);
        ViewGroup.LayoutParams lp_p = findViewById(R.id.play_pre).getLayoutParams();
        lp_p.height = size;
        lp_p.width = size;
        ViewGroup.LayoutParams lp_n = findViewById(R.id.play_next).getLayoutParams();
        lp_n.height = size;
        lp_n.width = size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_mvideo_player;
    }

    /**
     * Wraps the poster view in a new UiElement on each call.
     */
    public UiElement getPosterImageView(){
        return new UiElement(findViewById(R.id.poster));
    }

    /**
     * The null check makes this a no-op if called before init has assigned the view; the same
     * holds for the other show/hide helpers.
     */
    public void hideFullscreenButton() {
        if (rl_fullscreen != null) {
            rl_fullscreen.setVisibility(View.GONE);
        }
    }

    public void hideTopLayout() {
        if (layout_top_box != null) {
            layout_top_box.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any click or state callback here, since they use the views and appContext
     * assigned below.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        appContext = new AppContext(context);

        tv_speed = findViewById(R.id.tv_speed);
        ll_play_previous = findViewById(R.id.ll_play_previous);
        ll_play_next = findViewById(R.id.ll_play_next);
        ll_center_action_box = findViewById(R.id.ll_center_action_box);
        rl_fullscreen = findViewById(R.id.rl_fullscreen);
        
        rl_bg_main_box = findViewById(R.id.rl_bg_main_box);
        layout_top_box = findViewById(R.id.layout_top_box);

        // Speed saved by an earlier selection; on M and above an empty value falls back to "1.0",
        // while below M the speed button is hidden and the value is left as read.
        mCurrSpeeds = appContext.prop("mq_video_player_speed", String.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (appContext.util().getStringHelper().isEmpty(mCurrSpeeds)) {
                mCurrSpeeds = "1.0";
            }
            tv_speed.setText(mCurrSpeeds + "X");
            tv_speed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The auto-hide timer is paused while the popup is open and restarted when an
                    // item is picked, so the controls stay up during the choice.
                    cancelDismissControlViewTimer();
                    LinearLayout layout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_mvideo_player_speed, null);
                    View.OnClickListener speedOnClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDismissControlViewTimer();
                            // The tag is the item's index in mSpeeds; e.g. tapping the "1.5X" item
                            // gives tag 3, mCurrSpeeds "1.5" and the label "1.5X".
                            int position = (int) v.getTag();
                            mCurrSpeeds = mSpeeds[position];
                            tv_speed.setText(mCurrSpeeds + "X");
                            // Saving the value lets a later player read this speed back in init.
                            appContext.prop("mq_video_player_speed", mCurrSpeeds);
                            if (speedPopWindow != null) {
                                speedPopWindow.dismiss();
                            }
                            // 5: playing
                            if (state == 5) {
                                // Outside the playing state the new speed is only stored;
                                // onStatePlaying applies it when playback starts.
                                float speed = Float.parseFloat(mCurrSpeeds);
                                mediaInterface.setSpeed(speed);
                            }
                        }
                    };
                    // Builds one item per speed, at the same child index as in the array, and
                    // highlights the item equal to the current speed.
                    for (int i = 0; i < mSpeeds.length; i++) {
                        TextView itemView = (TextView) View.inflate(getContext(), R.layout.view_mvideo_player_speed_item, null);
                        itemView.setText(mSpeeds[i] + "X");
                        itemView.setTag(i);
                        layout.addView(itemView, i);
                        itemView.setOnClickListener(speedOnClick);
                        if (mSpeeds[i].equals(mCurrSpeeds)) {
                            itemView.setTextColor(Color.parseColor("#fff85959"));
                        }
                    }
                    // A new popup is built on every tap, replacing the earlier reference.
                    speedPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    speedPopWindow.setContentView(layout);
                    speedPopWindow.showAsDropDown(tv_speed);

                    // measure(0, 0) asks for the unconstrained size of the item list, which the
                    // offsets below use.
                    layout.measure(0, 0);
                    // Horizontal offset: shifted left by a third of the button width.
                    int w = tv_speed.getMeasuredWidth() / 3;

                    // in normal screen (0) the popup is lifted above the speed button
                    int h = tv_speed.getMeasuredHeight() / 3;
                    // In fullscreen h stays a third of the button height; only normal screen uses
                    // the larger offset of list height plus button height plus a small gap.
                    if (screen == 0)
                        h = layout.getMeasuredHeight() + tv_speed.getMeasuredHeight() + appContext.px(5);

                    int xoff = 2;
                    // Repositions the popup relative to tv_speed, with its width set to twice the
                    // measured list width and its height to the measured list height.
                    speedPopWindow.update(tv_speed, -w, -h,  Math.round(layout.getMeasuredWidth()*xoff), layout.getMeasuredHeight());

                }
            });

            tv_speed.setVisibility(View.VISIBLE);
        } else {
            tv_speed.setVisibility(View.GONE);
        }


        // Back leaves fullscreen when screen is 1; otherwise it finishes the host only if it is a
        // BaseFeatureActivity and does nothing for other contexts.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == 1) {
                    //quit fullscreen
                    Jzvd.backPress();
                } else {
                    if (context instanceof BaseFeatureActivity) {
                        ((BaseFeatureActivity) context).finish();
                    }
                }
            }
        });


        // Previous/next only notify the listener, which must load the other video; with no
        // listener the taps do nothing.
        ll_play_previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onSwitchPlayListener != null) {
                    onSwitchPlayListener.onPlayPrevious();
                }
            }
        });
        ll_play_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onSwitchPlayListener != null) {
                    onSwitchPlayListener.onPlayNext();
                }
            }
        });
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isHasPrevious() {
        return hasPrevious;
    }

    /**
     * Passes progress on after the base class has updated its own UI.
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * With looping on, completion restarts the current video through startVideo, after the base
     * completion handling.
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (isRecyclePlay) {
            startVideo();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Applies the stored speed each time playback enters the playing state, so a speed chosen
        // while paused takes effect here; values of zero or less are skipped and a failing
        // setSpeed is only logged.
        if (appContext.util().getStringHelper().isNotEmpty(mCurrSpeeds)) {
            float speed = Float.parseFloat(mCurrSpeeds);
            if (speed > 0) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaInterface.setSpeed(speed);
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // Hides the previous/next buttons that updateStartImage shows on completion.
        ll_play_previous.setVisibility(GONE);
        ll_play_next.setVisibility(GONE);

        if (onStatePlayingListener != null) {
            onStatePlayingListener.onStatePlaying();
        }
    }

    /**
     * Replaces the base version without calling it, so that ll_center_action_box gets the same
     * visibility as the start button.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingProgress, int posterImg, int bottomProCon, int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        ll_center_action_box.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingProgress);
        posterImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(bottomProCon);
        mRetryLayout.setVisibility(retryLayout);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPrevious(boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public void setMainBoxBackgroundColor(int color) {
        if (rl_bg_main_box != null) {
            rl_bg_main_box.setBackgroundColor(color);
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setOnStatePlayingListener(OnStatePlayingListener onStatePlayingListener) {
        this.onStatePlayingListener = onStatePlayingListener;
    }

    public void setOnSwitchPlayListener(OnSwitchPlayListener onSwitchPlayListener) {
        this.onSwitchPlayListener = onSwitchPlayListener;
    }

    public void setRecyclePlay(boolean recyclePlay) {
        isRecyclePlay = recyclePlay;
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Back stays visible in normal screen, where it finishes the activity.
        backButton.setVisibility(VISIBLE);
    }

    public void showFullscreenButton() {
        if (rl_fullscreen != null) {
            rl_fullscreen.setVisibility(View.VISIBLE);
        }
    }

    public void showTopLayout() {
        if (layout_top_box != null) {
            layout_top_box.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the center button per state; in the error state the button is hidden and its image
     * left unchanged, and any other state shows the play image without changing visibility.
     */
    @Override
    public void updateStartImage() {

        // states: 5 playing, 8 error, 7 auto complete
        if (state == 5) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.mq_video_player_click_pause_selector);
        } else if (state == 8) {
            startButton.setVisibility(INVISIBLE);

        } else if (state == 7) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(View.GONE);

            // Next/previous appear only after completion and only when flagged; e.g. hasNext true
            // and hasPrevious false shows just the next button.
            if (isHasNext()) {
                ll_play_next.setVisibility(VISIBLE);
            } else {
                ll_play_next.setVisibility(GONE);
            }

            if (isHasPrevious()) {
                ll_play_previous.setVisibility(VISIBLE);
            } else {
                ll_play_previous.setVisibility(GONE);
            }
        } else {
            startButton.setImageResource(R.drawable.mq_video_player_click_play_selector);
        }

        // Runs for every state, so the replay text is never shown.
        replayTextView.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host to load the adjacent video when ll_play_previous or ll_play_next is
     * tapped.
     */
    public interface OnSwitchPlayListener {
        void onPlayPrevious();

        void onPlayNext();
    }

    public interface OnStatePlayingListener {
        void onStatePlaying();
    }

    /**
     * Receives the same arguments as the base progress callbacks, after the base class has handled
     * them.
     */
    public interface OnProgressListener {
        void onProgress(int progress, long position, long duration);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

}
