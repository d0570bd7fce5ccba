/*
 * Shows one lesson, chosen by the "id" intent extra, with a detail tab and a list tab plus footer
 * controls for unlocking, downloading courseware, sharing and collecting. onInit registers two app
 * events, wires the fixed views and captures the two tab fragments; the first onResume then calls
 * loadData, whose callback stores lessonModel, marks the playing item, rebinds share and collect
 * clicks, pushes the model into the fragments and lets updateNeedBuy choose which footer buttons
 * appear. Actions that need a login set isResumeReload when the user is not logged in, so the next
 * onResume reloads the lesson. Session and item numbers passed to play and setItemPlaying are
 * 1-based.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import app.model.VideoGroupModel;
import app.model.VideoModel;
import app.model.AppConfigModel;

import app.service.CustomerServiceAction;
import app.service.LessonLoader;
import app.service.OrderService;
import app.service.PostRequests;
import app.service.ShareHelper;
import app.service.UserAuthManager;

import app.result.Response;

import com.flyco.tablayout.CommonTabLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.fragment.main.WeLessonDetailFragment;
import com.valsanor.scanner.app.fragment.main.WeLessonListFragment;
import com.valsanor.scanner.app.view.widget.header.HeaderTabLayout;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import java.util.List;

import app.dialog.DialogHelper;

import max.main.UiElement;
import max.main.android.widget.tab.MTabBarLayout;
import max.main.manager.EventManager;

import app.callback.ResultCallback;

import app.file.FileUtil;

/**
 * Layout comes from onLayout and setup from onInit; the view fields are filled by
 * WeLessonActivity$MBinder before onInit touches them.
 */
public class WeLessonActivity extends BaseFeatureActivity {

    /**
     * Package-private so the binder can assign it; like the other Element fields it is null before
     * binding and after unBind.
     */
    Element rl_main;

    Element tabBarMain;

    Element iv_back;
    Element llVip;
    Element llDownloadFile;
    Element rlLessonFooter;
    Element btn_unlock;
    Element btn_hasunlock;
    Element btn_download;
    Element ll_service;
    Element ll_collect;
    Element iv_lesson_detail_collect;
    Element ll_share;
    Element iv_download_lesson_file;
    Element iv_share_free; // 分享免费图标

    /**
     * Null until the first successful load; replaced on every later successful load, so click
     * handlers that read this field at click time see the newest lesson.
     */
    LessonModel lessonModel;

    /**
     * Both fragments are assigned in onSetItems from tab positions 0 and 1 and stay null until the
     * tab bar reports its items.
     */
    WeLessonDetailFragment weLessonDetailFragment;
    WeLessonListFragment weLessonListFragment;

    /**
     * Makes only the first loadData call ask the loader for a refresh; every later call passes
     * false.
     */
    boolean isInit = false;

    /**
     * Created in onInit and used by the collect click for both adding and removing a collection.
     */
    PostRequests collectionManager;

    /**
     * Builds the intent with the lesson id as the "id" extra and starts it through the
     * NavBarActivity that curr_max returns, using its animated start.
     */
    public static void open(String id) {
        Intent intent = new Intent(BaseFeatureActivity.curr_max.getContext(), WeLessonActivity.class);
        intent.putExtra("id", id);

        NavBarActivity activity = BaseFeatureActivity.curr_max.getActivity(NavBarActivity.class);
        activity.startActivityAnimate(intent);
    }

