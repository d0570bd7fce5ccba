/*
 * Shows the study-coin recharge page. onInit hides the recharge button on the user's gold view,
 * then loads a list through OrderService.loadAddressList and shows it with CoinRechargeAdapter in
 * a three-column grid. It also registers a listener for the CoinRechargeActivityGoldInfoReload
 * event, which CoinOrderActivity fires after a successful payment, and that listener reloads the
 * gold view. Page start and page end statistics for id 700 are paired between onInit and
 * onDestroy.
 */
package com.valsanor.scanner.app.activity.main;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.result.Response;
import app.service.OrderService;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.CoinRechargeAdapter;
import com.valsanor.scanner.app.view.ui.GoldInfoView;
import com.valsanor.scanner.manager.app.StatisticsManager;

import max.main.manager.EventManager;

import app.callback.ResultCallback;

import java.util.List;

public class CoinRechargeActivity extends BaseFeatureActivity {

    /**
     * 打开充值页面
     */
    public static void open() {
        BaseFeatureActivity activity = curr_max.getActivity(BaseFeatureActivity.class);
        activity.startActivityAnimate(CoinRechargeActivity.class);
    }

    /**
     * Created once in onInit and kept for the lifetime of the page.
     */
    OrderService walletManager;

    Element rvRechargeGold;
    Element givUser;

    CoinRechargeAdapter coinRechargeAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page id and label must match the onPageStart call in onInit so the statistics pair
        // up.
        StatisticsManager.getInstance(appContext).onPageEnd("700", "进入充值页面");
    }

    @Override
    protected void onInit() {
        StatisticsManager.getInstance(appContext).onPageStart("700", "进入充值页面");
        showNavBar("学习币充值", true);
        walletManager = OrderService.create(appContext);
        givUser.toView(GoldInfoView.class).hideButtonRecharge();
        appContext.openLoading();
        walletManager.loadAddressList(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                appContext.closeLoading();
                if (response.isSuccess()) {
                    coinRechargeAdapter = new CoinRechargeAdapter(appContext);
                    // The raw List from the response is handed straight to the adapter, so the
                    // element type is whatever CoinRechargeAdapter expects.
                    coinRechargeAdapter.setDataSource(response.getData(List.class));
                    rvRechargeGold.toView(RecyclerView.class).setAdapter(coinRechargeAdapter);
                    GridLayoutManager layoutManager =
                            new GridLayoutManager(appContext.getContext(), 3);
                    rvRechargeGold.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    // Nested scrolling is turned off so that the outer layout scrolls this list.
                    rvRechargeGold.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    appContext.toast(response.getMessage());
                    // If loading fails, the page shows the server message and closes.
                    finish();
                }
            }
        });
        // The listener is registered whatever the load result is. The event name must match,
        // character for character, the string that CoinOrderActivity fires.
        appContext.setEvent("CoinRechargeActivityGoldInfoReload", new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {
                givUser.toView(GoldInfoView.class).reload();
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_recharge;
    }
}
