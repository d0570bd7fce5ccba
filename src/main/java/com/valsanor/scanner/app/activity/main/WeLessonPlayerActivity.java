/*
 * Plays a lesson made of numbered sessions, each holding numbered items, and feeds the current
 * item to a video tab and a text tab. The lesson either arrives serialized in the launch intent or
 * is fetched by id through LessonLoader once the tabs exist. dataIn is the single step that marks
 * the current item selected, records play history, updates both fragments and the title, and wires
 * the catalogue button. play, playNext and playPrevious change the session/item pair and then call
 * dataIn. On exit the current position is broadcast as an event so a list can follow it.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import app.callback.ResultCallback;

import com.flyco.tablayout.CommonTabLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.dialog.main.SelectWeLessonItemDialog;
import com.valsanor.scanner.app.fragment.main.WeLessonTextFragment;
import com.valsanor.scanner.app.fragment.main.WeLessonVideoFragment;
import com.valsanor.scanner.app.view.widget.header.HeaderTabLayout;
import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import app.dialog.DialogHelper;

import java.util.List;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.widget.tab.MTabBarLayout;

import app.model.VideoGroupModel;
import app.model.VideoModel;

import app.result.Response;

import app.service.ArticleRequests;
import app.service.LessonLoader;

public class WeLessonPlayerActivity extends BaseFeatureActivity {
    /**
     * Set once the first load has been attempted or the intent supplied a model; only the first
     * loadData call passes true as the cache flag.
     */
    boolean isInit = false;
    Element iv_back;
    Element ll_mulu;
    Element rl_main;
    SelectWeLessonItemDialog selectWeLessonItemDialog;
    /**
     * session and item are 1-based positions; 0 means the value has not yet been read from the
     * intent (see getSession and getItem).
     */
    int session = 0;
    int item = 0;
    Element tab_bar_main;
    Element tv_title;
    WeLessonVideoFragment weLessonVideoFragment;
    WeLessonTextFragment weLessonTextFragment;
    /**
     * Shared by every method here; it stays null until getModel or a successful load fills it.
     */
    LessonModel lessonModel = null;

    /**
     * Launches the player with only a lesson id, so loadData fetches the lesson after the tabs are
     * set up.
     */
    public static void open(AppContext appContext, String id, int session, int item) {
        Intent intent = new Intent(appContext.getContext(), WeLessonPlayerActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("session", session);
        intent.putExtra("item", item);
        appContext.getActivity(NavBarActivity.class).startActivityAnimate(intent);
    }

    /**
     * Launches the player with a ready LessonModel passed as a Serializable extra, which skips the
     * network load; session and item are 1-based.
     */
    public static void open(final AppContext appContext, LessonModel model, int session, int item) {
        Intent intent = new Intent(appContext.getContext(), WeLessonPlayerActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("session", session);
        intent.putExtra("item", item);
        appContext.getActivity(NavBarActivity.class).startActivityAnimate(intent);
    }

    /**
     * Nothing happens without a lesson. If the current item is already selected, only a toast is
     * shown, so asking for the item that is playing does nothing. All other work runs only when
     * isCached is true.
     */
    void dataIn(boolean isCached) {
        if (lessonModel != null) {
            VideoModel itemModel = getLessonItemModel();
            if (itemModel.isSelected()) {
                appContext.toast("课程正在播放中");
                return;
            }

            if (isCached) {
                List<VideoGroupModel> sessions = lessonModel.getSessions();
                // Clears every item first, so exactly one item is marked selected after this
                // block.
                for (VideoGroupModel lessonSessionModel : sessions) {
                    for (VideoModel lessonItemModel : lessonSessionModel.getItems()) {
                        lessonItemModel.setSelected(false);
                    }
                }
                itemModel.setSelected(true);
                LessonPlayHistoryModel playHistoryModel = lessonModel.getPlayHistoryModel();
                // History is written only when the model carries a play-history record; otherwise
                // the position is not kept.
                if (playHistoryModel != null) {
                    playHistoryModel.saveSession(session);
                    playHistoryModel.saveItem(item);
                    playHistoryModel.saveImage(lessonModel.getImage());
                    playHistoryModel.saveTitle(lessonModel.getTitle());
                    playHistoryModel.saveItemTitle(itemModel.getName());
                    playHistoryModel.savePlayTime(appContext.util().getTimeUtils().now());
                    playHistoryModel.saveIsWeLesson(true);
                }
                ArticleRequests.create(appContext).loadArticle(lessonModel.getId());
                if (weLessonVideoFragment != null) {
                    weLessonVideoFragment.setLessonItem(getLessonItemModel());
                }
                if (weLessonTextFragment != null) {
                    weLessonTextFragment.setLessonItem(getLessonItemModel());
                }
                // Example: session 2, item 3 named Intro gives the title "2.3 Intro".
                tv_title.text(getSession() + "." + getItem() + " " + itemModel.getName());
                // The listener is replaced on every dataIn call. The dialog is built only once,
                // with the position at that moment; later moves reach it through notifyUpdateData
                // in play.
                ll_mulu.click(new UiElement.ClickListener() {
                    @Override
                    public void onClick(UiElement element) {
                        if (selectWeLessonItemDialog == null) {
                            selectWeLessonItemDialog = new SelectWeLessonItemDialog(appContext, lessonModel, getSession(), getItem());
                        }
                        selectWeLessonItemDialog.show();
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        // The current position is sent with the event before closing, so a listener can refresh
        // its list. This also happens when loading fails or an unlock is confirmed, because those
        // paths call finish.
        Bundle bundle = new Bundle();
        bundle.putInt("session", getSession());
        bundle.putInt("item", getItem());
        appContext.fireEvent("WeLessonActivity_Update_List", bundle);
        super.finish();
    }

    String getId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * Reads the item extra once, defaulting to 1; 0 marks the field as not yet read.
     */
    int getItem() {
        if (item == 0) {
            item = getIntent().getIntExtra("item", 1);
        }
        return item;
    }

    /**
     * Converts the 1-based position to list indexes: session 2, item 3 gives
     * sessions.get(1).getItems().get(2). Returns null when no lesson is loaded.
     */
    VideoModel getLessonItemModel() {
        if (lessonModel != null) {
            List<VideoGroupModel> sessions = lessonModel.getSessions();
            VideoGroupModel lessonSessionModel = sessions.get(getSession() - 1);
            List<VideoModel> items = lessonSessionModel.getItems();
            return items.get(getItem() - 1);
        }
        return null;
    }

    /**
     * Reads the intent's model extra into lessonModel on the first call. Any exception while
     * reading yields null, which sends onSetItemsFinish down the loadData path.
     */
    LessonModel getModel() {
        try {
            if (lessonModel == null) {
                lessonModel = (LessonModel) getIntent().getSerializableExtra("model");
            }
            return lessonModel;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads the session extra once, defaulting to 1, in the same way as getItem.
     */
    int getSession() {
        if (session == 0) {
            session = getIntent().getIntExtra("session", 1);
        }
        return session;
    }

    /**
     * False only at the last item of the last session. Example: with 3 sessions whose third holds
     * 4 items, it is false at 3.4 and true anywhere else. It reads the fields directly, so the
     * position must already be set.
     */
    public boolean hasNext() {
        return !(session == lessonModel.getSessions().size() && item == lessonModel.getSessions().get(session - 1).getItems().size());
    }

    /**
     * False only at position 1.1; the size of the lesson plays no part.
     */
    public boolean hasPrevious() {
        return !(session == 1 && item == 1);
    }

    /**
     * Shows the loading overlay when asked, and hides it again when the callback fires, which also
     * reveals the main layout. On success the response becomes the lesson, and dataIn is told
     * whether it came from cache. On failure the message is shown and the player closes.
     */
    void loadData(String id, final boolean isLoading) {
        if (isLoading) {
            appContext.openLoading();
        }
        // Only the first call passes true to loadLesson; isInit is flipped here, so every later
        // call passes false.
        boolean isCache = false;
        if (!isInit) {
            isInit = true;
            isCache = true;

        }
        LessonLoader.create(appContext).loadLesson(id, isCache, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (isLoading) {
                    appContext.closeLoading();
                    rl_main.visible(View.VISIBLE);
                }
                if (response.isSuccess()) {
                    lessonModel = response.getData(LessonModel.class);
                    dataIn(response.isCached());
                } else {
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected void onInit() {
        mImmersionBar.barColorInt(appContext.util().getColorHelper().parse("#000")).statusBarDarkFont(false).init();
        rl_main.marginTop(appContext.statusHeight() + appContext.px(10f));

        tab_bar_main.toView(HeaderTabLayout.class).getHeaderView().setPadding(0, 0, 0, appContext.px(40f));

        tab_bar_main.toView(HeaderTabLayout.class).setTabBarLayoutListener(new MTabBarLayout.TabBarListener() {
            @Override
            public boolean onSelectItem(int index, MTabBarLayout.TabItem item) {
                // Returns true for every index; nothing else here reacts to tab selection.
                return true;
            }

            @Override
            public void onSelectedItem(int index, MTabBarLayout.TabItem item) {

            }

            // Keeps references to the tab fragments so dataIn can hand them the current item.
            // Either one stays null if its tab is absent, and dataIn checks for that.
            @Override
            public void onSetItems(List<MTabBarLayout.TabItem> items) {
                for (MTabBarLayout.TabItem item : items) {
                    Object object = item.getFragment();
                    if (object instanceof WeLessonVideoFragment) {
                        weLessonVideoFragment = (WeLessonVideoFragment) object;
                    }
                    if (object instanceof WeLessonTextFragment) {
                        weLessonTextFragment = (WeLessonTextFragment) object;
                    }
                }
            }

            // Runs after the tabs exist, so the fragment references are set before any dataIn
            // call. A model from the intent is shown at once; otherwise the lesson is fetched by
            // id with the loading overlay.
            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout) {
                ArticleRequests.create(appContext).loadArticle(getId());
                lessonModel = getModel();
                if (lessonModel != null) {
                    rl_main.visible(View.VISIBLE);
                    isInit = true;
                    // A serialized model may carry selected flags; clearing them keeps dataIn's
                    // already-selected check from blocking the first display.
                    List<VideoGroupModel> sessions = lessonModel.getSessions();
                    for (VideoGroupModel lessonSessionModel : sessions) {
                        for (VideoModel lessonItemModel : lessonSessionModel.getItems()) {
                            lessonItemModel.setSelected(false);
                        }
                    }
                    dataIn(true);
                } else {
                    loadData(getId(), true);
                }
            }
        });

        iv_back.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                finish();
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_welesson_player;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Moves to a 1-based position. A locked item opens a confirm dialog instead: confirming closes
     * the player (which first sends the position event) and then fires the unlock event, while
     * cancelling does nothing. The position stays the same in both cases. For an unlocked item the
     * fields are set before dataIn so it reads the new position, and then the catalogue dialog is
     * refreshed and closed.
     */
    public void play(int session, int item) {
        if (session >= 1 && item >= 1 && lessonModel != null) {
            VideoModel itemModel = lessonModel.getSessions().get(session - 1).getItems().get(item - 1);
            if (itemModel.isVideoLocked()) {
                appContext.confirm("本节课需要解锁后才可以继续观看，是否要解锁？", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                        appContext.fireEvent("WeLessonActivity_Unlock");
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                return;
            }
            this.session = session;
            this.item = item;
            dataIn(true);
            if (selectWeLessonItemDialog != null) {
                selectWeLessonItemDialog.notifyUpdateData();
                selectWeLessonItemDialog.dismiss();
            }
        }
    }

    /**
     * Steps forward, rolling over to item 1 of the next session at the end of a session. At the
     * last item of the last session it returns without playing. Example: in session 1 with 5
     * items, item 5 goes to 2.1.
     */
    public void playNext() {
        int nextSession;
        int nextItem;
        if (item >= lessonModel.getSessions().get(session - 1).getItems().size()) {
            if (session >= lessonModel.getSessions().size()) {
                return;
            } else {
                nextSession = session + 1;
                nextItem = 1;
            }
        } else {
            nextSession = session;
            nextItem = item + 1;
        }
        play(nextSession, nextItem);
    }

    /**
     * Steps back within the session; from item 1 it crosses into the session before, and at 1.1 it
     * returns. Example: at 2.1, with session 1 holding 5 items, it plays 1.5.
     */
    public void playPrevious() {
        int previousSession;
        int previousItem;
        if (item <= 1) {
            if (session <= 1) {
                return;
            } else {
                previousSession = session - 1;
                // last item of the previous session (items are numbered from 1)
                previousItem = lessonModel.getSessions().get(previousSession - 1).getItems().size();
            }
        } else {
            previousSession = session;
            previousItem = item - 1;
        }
        play(previousSession, previousItem);
    }
}