    /**
     * Returns null if the activity was started without the "id" extra, and that null then goes to
     * the loader.
     */
    String getId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * Reads the file address from lessonModel when clicked rather than when built, copies it to
     * the clipboard and offers to send it to QQ; the second button only dismisses.
     */
    UiElement.ClickListener getLessonFileClick() {
        return new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                final String url = lessonModel.getExtend().getFile();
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

    public LessonModel getLessonModel() {
        return lessonModel;
    }

    /**
     * Set true in onInit so the first onResume loads data, and set again by setResumeReload when
     * an action needed a login.
     */
    boolean isResumeReload = false;

    @Override
    protected void onInit() {

        // Lets other screens trigger an unlock by clicking btn_unlock, which runs whichever
        // listener updateNeedBuy attached last.
        appContext.setEvent("WeLessonActivity_Unlock", new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {
                if (btn_unlock != null) {
                    btn_unlock.click();
                }
            }
        });

        // Defaults both values to 1 when the Bundle lacks them; setItemPlaying still ignores the
        // event while lessonModel is null.
        appContext.setEvent("WeLessonActivity_Update_List", new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {
                if (weLessonListFragment != null) {
                    Bundle bundle = event.getData(Bundle.class);
                    int session = bundle.getInt("session", 1);
                    int item = bundle.getInt("item", 1);

                    setItemPlaying(session, item);
                }
            }
        });

        // Without this flag onResume would never call loadData, and lessonModel would stay null.
        isResumeReload = true;

        collectionManager = PostRequests.create(appContext);

        // Pushes the content down by the status bar height so it does not sit under the status
        // bar.
        rl_main.marginTop(appContext.statusHeight());
        iv_back.click(element -> finish());

        ll_service.click(element -> {
            CustomerServiceAction.create(appContext).openCustomerService();
        });

        // 查询appconfig，审核模式下隐藏分享入口
        AppManager appManager = AppManager.instance(appContext);
        AppConfigModel appConfigModel = appManager.getAppConfig();
        // A missing config takes the else branch, so share is hidden both in review mode and when
        // no config has been loaded yet.
        if (appConfigModel != null && !appConfigModel.isReview()) {
            ll_share.visible(View.VISIBLE);
        } else {
            ll_share.visible(View.GONE);
        }

        
        // init runs before the styling calls; the indicator gets a 6.0 bottom margin and no margin
        // on the other sides.
        tabBarMain.toView(HeaderTabLayout.class).init();
        tabBarMain.toView(HeaderTabLayout.class).setBarBackgroundResource(R.color.white);
        tabBarMain.toView(HeaderTabLayout.class).getTabLayout().setIndicatorColor(appContext.colorResId(R.color.colorPunct));
        tabBarMain.toView(HeaderTabLayout.class).getTabLayout().setIndicatorMargin(
                0.0f, 0.0f, 0.0f, 6.0f
        );

