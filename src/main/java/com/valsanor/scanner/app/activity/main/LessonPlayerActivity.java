/*
 * Plays a lesson's videos and handles collecting, sharing, unlocking and downloading the lesson's
 * courseware. open starts the screen with the lesson id in the intent; onInit prepares the views
 * and flags onResume to call loadData, whose LessonLoader callback stores lessonModel and then
 * sets up the player, the footer buttons and the detail and outline tab fragments. play takes
 * 1-based positions, keeps them as the 0-based currentSession and currentItem, and writes them to
 * the lesson's play history, which initFragments reads back to resume. Most methods depend on
 * lessonModel, which only a successful load sets.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;

import cn.jzvd.Jzvd;

import com.flyco.tablayout.CommonTabLayout;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.App;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.fragment.main.LessonDetailFragment;
import com.valsanor.scanner.app.fragment.main.LessonOutlineFragment;
import com.valsanor.scanner.app.view.main.MVideoPlayer;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.UserModel;
import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import app.dialog.DialogHelper;

import java.util.List;

import max.main.UiElement;
import max.main.android.widget.tab.MTabBarLayout;

import app.model.AppConfigModel;
import app.model.VideoGroupModel;
import app.model.VideoModel;

import app.result.Response;

import app.service.ArticleRequests;
import app.service.CustomerServiceAction;
import app.service.LessonLoader;
import app.service.OrderService;
import app.service.PostRequests;
import app.service.ShareHelper;
import app.service.UserAuthManager;

import app.file.FileUtil;

public class LessonPlayerActivity extends BaseFeatureActivity {
    /**
     * Intent extra key, written by open and read back by getId.
     */
    private static final String KEY_LESSON_ID = "KEY_LESSON_ID";

    Element scrollableLayout;
    Element tabBarMain, llVip;
    MVideoPlayer videoPlayer;
    Element playerMain, rlLessonFooter;
    Element btn_unlock, btn_hasunlock, btn_download;
    /**
     * Created in onInit; used by the collect button for both the collect and the uncollect call.
     */
    PostRequests collectionManager;
    Element ll_service; //点击客服
    Element ll_collect;//点击收藏 iv_lesson_detail_collect

    Element iv_lesson_detail_collect;

    Element ll_share;

    Element llDownloadFile;
    Element iv_download_lesson_file;

    int prePosition = 0;

    Element iv_share_free;

    /**
     * Builds the intent from the context held in curr_max and starts it from the current
     * BaseFeatureActivity. The lesson id reaches the new screen only through the KEY_LESSON_ID
     * extra.
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), LessonPlayerActivity.class);
        intent.putExtra(KEY_LESSON_ID, id);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    /**
     * Returns null when the activity was started without the extra, and that null is then passed
     * on to LessonLoader and ArticleRequests.
     */
    String getId() {
        return getIntent().getStringExtra(KEY_LESSON_ID);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onInit() {
        collectionManager = PostRequests.create(appContext);

        // Top padding equal to the status bar height keeps the scrolling content from sitting
        // under the status bar.
        scrollableLayout.toView().setPadding(0, appContext.statusHeight(), 0, 0);
        videoPlayer = playerMain.toView(MVideoPlayer.class);

        // Paired with the onPageEnd call in onDestroy, which uses the same key.
        StatisticsManager.getInstance(appContext).onPageStart("100", "进入视频页面");
        // Makes the next onResume call loadData(true), which shows the loading indicator; onResume
        // then clears the flag.
        this.isResumeReload = true;
        //点击客服
        ll_service.click((u) -> {
            CustomerServiceAction csAction = CustomerServiceAction.create(appContext);
            csAction.openCustomerService();
        });

        AppConfigModel acm = AppManager.instance(appContext).getAppConfig();

        // Share is shown only when an app config exists and is not in review mode; a missing
        // config also hides it.
        if (acm != null && !acm.isReview()) {
            ll_share.visible(View.VISIBLE);
        } else {
            ll_share.visible(View.GONE);
        }
    }

    /**
     * Set only by a successful load. The click handlers read this field when clicked, not when
     * they were registered, so a reload changes what they act on.
     */
    LessonModel lessonModel;

    /**
     * Registers the tab listener, then requests the lesson from LessonLoader. isLoading only
     * decides whether the loading indicator is opened and closed around the request.
     */
    void loadData(boolean isLoading) {
        tabBarMain.toView(MTabBarLayout.class).setTabBarLayoutListener(new MTabBarLayout.TabBarListener() {

            @Override
            public boolean onSelectItem(int position, MTabBarLayout.TabItem tabItem) {
                return true;
            }

            @Override
            public void onSelectedItem(int position, MTabBarLayout.TabItem tabItem) {
                // Points the collapsing header at the selected tab's fragment, which must
                // implement ScrollableContainer, so header scrolling follows the list that is
                // visible.
                scrollableLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) tabItem.getFragment());
            }

            @Override
            public void onSetItems(List<MTabBarLayout.TabItem> tabItems) {
                // Assumes tab 0 holds the detail fragment and tab 1 the outline fragment; any
                // other order throws ClassCastException here.
                lessonDetailFragment = (LessonDetailFragment) tabItems.get(0).getFragment();

                lessonOutlineFragment = (LessonOutlineFragment) tabItems.get(1).getFragment();

                scrollableLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer(lessonDetailFragment);

                // initFragments does nothing until lessonModel is loaded too, so the work happens
                // in whichever of this callback and the cached-load branch runs last.
                initFragments();
            }

            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout) {

            }

        });

        if (isLoading) appContext.openLoading();
        // The client cache is requested only on the first load of this activity instance. Later
        // calls, such as the reload after unlocking, pass false.
        boolean clientCache = false;
        if (!this.isInit) {
            this.isInit = true;
            clientCache = true;
        }
        LessonLoader.create(appContext).loadLesson(getId(), clientCache, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (isLoading) appContext.closeLoading();
                if (response.isSuccess()) {
                    lessonModel = response.getData(LessonModel.class);
                    // Share-free lessons that still need buying send a logged-in user to
                    // LessonShareFreeActivity; if requireLogin returns false, nothing more
                    // happens. Any other lesson is shared through ShareHelper with an empty
                    // callback.
                    ll_share.click((click) -> {
                        if (lessonModel.isShareFree() && lessonModel.isNeedBuy()) {
                            boolean b = UserAuthManager.create(appContext).requireLogin();
                            if (b) LessonShareFreeActivity.open(lessonModel.getIdInt());
                        } else {
                            ShareHelper.newInstance(appContext).shareArticle(lessonModel, new ResultCallback() {
                                public void onResult(Response response) {
                                }
                            });
                        }
                    });
                    // Toggles the collected state: likeArticle when the lesson is not collected,
                    // otherwise reportPost with the lesson id. The local flag changes only on
                    // success, but the star icon is refreshed and the server message shown as a
                    // toast in both cases.
                    ll_collect.click((click) -> {
                        if (!lessonModel.isCollected()) {
                            StatisticsManager.getInstance(appContext).onEvent("104", "点击视频页面收藏");
                            appContext.openLoading();
                            collectionManager.likeArticle(lessonModel, new ResultCallback() {
                                @Override
                                public void onResult(Response response1) {
                                    if (response1.isSuccess()) {
                                        lessonModel.setCollected(true);
                                    }

                                    updateCollect();
                                    appContext.closeLoading();
                                    appContext.toast(response1.getMessage());
                                }
                            });
                        } else {
                            StatisticsManager.getInstance(appContext).onEvent("109", "点击视频页面移除收藏");
                            appContext.openLoading();
                            collectionManager.reportPost(lessonModel.getId(), new ResultCallback() {
                                @Override
                                public void onResult(Response response1) {

                                    if (response1.isSuccess()) {
                                        lessonModel.setCollected(false);
                                    }

                                    updateCollect();
                                    appContext.closeLoading();
                                    appContext.toast(response1.getMessage());
                                }
                            });
                        }
                    });
                    updateCollect();


                    // A cached response also sets up the player and fills the fragments. A
                    // non-cached one only refreshes the purchase buttons and the outline.
                    if (response.isCached()) {//是缓存，则
                        initVideoPlayer();

                        if (!lessonModel.isNeedBuy()) {
                            AppConfigModel appConfig = AppManager.instance(appContext).getAppConfig();
                            if (appConfig != null) {
                                appConfig.isReview();
                            }
                        }
                        updateNeedBuy();
                        initFragments();
                    } else {
                        updateNeedBuy();
                        updateOutline();
                    }
                } else {
                    appContext.toast(response.getMessage());
                    // A failed load shows the server message and closes the screen.
                    finish();
                }
            }
        });
    };

    /**
     * Requires lessonModel. Shows the filled star when the lesson is collected and the outline
     * star otherwise.
     */
    void updateCollect() {
        if (lessonModel.isCollected()) {
            iv_lesson_detail_collect.image(R.mipmap.icon_star_collect_full);
        } else {
            iv_lesson_detail_collect.image(R.mipmap.icon_star_collect);
        }
    }

    /**
     * Skips silently when the outline tab or the lesson is not ready yet.
     */
    void updateOutline() {
        if (lessonOutlineFragment != null) {
            if (lessonModel != null) {
                lessonOutlineFragment.setLesson(lessonModel);
            }
        }
    }

    /**
     * Needs both fragments and lessonModel. The guards let this be called from onSetItems and from
     * the cached-load branch, in either order.
     */
    void initFragments() {
        if (lessonDetailFragment == null || lessonOutlineFragment == null) {
            return;
        }
        if (lessonModel == null) {
            return;
        }

        lessonDetailFragment.setLesson(lessonModel);
        lessonOutlineFragment.setLesson(lessonModel);

        // The history holds the 1-based session and item saved by play, so a zero means nothing
        // was played. For example, session 2, item 3 and a saved time of 40 lead to play(2, 3,
        // 40000).
        LessonPlayHistoryModel hm = lessonModel.getPlayHistoryModel();
        if (hm != null) {
            if (hm.getSession() > 0 && hm.getItem() > 0) {

                play(hm.getSession(), hm.getItem(), (int) hm.getCurrTime() * 1000);
            }
        }
    }

    /**
     * Shows the lesson image as the poster, loads the first item of the first session without
     * starting it, and installs the progress and next/previous listeners. Returns at once if the
     * activity is finishing.
     */
    void initVideoPlayer() {
        if (isFinishing()) return;
        UiElement uiElement = appContext.element(videoPlayer.posterImageView);

        uiElement.adjustViewBounds(true);
        uiElement.scaleType(ImageView.ScaleType.CENTER_CROP);
        uiElement.loadImageFadeIn(lessonModel.getImage());

        if (lessonModel.getSessions() != null && lessonModel.getSessions().size() > 0) {
            if (lessonModel.getSessions().get(0).getItems() != null && lessonModel.getSessions().get(0).getItems().size() > 0) {
                String url = lessonModel.getSessions().get(0).getItems().get(0).getVideoUrl();
                AppPropManager appPropManager = AppPropManager.create(appContext);
                boolean isAcc = appPropManager.isEnableCache();
                // When caching is enabled, the URL is replaced by the app component's proxy URL;
                // play does the same.
                if (isAcc) {
                    url = App.getComponent(appContext.getContext()).getProxyUrl(url);
                }
                videoPlayer.setUp(url, lessonModel.getTitle(), 0);
                videoPlayer.setOnProgressListener(new MVideoPlayer.OnProgressListener() {
                    @Override
                    public void onProgress(int progress, long position, long duration) {
                        // Each progress tick stores the current position in the play history,
                        // which initFragments uses to resume.
                        lessonModel.getPlayHistoryModel().saveCurrTime(position);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }
                });

                // These indexes are 0-based, unlike the 1-based arguments of play.
                currentSession = 0;
                currentItem = 0;

                updateSwitchPlayer();
            }
        }

        videoPlayer.setOnSwitchPlayListener(new MVideoPlayer.OnSwitchPlayListener() {
            @Override
            public void onPlayNext() {
                // Moves to the next item, wrapping to the first item of the next session. For
                // example, at session 0, item 2 of a 3-item session, it wraps to session 1, item 0
                // and calls play(2, 1) after converting to 1-based.
                int nextSession = currentSession, nextItem = currentItem + 1;
                if (nextItem >= lessonModel.getSessions().get(currentSession).getItems().size()) {
                    nextItem = 0;
                    nextSession += 1;
                }
                play(nextSession + 1, nextItem + 1);
            }

            @Override
            public void onPlayPrevious() {
                // Steps back one item or, at item 0, jumps to the last item of the previous
                // session. From session 1, item 0, with 3 items in session 0, it calls play(1, 3).
                int nextSession = currentSession, nextItem = currentItem;
                if (nextItem <= 0) {
                    nextSession = nextSession - 1;
                    // last item of the previous session
                    nextItem = lessonModel.getSessions().get(Math.max(nextSession, 0)).getItems().size() - 1;
                } else {
                    nextItem = nextItem - 1;
                }
                play(nextSession + 1, nextItem + 1);
            }

        });


    }

    /**
     * 0-based indexes of the loaded item. They are set by initVideoPlayer and play, and read by
     * the switch listeners, updateSwitchPlayer and the id getters.
     */
    int currentSession = 0, currentItem = 0;

    public int getCurrentSession() {
        return this.currentSession;
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public boolean isPlaying() {
        // 5 is the player's playing state
        return videoPlayer.state == 5;
    }

    /**
     * Returns null when there is no lesson or no sessions. The catch also turns an out-of-range
     * index into null.
     */
    public String getCurrentSessionId() {
        try {
            if (lessonModel != null) {
                if (lessonModel.getSessions() != null) {
                    if (lessonModel.getSessions().size() > 0) {
                        return lessonModel.getSessions().get(currentSession).getId();
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Works like getCurrentSessionId one level deeper, returning the current item's id, or null.
     */
    public String getCurrentItemId() {
        try {
            if (lessonModel != null) {
                if (lessonModel.getSessions() != null) {
                    if (lessonModel.getSessions().size() > 0) {
                        if (lessonModel.getSessions().get(currentSession).getItems() != null) {
                            if (lessonModel.getSessions().get(currentSession).getItems().size() > 0) {
                                return lessonModel.getSessions().get(currentSession).getItems().get(currentItem).getId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Previous is disabled only at the very first item, and next only at the very last. With
     * sessions of 3 and 4 items, next turns off at currentSession 1, currentItem 3.
     */
    void updateSwitchPlayer() {
        appContext.util().getLogger().debug(LessonPlayerActivity.class, "updateSwitchPlayer");
        if (lessonModel != null) {
            if (currentSession == 0 && currentItem == 0) {
                videoPlayer.setHasPrevious(false);
                appContext.util().getLogger().debug(LessonPlayerActivity.class, "setHasPrevious false");
            } else {
                videoPlayer.setHasPrevious(true);
                appContext.util().getLogger().debug(LessonPlayerActivity.class, "setHasPrevious true");
            }

            if (currentSession == lessonModel.getSessions().size() - 1 && currentItem == lessonModel.getSessions().get(currentSession).getItems().size() - 1) {
                videoPlayer.setHasNext(false);
                appContext.util().getLogger().debug(LessonPlayerActivity.class, "setHasNext false");
            } else {
                videoPlayer.setHasNext(true);
                appContext.util().getLogger().debug(LessonPlayerActivity.class, "setHasNext true");
            }
        }
    }

    /**
     * Hides the download row when the lesson's extend file URL is empty. Otherwise its click
     * copies the URL to the clipboard and offers to send it to QQ through FileUtil; the second
     * button does nothing.
     */
    void showDownloadFile() {
        String url = lessonModel.getExtend().getFile();
        if (appContext.util().getStringHelper().isEmpty(url)) {
            llDownloadFile.visible(View.GONE);
        } else {
            llDownloadFile.visible(View.VISIBLE);
            llDownloadFile.click(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement ui) {
                    appContext.clipboardText(url);
                    appContext.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            FileUtil.sendTextToQQ(appContext.getContext(), url);
                        }
                    }, new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Switches the footer between the locked and unlocked layouts and sets their click handlers.
     * Each call first hides the share-free badge and then resets the visibility of every button.
     */
    void updateNeedBuy() {
        if (lessonModel != null) {
            iv_share_free.visible(View.GONE);

            if (lessonModel.isNeedBuy()) {
                if (lessonModel.isShareFree()) {
                    iv_share_free.visible(View.VISIBLE);

                    // Tapping the badge only hides it.
                    iv_share_free.click((click) -> {
                        iv_share_free.visible(View.GONE);
                    });
                }
                // The label starts with the coin cost, so a cost of 30 puts 30 in front of the
                // unlock text.
                String buyText = lessonModel.getConsumeCoin() + " 学习币解锁课程";
                btn_unlock.text(buyText);

                llVip.click((ui) -> {
                    StatisticsManager.getInstance(appContext).onEvent("102", "点击视频页面VIP充值");
                    CoinChangeActivity.open();
                });

                // Unlocking asks for confirmation, requires login, then calls
                // OrderService.fetchPostDetail with the lesson id. Success reloads through
                // loadData(false), so the unlocked state comes from the server. An error response
                // opens a dialog that cannot be cancelled and offers the VIP and coin recharge
                // screens. The loading indicator closes in every case.
                btn_unlock.click(new UiElement.ClickListener() {
                    @Override
                    public void onClick(UiElement ui) {
                        StatisticsManager.getInstance(appContext).onEvent("103", "点击视频页面解锁");
                        if (lessonModel.isNeedBuy()) {
                            appContext.confirm("确定要消耗" + lessonModel.getConsumeCoin() + "学习币解锁课程吗？", new DialogHelper.ButtonClickListener() {
                                @Override
                                public void onClick() {
                                    boolean hasLogin = UserAuthManager.create(appContext).requireLogin();
                                    if (hasLogin) {
                                        appContext.openLoading();
                                        OrderService.create(appContext).fetchPostDetail(lessonModel.getId(), new ResultCallback() {
                                            @Override
                                            public void onResult(Response response1) {
                                                if (response1.isSuccess()) {
                                                    StatisticsManager.getInstance(appContext).onEvent("108", "成功消耗资源币解锁课程");
                                                    loadData(false);
                                                    appContext.toast(response1.getMessage());
                                                } else if (response1.isError()) {
                                                    AlertDialog.Builder dg = new AlertDialog.Builder(appContext.getContext());
                                                    dg.setCancelable(false);
                                                    dg.setTitle("友情提示：").setMessage(response1.getMessage());
                                                    dg.setNeutralButton("去开通VIP", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface v, int leftButton) {
                                                            CoinChangeActivity.open();
                                                        }
                                                    });
                                                    dg.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface v, int rightButton) {

                                                        }
                                                    });
                                                    dg.setNegativeButton("去充值学习币", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface v, int rightButton) {
                                                            CoinRechargeActivity.open();
                                                        }
                                                    });
                                                    dg.show();
                                                }
                                                appContext.closeLoading();
                                            }
                                        });
                                    }
                                }
                            }, new DialogHelper.ButtonClickListener() {
                                @Override
                                public void onClick() {

                                }
                            });

                        }
                    }
                });

                showDownloadFile();

                btn_unlock.visible(View.VISIBLE);
                btn_hasunlock.visible(View.GONE);
                btn_download.visible(View.GONE);
                iv_download_lesson_file.visible(View.GONE);
                // Without a courseware file the download icon stays hidden and gets no click
                // handler.
                if (!appContext.util().getStringHelper().isNotEmpty(lessonModel.getExtend().getFile())) {
                    return;
                }
                iv_download_lesson_file.visible(View.VISIBLE);
                iv_download_lesson_file.click(getLessonFileClick());
            } else {
                btn_hasunlock.visible(View.VISIBLE);
                btn_unlock.visible(View.GONE);
                btn_download.visible(View.GONE);
                iv_download_lesson_file.visible(View.GONE);
                // An unlocked lesson with a file shows btn_download instead of the
                // already-unlocked button.
                if (!appContext.util().getStringHelper().isNotEmpty(lessonModel.getExtend().getFile())) {
                    return;
                }
                btn_hasunlock.visible(View.GONE);
                btn_unlock.visible(View.GONE);
                btn_download.visible(View.VISIBLE);
                btn_download.click(getLessonFileClick());
            }
        }
    }

    /**
     * Reads the file URL when clicked, so it always follows the latest lessonModel. Copies the URL
     * and offers to send it to QQ.
     */
    UiElement.ClickListener getLessonFileClick() {
        return new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement ui) {
                String url = lessonModel.getExtend().getFile();
                appContext.clipboardText(url);
                appContext.confirm("提示：", "配套课件下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        FileUtil.sendTextToQQ(appContext.getContext(), url);
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            }
        };
    }

    LessonDetailFragment lessonDetailFragment;
    LessonOutlineFragment lessonOutlineFragment;
    /**
     * Becomes true on the first loadData, so only that call asks for the client cache.
     */
    boolean isInit = false;

    @Override
    public void onBackPressed() {
        // When the player library handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all player videos when the activity is destroyed.
        Jzvd.releaseAllVideos();
        StatisticsManager.getInstance(appContext).onPageEnd("100", "进入视频页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands pausing and resuming of playback to the player library, following the activity
        // lifecycle.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        // Reloads only when the flag was set, by onInit or setResumeReload, and then clears it so
        // later resumes do not reload.
        if (isResumeReload) {
            loadData(true);
            isResumeReload = false;
        }
    }

    /**
     * Read and cleared by onResume.
     */
    boolean isResumeReload = false;

    public void setResumeReload(boolean isResumeReload) {
        this.isResumeReload = isResumeReload;
    }

    /**
     * Uses the app config to decide between playing at once from 0 and going through
     * showAdAfterPlay. Lessons that need buying, when ads are enabled, take the first branch. For
     * the rest, a missing config, a config not in review mode or ads turned off play at once,
     * while a free lesson in review mode with ads on goes through showAdAfterPlay.
     */
    public void play(int session, int item) {
        //获取广告配置
        AppConfigModel config = AppManager.instance(appContext).getAppConfig();
        boolean isNeedBuy = lessonModel.isNeedBuy();
        if (isNeedBuy && config != null && config.isShowAd()) {
            UserModel user = UserAuthManager.create(appContext).getUser();
            if (user != null && user.isVip()) {
                return;
            }
        } else if (config == null || !config.isReview() || !config.isShowAd()) {
            play(session, item, 0);
            return;
        }
        showAdAfterPlay(session, item);
    }

    /**
     * Takes a 1-based session and item. Every item's selected flag is cleared first, so a request
     * that fails the range checks, or hits a locked video, leaves no item marked selected.
     */
    public void play(int session, int item, int seek) {
        if (isFinishing()) return;
        for (VideoGroupModel session_current : lessonModel.getSessions()) {
            for (VideoModel item_current : session_current.getItems()) {
                item_current.setSelected(false);
            }
        }

        if (lessonModel.getSessions() == null) return;
        // Range checks against the 1-based arguments: session 3 needs at least 3 sessions, and
        // item 2 needs at least 2 items in that session.
        if (!(lessonModel.getSessions().size() >= session)) return;
        if (lessonModel.getSessions().get(session - 1).getItems() == null) return;
        if (!(lessonModel.getSessions().get(session - 1).getItems().size() >= item)) return;

        VideoModel vm = lessonModel.getSessions().get(session - 1).getItems().get(item - 1);

        // A locked video leaves the position unchanged. Accepting the dialog fires btn_unlock's
        // click, which runs the unlock flow that updateNeedBuy set on it.
        if (vm.isVideoLocked()) {
            appContext.confirm("本节课需要解锁后才可以继续观看，是否要解锁？", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    btn_unlock.click();
                }
            }, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {

                }
            });
            return;
        }

        // Converts to the 0-based fields before updateSwitchPlayer reads them.
        currentSession = (session - 1);
        currentItem = item - 1;
        updateSwitchPlayer();

        vm.setSelected(true);

        // Refreshes the outline list so it shows the newly selected item as selected.
        if (lessonOutlineFragment != null) {
            RecyclerView.Adapter sessionAdapter = lessonOutlineFragment.getSessionAdapter();
            if (sessionAdapter != null) {
                sessionAdapter.notifyDataSetChanged();
            }
        }
        String url = vm.getVideoUrl();

        AppPropManager appPropManager = AppPropManager.create(appContext);
        boolean isAcc = appPropManager.isEnableCache();
        if (isAcc) {
            url = App.getComponent(appContext.getContext()).getProxyUrl(url);
        }
        videoPlayer.setUp(url, vm.getName(), 0);
        videoPlayer.startVideo();
        ArticleRequests.create(appContext).loadArticle(getId());

        // Saves the 1-based position, the lesson image, both titles and the current time;
        // initFragments later uses these to resume.
        LessonPlayHistoryModel hm = lessonModel.getPlayHistoryModel();
        if (hm != null) {
            hm.saveSession(session);
            hm.saveItem(item);
            hm.saveImage(lessonModel.getImage());
            hm.saveTitle(lessonModel.getTitle());
            hm.saveItemTitle(vm.getName());
            hm.savePlayTime(appContext.util().getTimeUtils().now());
        }
        // Scrolls the header pager back to the top each time a video starts.
        scrollableLayout.toView(HeaderViewPager.class).scrollTo(0, 0);
    }

    public void openAd() {
    }


    /**
     * Calls openAd first, then plays the item from position 0.
     */
    void showAdAfterPlay(int session, int item) {
        openAd();
        play(session, item, 0);
    }

}
