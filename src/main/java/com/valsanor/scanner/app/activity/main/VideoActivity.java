/*
 * Detail screen for one video tip, identified by the id extra that open sets. onInit sets up the
 * header tab layout. Its listener captures the video and text fragments when the tabs are set, and
 * once they exist it starts loading. load fetches the item through ConfigService; on success it
 * fills the header, hands the item to the fragments and wires the share and collect buttons, and
 * on failure it shows a toast and closes. Picking the text tab while the item is locked calls
 * lock, which offers coin, VIP or share unlocking or a login prompt; the share and login paths set
 * resumeLoad so that onResume reloads the item.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.model.VideoItem;
import app.result.Response;
import app.service.ArticleRequests;
import app.service.ConfigService;
import app.service.OrderService;
import app.service.PostRequests;
import app.service.ShareHelper;
import app.service.UserAuthManager;

import com.flyco.tablayout.CommonTabLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.fragment.main.VTextFragment;
import com.valsanor.scanner.app.fragment.main.VVideoFragment;
import com.valsanor.scanner.app.view.widget.header.HeaderTabLayout;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.dialog.DialogHelper;

import max.main.UiElement;
import max.main.android.widget.tab.MTabBarLayout;

import app.callback.ResultCallback;

import java.util.List;

public class VideoActivity extends BaseFeatureActivity {

    /**
     * Null until the first successful load and replaced on each later one. lock and the tab check
     * both guard against null.
     */
    VideoItem model;
    /**
     * Created in onInit and used by the collect button to add or remove the item.
     */
    PostRequests collectionManager;
    Element tab_bar_main;
    /**
     * Captured in onSetItems. It stays null when no tab holds this fragment type, and load then
     * skips it.
     */
    VVideoFragment vVideoFragment;
    VTextFragment vTextFragment;
    /**
     * Set before leaving for the share screen or login. onResume clears it and reloads once.
     */
    boolean resumeLoad = false;

    Element rl_main;
    Element iv_back;
    Element ll_share;
    Element ll_collect;
    Element iv_collect;
    Element tv_hits;
    Element tv_collect;
    Element tv_title;

    @Override
    protected int onLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar.barColorInt(appContext.util().getColorHelper().parse("#000")).
                statusBarDarkFont(false).init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the statistics page that onInit opened, using the same id "3000" and label so the
        // two calls pair up.
        StatisticsManager.getInstance(appContext).onPageEnd("3000", "\u8fdb\u5165\u6280\u5de7\u89c6\u9891\u9875\u9762");
    }

    /**
     * Read fresh from the intent on every call. It is null if the activity was started without the
     * "id" extra.
     */
    String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onInit() {
        StatisticsManager.getInstance(appContext).onPageStart("3000", "\u8fdb\u5165\u6280\u5de7\u89c6\u9891\u9875\u9762");
        collectionManager = PostRequests.create(appContext);
        // Moves the content down by the status bar height plus px(10.0F), so it clears the bar.
        rl_main.marginTop(appContext.statusHeight() + appContext.px(10.0F));
        tab_bar_main.toView(HeaderTabLayout.class).getHeaderView().
                setPadding(0, 0, 0, appContext.px(40.0F));
        tab_bar_main.toView(HeaderTabLayout.class).setTabBarLayoutListener(new MTabBarLayout.TabBarListener() {
            // Returning false keeps the current tab and true lets the switch go ahead. While model
            // is still null, the text tab opens without a check.
            @Override
            public boolean onSelectItem(int position, MTabBarLayout.TabItem tabItem) {
                // The text tab stays closed until the video is unlocked
                if (tabItem.getFragment() instanceof VTextFragment
                        && model != null && !model.isUnlocked()) {
                    lock();
                    return false;
                }
                return true;
            }

            @Override
            public void onSelectedItem(int position, MTabBarLayout.TabItem tabItem) {

            }

            // Scans every tab item. If two items hold the same fragment type, the later one wins.
            @Override
            public void onSetItems(List<MTabBarLayout.TabItem> items) {
                for (MTabBarLayout.TabItem tabItem : items) {
                    Fragment fragment = tabItem.getFragment();
                    if (fragment instanceof VVideoFragment) {
                        vVideoFragment = (VVideoFragment) fragment;
                    }
                    if (fragment instanceof VTextFragment) {
                        vTextFragment = (VTextFragment) fragment;
                    }
                }
            }

            // Loading starts only after the tabs exist, so load can hand the item to the fragments
            // captured above. load(false) is used because the activity's own loading indicator was
            // just opened.
            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout) {
                VideoActivity.this.openLoading();
                ArticleRequests.
                        create(appContext).
                        loadArticle(getId());
                load(false);
            }
        });
        iv_back.click(view -> {
            finish();
        });
    }

    /**
     * Mirrors model.isCollected onto the icon and label. Callers need a non-null model, which
     * holds once a load has succeeded.
     */
    void updateCollect() {
        if (model.isCollected()) {
            iv_collect.image(R.mipmap.icon_video_action_like_yes);
            tv_collect.text("\u5df2\u6536\u85cf");
        } else {
            tv_collect.text("\u6536\u85cf");
            iv_collect.image(R.mipmap.icon_video_action_like_no);
        }
    }

    /**
     * Fetches the item for getId through ConfigService. Passing true also opens appContext's
     * loading indicator; onResume and a successful coin purchase both reload this way.
     */
    void load(boolean openLoading) {
        if (openLoading) {
            appContext.openLoading();
        }
        ConfigService.
                create(appContext).
                loadConfig(getId(), new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        // The indicator is closed and the content shown before the result is
                        // checked, so a failure hides the indicator before its toast.
                        appContext.closeLoading();
                        rl_main.visible(View.VISIBLE);
                        if (response.isSuccess()) {
                            appContext.closeLoading();
                            model = response.getData(VideoItem.class);
                            // Tab content scrolling is turned on only when the item is unlocked.
                            tab_bar_main.toView(HeaderTabLayout.class).setTabContentScroll(model.isUnlocked());
                            tv_hits.text(model.getHitsStr());
                            if (vVideoFragment != null) {
                                // The response's cached flag is passed on together with the item.
                                vVideoFragment.setArticle(model, response.isCached());
                            }
                            // In this callback the text fragment is given the item whenever its
                            // tab is present.
                            if (vTextFragment != null) {
                                vTextFragment.setArticle(model);
                            }
                            updateCollect();
                            tv_title.text(model.getTitle());
                            // Listeners are set again on every successful load. They read the
                            // model field at click time, so they act on the latest item.
                            ll_share.click(new UiElement.ClickListener() {
                                @Override
                                public void onClick(UiElement uiElement) {
                                    StatisticsManager.getInstance(appContext).onEvent("3002", "\u70b9\u51fb\u6280\u5de7\u89c6\u9891\u9875\u9762\u5206\u4eab");
                                    ShareHelper.
                                            newInstance(appContext).
                                            shareVideo(model, new ResultCallback() {
                                                @Override
                                                public void onResult(Response response) {
                                                    appContext.toast(response.getMessage());
                                                }
                                            });
                                }
                            });
                            ll_collect.click(new UiElement.ClickListener() {
                                @Override
                                public void onClick(UiElement uiElement) {
                                    // requireLogin gates the action; when it returns false,
                                    // nothing else happens here.
                                    if (UserAuthManager.create(appContext).requireLogin()) {
                                        // The current flag picks the request: an item not yet
                                        // collected goes to likeArticle, and a collected one goes
                                        // to reportPost with its id.
                                        if (!model.isCollected()) {
                                            appContext.openLoading();
                                            StatisticsManager.getInstance(appContext).onEvent("3004", "\u70b9\u51fb\u6280\u5de7\u89c6\u9891\u9875\u9762\u6536\u85cf");
                                            collectionManager.
                                                    likeArticle(model, new ResultCallback() {
                                                        @Override
                                                        public void onResult(Response response) {
                                                            // The flag changes only on success, but
                                                            // updateCollect runs either way, so the icon and
                                                            // label match the model after every reply.
                                                            if (response.isSuccess()) {
                                                                model.setCollected(true);
                                                            }
                                                            updateCollect();
                                                            appContext.closeLoading();
                                                            appContext.toast(response.getMessage());
                                                        }
                                                    });
                                        } else {
                                            StatisticsManager.getInstance(appContext).onEvent("3005", "\u70b9\u51fb\u6280\u5de7\u89c6\u9891\u9875\u9762\u53d6\u6d88\u6536\u85cf");
                                            appContext.openLoading();
                                            collectionManager.
                                                    reportPost(model.getId(), new ResultCallback() {
                                                        @Override
                                                        public void onResult(Response response) {
                                                            if (response.isSuccess()) {
                                                                model.setCollected(false);
                                                            }
                                                            updateCollect();
                                                            appContext.closeLoading();
                                                            appContext.toast(response.getMessage());
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                        } else {
                            // A failed fetch shows the server message and then closes the screen.
                            appContext.toast(response.getMessage());
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before load, so one trip away leads to exactly one reload.
        if (resumeLoad) {
            resumeLoad = false;
            load(true);
        }
    }

    // Offers the ways to unlock the video, or asks the user to log in first
    public void lock() {
        // Before the first successful load there is no coin price or share flag to show, so the
        // call does nothing.
        if (model == null) {
            return;
        }
        if (UserAuthManager.create(appContext).isLoggedIn()) {
            model.isShareFree();
            // The positive button spends coins. The price shown comes from getConsumeCoin, and a
            // successful purchase reloads the item so the unlocked state reaches the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext.getContext()).
                    setTitle("\u514d\u8d39\u6b21\u6570\u5df2\u8017\u5c3d\uff1a").
                    setPositiveButton(model.getConsumeCoin() + "\u5b66\u4e60\u5e01\u89e3\u9501", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            appContext.openLoading();
                            OrderService.
                                    create(appContext).
                                    fetchPostDetail(getId(), new ResultCallback() {
                                        @Override
                                        public void onResult(Response response) {
                                            // On failure the indicator opened above is closed
                                            // here. On success it stays open for load(true), whose
                                            // callback closes it.
                                            if (response.isSuccess()) {
                                                StatisticsManager.getInstance(appContext).onEvent("3001", "\u6210\u529f\u8d2d\u4e70\u5c0f\u6280\u5de7");
                                                load(true);
                                            } else {
                                                appContext.closeLoading();
                                                appContext.toast(response.getMessage());
                                            }
                                        }
                                    });
                        }
                    });
            // Items flagged isShareFree get their own message and a negative button that opens the
            // share-unlock screen. Other items get only the message.
            if (model.isShareFree()) {
                builder.
                        setMessage("\u60a8\u53ef\u4ee5\u6d88\u8017" + model.getConsumeCoin() + "\u5b66\u4e60\u5e01\u6216\u8005\u5f00\u901a\u8d85\u7ea7VIP\u7279\u6743\u6216\u8005\u5206\u4eab\u5230\u670b\u53cb\u5708\u88ab\u670b\u53cb\u67e5\u770b\u5373\u53ef\u89e3\u9501\u8fd9\u4e2a\u5c0f\u6280\u5de7\uff01").
                        setNegativeButton("\u5206\u4eab\u514d\u8d39\u89e3\u9501", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                StatisticsManager.getInstance(appContext).onEvent("3003", "\u70b9\u51fb\u6280\u5de7\u89c6\u9891\u9875\u9762\u5206\u4eab\u514d\u8d39\u89e3\u9501");
                                JiqiaoVideoShareFreeActivity.open(model.getIdInt());
                                // Set after opening the share screen, so coming back here reloads
                                // the item.
                                resumeLoad = true;
                            }
                        });
            } else {
                builder.
                        setMessage("\u60a8\u53ef\u4ee5\u6d88\u8017" + model.getConsumeCoin() + "\u5b66\u4e60\u5e01\u6216\u8005\u5f00\u901a\u8d85\u7ea7VIP\u7279\u6743\u5373\u53ef\u89e3\u9501\u8fd9\u4e2a\u5c0f\u6280\u5de7\uff01");
            }
            // The VIP button is added in both cases. It opens the coin exchange screen and does
            // not set resumeLoad, so returning from there does not reload.
            builder.setNeutralButton("\u5f00\u901a\u8d85\u7ea7VIP\u7279\u6743", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    StatisticsManager.getInstance(appContext).onEvent("3008", "\u70b9\u51fb\u6280\u5de7\u89c6\u9891\u9875\u9762\u5151\u6362VIP");
                    CoinChangeActivity.open();
                }
            }).
                    create().
                    show();
        } else {
            // A logged-out user gets a confirm dialog. Accepting sets resumeLoad before login so
            // the item reloads on return; cancelling does nothing.
            appContext.confirm("\u767b\u5f55\u5373\u53ef\u514d\u8d39\u770b\u5c0f\u6280\u5de7\uff0c\u662f\u5426\u53bb\u767b\u5f55\uff1f", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    resumeLoad = true;
                    UserAuthManager.create(appContext).requireLogin();
                }
            }, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {

                }
            });
        }
    }

    /**
     * Starts through the NavBarActivity instance that curr_max returns, using its animated start.
     * The "id" extra is what getId reads.
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), VideoActivity.class);
        intent.putExtra("id", id);
        curr_max.getActivity(NavBarActivity.class).
                startActivityAnimate(intent);
    }

}
