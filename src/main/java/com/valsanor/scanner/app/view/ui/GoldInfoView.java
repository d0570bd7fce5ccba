/*
 * Shows the user's coin balance, nickname, avatar, VIP state and download score, with two buttons
 * that open the coin exchange and coin recharge screens. onInit creates the UserAuthManager and,
 * when the user is logged in, fills the fields at once from the cached user. It then calls reload,
 * which refreshes the session and redraws from the fresh auth result. Each reload passes that
 * result, or null on failure, to the optional OnLoadListener. The hide and show methods toggle
 * sections and need the elements to be bound first.
 */
package com.valsanor.scanner.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.CoinChangeActivity;
import com.valsanor.scanner.app.activity.main.CoinRechargeActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserModel;

import max.main.UiElement;
import max.main.android.widget.BaseLinearLayout;

import app.callback.ResultCallback;

import app.result.Response;

import app.service.UserAuthManager;

public class GoldInfoView extends BaseLinearLayout {

    Element tvGoldCoin;
    Element tvChangeCoin;
    Element tvRechargeCoin;
    Element llUserInfo;
    Element ivAvatar;
    Element tvNickname;
    Element tvVipStatus;
    Element tvDownloadScore;
    UserAuthManager userAuthManager;
    /**
     * Set through setOnLoadListener and may stay null; each callback checks for that.
     */
    OnLoadListener onLoadListener;
    Element ll_user_gold;
    Element ll_user_split;

    /**
     * Receives the auth result after each reload, or null when the session refresh failed.
     */
    public interface OnLoadListener {

        void onLoad(AuthResultModel authResult);
    }

    public void hideButtonChange () {
        tvChangeCoin.visible(View.GONE);
    }

    public void hideButtonRecharge () {
        tvRechargeCoin.visible(View.GONE);
    }

    /**
     * The gold row and its split line are always hidden or shown together, here and in
     * showUserGold.
     */
    public void hideUserGold () {
        ll_user_gold.visible(View.GONE);
        ll_user_split.visible(View.GONE);
    }

    public void hideUserInfo () {
        llUserInfo.visible(View.GONE);
    }

    @Override
    public void onInit() {
        userAuthManager = UserAuthManager.create(appContext);
        // Drawing from the cached user gives content before the refresh in reload answers; when
        // not logged in, the fields keep their layout values until then.
        if (userAuthManager.isLoggedIn()) {
            updateUser(userAuthManager.getUser());
        }
        reload();
        tvRechargeCoin.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement uiElement) {
                // The analytics event depends on which screen hosts this view; on any other screen
                // no event is sent and only the recharge screen opens.
                if (appContext.getActivity() instanceof CoinTaskActivity) {
                    StatisticsManager.getInstance(appContext).onEvent("502","点击任务页面充值");
                }
                if (appContext.getActivity() instanceof CoinChangeActivity) {
                    StatisticsManager.getInstance(appContext).onEvent("619","点击兑换页面充值");
                }
                CoinRechargeActivity.open();
            }
        });
        tvChangeCoin.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement uiElement) {
                if (appContext.getActivity() instanceof CoinTaskActivity) {
                    StatisticsManager.getInstance(appContext).onEvent("501","点击任务页面兑换");
                }
                if (appContext.getActivity() instanceof CoinRechargeActivity) {
                    StatisticsManager.getInstance(appContext).onEvent("701","点击充值页面兑换");
                }
                // This event is sent on every click, after any screen-specific event.
                StatisticsManager.getInstance(appContext).onEvent("700","进入充值页面");
                CoinChangeActivity.open();
            }
        });
    }

    public void reload () {
        // The callback runs once the refresh answers, and both branches call the listener so a
        // caller can react to failure too.
        userAuthManager.refreshSession(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    // On success the user is read from the manager's stored auth result, not from
                    // the response.
                    AuthResultModel authResult = userAuthManager.getAuthResult();
                    updateUser(authResult.getUser());
                    // 数据回调
                    if (onLoadListener != null) {
                        onLoadListener.onLoad(authResult);
                    }
                } else {
                    // 数据回调
                    if (onLoadListener != null) {
                        onLoadListener.onLoad(null);
                    }
                    appContext.toast(response.getMessage());
                }
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public int onLayout() {
        return R.layout.view_gold_info;
    }

    public void showUserGold () {
        ll_user_gold.visible(View.VISIBLE);
        ll_user_split.visible(View.VISIBLE);
    }

    public void showUserInfo () {
        llUserInfo.visible(View.VISIBLE);
    }

    /**
     * Assumes user is non-null. When both VIP flags are true, the second assignment wins and the
     * text set under isNvip is shown. Either flag alone gives the gold color, while neither gives
     * the grey color and the no-VIP text.
     */
    void updateUser (UserModel user) {
        tvGoldCoin.text(user.getCoin() + "个学习币");
        tvNickname.text(user.getNickName());
        ivAvatar.loadImageFadeIn(user.getAvatar(), true);
        if (user.isVip() || user.isNvip()) {
            if (user.isVip()) {
                tvVipStatus.text("已开通永久超级VIP");
            }
            if (user.isNvip()) {
                tvVipStatus.text("已开通永久普通VIP");
            }
            tvVipStatus.textColor(appContext.util().getColorHelper().parse("#d39b15"));
        } else {
            tvVipStatus.textColor(appContext.util().getColorHelper().parse("#888888"));
            tvVipStatus.text("未开通VIP会员");
        }
        tvDownloadScore.text("剩余" + user.getDownloadScore() + "个资源币");
    }

    public GoldInfoView(Context context) {
        super(context);
    }

    public GoldInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