        // onSetItems relies on the layout listing the detail fragment first and the list fragment
        // second, since it casts by position.
        tabBarMain.toView(MTabBarLayout.class).setTabBarLayoutListener(new MTabBarLayout.TabBarListener() {
            @Override
            public void onSetItems(List<MTabBarLayout.TabItem> items) {
                weLessonDetailFragment = (WeLessonDetailFragment) items.get(0).getFragment();
                weLessonListFragment = (WeLessonListFragment) items.get(1).getFragment();

                // If data arrived before the tabs were set, this hands the already loaded lesson
                // to the fragments.
                initFragments();
            }

            @Override
            public boolean onSelectItem(int index, MTabBarLayout.TabItem item) {
                // Returning true here never blocks a tab change.
                return true;
            }

            @Override
            public void onSelectedItem(int index, MTabBarLayout.TabItem item) {

            }

            @Override
            public void onSetItemsFinish(CommonTabLayout tab) {

            }
        });

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_welesson;
    }

    /**
     * Called both when tabs are set and when a cached response arrives, so whichever of the two
     * happens last delivers the model; with no lesson yet it does nothing.
     */
    void initFragments() {
        if (weLessonDetailFragment != null && weLessonDetailFragment != null) {
            if (lessonModel != null) {
                weLessonDetailFragment.setLesson(lessonModel);
                weLessonListFragment.setLesson(lessonModel);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared after loading, so later resumes reuse the current data until
        // setResumeReload(true) is called.
        if (isResumeReload) {
            loadData(true);
            isResumeReload = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Super writes into a new Bundle, so nothing is put into outState and a recreated activity
        // receives no state saved by this code.
        super.onSaveInstanceState(new Bundle());
    }

    /**
     * Left empty without calling super, so the persistable variant saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Resumes from the saved play history, which must not be null here; values below 1 are raised
     * to 1, e.g. history (0, 3) plays session 1 item 3.
     */
    public void play() {
        if (lessonModel != null && weLessonDetailFragment != null && tabBarMain != null) {
            LessonPlayHistoryModel playHistoryModel = lessonModel.getPlayHistoryModel();

            int session = playHistoryModel.getSession();
            int item = playHistoryModel.getItem();
            session = session < 1 ? 1 : session;
            item = item < 1 ? 1 : item;

            play(session, item);

            // Content scrolling is turned off only while switching to the list tab and is turned
            // back on right after.
            tabBarMain.toTabBarLayout().setTabContentScroll(false);
            tabBarMain.toTabBarLayout().setCurrentItem(1); // 切换到列表
            tabBarMain.toTabBarLayout().setTabContentScroll(true);
        }
    }

    /**
     * Indices are 1-based, e.g. (2, 3) reads sessions.get(1).getItems().get(2); values past the
     * list sizes make List.get throw, and lessonModel must already be loaded.
     */
    public void play(int session, int index) {
        if (session < 1 || index < 1) return;

        VideoModel videoModel = lessonModel.getSessions().get(session - 1).getItems().get(index - 1);
        // A locked video shows an unlock prompt instead of the player.
        if (videoModel.isVideoLocked()) {
            appContext.confirm("本节课需要解锁后才可以继续观看，是否要解锁？", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    // Reuses the unlock flow set up in updateNeedBuy instead of a separate
                    // purchase path.
                    btn_unlock.click();
                }
            }, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {

                }
            });
        } else {
            WeLessonPlayerActivity.open(appContext, getLessonModel(), session, index);
        }
    }

    /**
     * Validation happens before any clearing, so a history of (0, 0) leaves every selection as it
     * was; otherwise all videos are deselected and exactly the one at the 1-based position is
     * selected.
     */
    void setItemPlaying(int session, int index) {
        if (lessonModel == null || session < 1 || index < 1) return;

        for (VideoGroupModel group : lessonModel.getSessions()) {
            for (VideoModel video : group.getItems()) {
                video.setSelected(false);
            }
        }
        lessonModel.getSessions().get(session - 1).getItems().get(index - 1).setSelected(true);

        // The list is redrawn only once its fragment exists.
        if (weLessonListFragment != null) {
            weLessonListFragment.notifyUpdateData();
        }
    }

    /**
     * Unlike initFragments, this updates only the list fragment and leaves the detail fragment
     * with the model it had.
     */
    void updateOutline() {
        if (weLessonListFragment != null) {
            if (lessonModel != null) {
                weLessonListFragment.setLesson(lessonModel);
            }
        }
    }

    void updateNeedBuy() {
        if (lessonModel != null) {
            // Hidden first so the share-free icon appears only when the lesson both needs buying
            // and is share-free; clicking it just hides it.
            iv_share_free.visible(View.GONE);

            if (lessonModel.isNeedBuy()) {

                if (lessonModel.isShareFree()) {
                    iv_share_free.visible(View.VISIBLE);
                    iv_share_free.click(new UiElement.ClickListener() {
                        @Override
                        public void onClick(UiElement element) {
                            iv_share_free.visible(View.GONE);
                        }
                    });
                }

                // Label is built from the lesson's coin cost, e.g. 30 gives "30 学习币解锁课程".
                btn_unlock.text(lessonModel.getConsumeCoin() + " 学习币解锁课程");
                llVip.click(new UiElement.ClickListener() {
                    @Override
                    public void onClick(UiElement element) {
                        StatisticsManager.getInstance(appContext).onEvent("102", "点击视频页面VIP充值");
                        VipActivity.open();
                    }
                });

                // The listener is attached again on every load, and isNeedBuy is checked again at
                // click time because a reload may already have unlocked the lesson.
                btn_unlock.click(new UiElement.ClickListener() {
                    @Override
                    public void onClick(UiElement element) {
                        StatisticsManager.getInstance(appContext).onEvent("103", "点击视频页面解锁");

                        if (lessonModel.isNeedBuy()) {
                            appContext.confirm("确定要消耗" + lessonModel.getConsumeCoin() + "学习币解锁课程吗？", new DialogHelper.ButtonClickListener() {
                                @Override
                                public void onClick() {
                                    // Without a login nothing is bought; the reload flag makes the
                                    // next onResume fetch the lesson again after the user returns
                                    // from logging in.
                                    if (UserAuthManager.create(appContext).requireLogin()) {
                                        appContext.openLoading();
                                        OrderService.create(appContext).fetchPostDetail(lessonModel.getId(), new ResultCallback() {
                                            @Override
                                            public void onResult(Response response) {
                                                if (response.isSuccess()) {
                                                    StatisticsManager.getInstance(appContext).onEvent("108", "成功消耗资源币解锁课程");

                                                    // Reloads without a second spinner, which refreshes
                                                    // the footer through updateNeedBuy so the unlock
                                                    // button gives way to the unlocked state.
                                                    loadData(false);
                                                    appContext.toast(response.getMessage());
                                                } else if (response.isError()) {
                                                    // The dialog cannot be cancelled; the neutral choice
                                                    // opens CoinChangeActivity, the negative opens
                                                    // CoinRechargeActivity and the positive only closes
                                                    // it.
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext.getContext());
                                                    builder.setCancelable(false);
                                                    builder.setTitle("友情提示：").setMessage(response.getMessage());
                                                    builder.setNeutralButton("去开通VIP", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            CoinChangeActivity.open();
                                                        }
                                                    });
                                                    builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    });
                                                    builder.setNegativeButton("去充值学习币", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            CoinRechargeActivity.open();
                                                        }
                                                    });
                                                    builder.show();
                                                }

                                                // Runs for success, error and a response that is
                                                // neither, so the loading view opened above is
                                                // always closed.
                                                appContext.closeLoading();
                                            }
                                        });
                                    } else {
                                        setResumeReload(true);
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


                // 显示课件下载地址layout
                showDownloadFile();

                // Locked state: unlock shown, unlocked and download buttons hidden; the small
                // courseware icon is added only when the file can be downloaded.
                btn_unlock.visible(View.VISIBLE);
                btn_hasunlock.visible(View.GONE);

                btn_download.visible(View.GONE);
                iv_download_lesson_file.visible(View.GONE);
                if (!appContext.util().getFileUtils().canDownloadFile(lessonModel.getExtend().getFile())) {
                    // The early return skips just the icon wiring; the visibility set above stays.
                    return;
                }

                iv_download_lesson_file.visible(View.VISIBLE);
                iv_download_lesson_file.click(getLessonFileClick());
            } else {
                // Unlocked state shows the unlocked button unless the file is downloadable, in
                // which case both unlock buttons are hidden and btn_download takes their place.
                btn_hasunlock.visible(View.VISIBLE);
                btn_unlock.visible(View.GONE);

                btn_download.visible(View.GONE);
                iv_download_lesson_file.visible(View.GONE);
                if (!appContext.util().getFileUtils().canDownloadFile(lessonModel.getExtend().getFile())) {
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
     * Called only for lessons that still need buying; the address is captured when this runs, not
     * when clicked, and the layout is hidden when the file is already stored locally.
     */
    void showDownloadFile() {
        final String file = lessonModel.getExtend().getFile();

        if (appContext.util().getFileUtils().hasLocalFile(file)) {
            llDownloadFile.visible(View.GONE);
        } else {
            llDownloadFile.visible(View.VISIBLE);
            llDownloadFile.click(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement element) {
                    appContext.clipboardText(file);

                    appContext.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            FileUtil.sendTextToQQ(appContext.getContext(), file);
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
     * Needs lessonModel loaded; shows the full star when collected and the empty star otherwise.
     */
    void updateCollect() {
        iv_lesson_detail_collect.image(lessonModel.isCollected() ? R.mipmap.icon_star_collect_full : R.mipmap.icon_star_collect);
    }

    /**
     * The first call (from onResume) passes refresh true to the loader and shows a spinner; the
     * call after an unlock passes false for both.
     */
    void loadData(boolean isShowLoading) {
        if (isShowLoading) {
            appContext.openLoading();
        }

        boolean refresh = false;
        if (!isInit) {
            isInit = true;
            refresh = true;
        }
        LessonLoader.create(appContext).loadLesson(getId(), refresh, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // Closes the spinner only when this call opened it.
                if (isShowLoading) {
                    appContext.closeLoading();
                }

                if (response.isSuccess()) {
                    lessonModel = response.getData(LessonModel.class);

                    // 设置正在播放的item
                    LessonPlayHistoryModel lessonPlayHistoryModel = lessonModel.getPlayHistoryModel();
                    // History values below 1 are ignored by setItemPlaying, so an unplayed lesson
                    // keeps its current selections.
                    setItemPlaying(lessonPlayHistoryModel.getSession(), lessonPlayHistoryModel.getItem());

                    ll_share.click(element -> {
                        // Share-free lessons that still need buying go to the share-free screen
                        // after a login check; everything else goes through ShareHelper, whose
                        // result is ignored, and a missing login here sets no reload.
                        if (lessonModel.isShareFree() && lessonModel.isNeedBuy()) {
                            if (UserAuthManager.create(appContext).requireLogin()) {
                                LessonShareFreeActivity.open(lessonModel.getIdInt());
                            }
                        } else {
                            ShareHelper.newInstance(appContext).shareArticle(lessonModel, new ResultCallback() {
                                @Override
                                public void onResult(Response response) {

                                }
                            });
                        }

                    });


                    // 监听收藏事件
                    ll_collect.click(new UiElement.ClickListener() {
                        @Override
                        public void onClick(UiElement element) {
                            // The collected flag changes only on success, while the icon refresh,
                            // closing the loading view and the toast happen in every case.
                            if (UserAuthManager.create(appContext).requireLogin()) {
                                if (!lessonModel.isCollected()) {
                                    StatisticsManager.getInstance(appContext).onEvent("104", "点击视频页面收藏");

                                    // 收藏
                                    appContext.openLoading();
                                    collectionManager.likeArticle(lessonModel, new ResultCallback() {
                                        @Override
                                        public void onResult(Response response) {
                                            if (response.isSuccess()) {
                                                lessonModel.setCollected(true);
                                            }
                                            updateCollect();

                                            appContext.closeLoading();
                                            appContext.toast(response.getMessage());
                                        }
                                    });
                                } else {
                                    StatisticsManager.getInstance(appContext).onEvent("109", "点击视频页面移除收藏");

                                    // 移除收藏
                                    appContext.openLoading();
                                    // Removal passes only the lesson id, while adding passes the
                                    // whole model.
                                    collectionManager.reportPost(lessonModel.getId(), new ResultCallback() {
                                        @Override
                                        public void onResult(Response response) {
                                            if (response.isSuccess()) {
                                                lessonModel.setCollected(false);
                                            }
                                            updateCollect();

                                            appContext.closeLoading();
                                            appContext.toast(response.getMessage());
                                        }
                                    });
                                }
                            } else {
                                // Same as unlocking: after the user logs in elsewhere, the next
                                // onResume reloads the lesson.
                                setResumeReload(true);
                            }
                        }
                    });

                    updateCollect();

                    // A cached response updates both fragments, while a fresh one updates only the
                    // list fragment.
                    if (response.isCached()) {
                        initFragments();
                    } else {
                        updateOutline();
                    }

                    // 刷新时也更新需要购买
                    updateNeedBuy();
                } else {
                    // A failed load shows the message and closes the screen, since nothing below
                    // works without lessonModel.
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Setting true makes the next onResume call loadData(true) once.
     */
    public void setResumeReload(boolean resumeReload) {
        isResumeReload = resumeReload;
    }
}
