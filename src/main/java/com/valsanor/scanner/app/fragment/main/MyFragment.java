/*
 * Builds the profile page: a header showing coins, collected and posted counts, and action rows
 * that open other screens. onInit creates the auth and content helpers, wires the click handlers
 * in init and then fills the counters in updateUserInfo, in that order because both use
 * userAuthManager. Counters come from the locally held user first and are then refreshed from the
 * server's stats; logged-out users see zeros. The VIP row is made visible in init and hidden only
 * for forever-VIP users.
 */
package com.valsanor.scanner.app.fragment.main;

import android.view.View;

import app.model.StatsModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.AboutActivity;
import com.valsanor.scanner.app.activity.main.CoinChangeActivity;
import com.valsanor.scanner.app.activity.main.CoinRechargeActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.app.activity.main.CollectionActivity;
import com.valsanor.scanner.app.activity.main.CommissionActivity;
import com.valsanor.scanner.app.activity.main.FeedbackActivity;
import com.valsanor.scanner.app.activity.main.MyOrderActivity;
import com.valsanor.scanner.app.activity.main.SettingActivity;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.model.prop.UserModel;

import app.result.Response;
import app.service.AccountService;
import app.service.ContentNavigator;
import app.service.ShareHelper;
import app.service.UserAuthManager;

import max.main.UiElement;

import app.callback.ResultCallback;

public class MyFragment extends LayoutFragment {
    Element rl_action_vip;
    Element tvAppVersion;
    Element ll_action_coin_change;
    Element rl_action_coin_change;
    Element rl_action_task;
    Element rl_action_myorder;
    Element rl_action_setting;
    Element ll_header_action_creator;
    Element rl_action_about;
    Element tv_my_gold;
    Element tv_my_collect;
    Element tv_my_post;
    Element rl_action_fankui;
    Element rl_action_share;
    Element ll_header_action_gold;
    Element ll_header_action_collection;
    Element rl_action_commission;
    UserAuthManager userAuthManager;
    ContentNavigator sliderManager;

    /**
     * Recharge, collection, task, coin-change and order rows open their screen only when
     * requireLogin returns true; commission, settings, about, VIP, feedback and share open without
     * a login check.
     */
    void init() {
        tvAppVersion.text("V" + appContext.appVersion());
        ll_header_action_gold.click(v -> {
            if (userAuthManager.requireLogin()) {
                CoinRechargeActivity.open();
            }
        });
        ll_header_action_collection.click(v -> {
            if (userAuthManager.requireLogin()) {
                CollectionActivity.open();
            }
        });

        rl_action_task.click(v -> {
            if (userAuthManager.requireLogin()) {
                CoinTaskActivity.open();
            }
        });
        rl_action_coin_change.click(v -> {
            if (userAuthManager.requireLogin()) {
                CoinChangeActivity.openChange();
            }
        });

        rl_action_myorder.click(v -> {
            if (userAuthManager.requireLogin()) {
                MyOrderActivity.open();
            }
        });
        rl_action_commission.click(v -> {
            CommissionActivity.open();
        });
        rl_action_setting.click(v -> SettingActivity.open());
        rl_action_about.click(v -> AboutActivity.open());
        // The creator header only calls requireLogin and ignores its result, opening no screen of
        // its own.
        ll_header_action_creator.click(v -> userAuthManager.requireLogin());
        rl_action_vip.visible(View.VISIBLE);
        rl_action_vip.click(v -> {
            CoinChangeActivity.open();
        });
        rl_action_fankui.click(v -> {
            FeedbackActivity.open();
        });
        rl_action_share.click(v -> {
            ShareHelper.newInstance(appContext).shareApp(new ResultCallback() {
                @Override
                public void onResult(Response result) {

                }
            });
        });
    }

    @Override
    public void onInit(UiElement rootView) {
        sliderManager = ContentNavigator.create(appContext);
        userAuthManager = UserAuthManager.create(appContext);

        init();
        updateUserInfo();
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_my;
    }

    /**
     * Returns 0 in every case instead of the base class's lazy-loading layout.
     */
    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }

    /**
     * For a logged-in user the cached coin count appears at once while the collect and post counts
     * wait for loadUserInfo; a failed request leaves those two as they were.
     */
    public void updateUserInfo() {
        if (userAuthManager.isLoggedIn()) {
            userDataInView();
            AccountService.create(appContext).loadUserInfo(response -> {
                if (response.isSuccess()) {
                    StatsModel stats = response.getData(StatsModel.class);
                    tv_my_collect.text(stats.getCollectNum() + "");
                    tv_my_post.text(stats.getPostNum() + "");
                }
            });
        } else {
            // Logged out: all three counters reset to 0 and the VIP row is shown.
            tv_my_collect.text("0");
            tv_my_post.text("0");
            tv_my_gold.text("0");
            rl_action_vip.visible(View.VISIBLE);
        }
    }

    /**
     * The null checks on the helper and the user let this run before onInit or without a cached
     * user, doing nothing in those cases.
     */
    public void userDataInView() {
        if (userAuthManager == null) {
            return;
        }
        UserModel user = userAuthManager.getUser();
        if (user == null) {
            return;
        }
        tv_my_gold.text(user.getCoin() + "");

        // VIP or nvip users lose the row only if isForeverVip is true, otherwise its visibility
        // stays as init set it; users with neither flag get it shown.
        if (user.isVip() || user.isNvip()) {
            if (user.isForeverVip()) {
                rl_action_vip.visible(View.GONE);
            }
        } else {
            rl_action_vip.visible(View.VISIBLE);
        }
    }
}
