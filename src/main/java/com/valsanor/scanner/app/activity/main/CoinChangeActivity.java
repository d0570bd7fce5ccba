/*
 * A screen for exchanging coins for VIP. onInit hides the main layout, starts page timing, sets up
 * the nav bar and the user gold-info view, then loads the product list. When the list arrives, it
 * drops "normal" products for users who already hold a permanent normal VIP. It then picks one of
 * two privilege layouts and fills a RecyclerView through CoinChangeAdapter. Only after that does
 * it reveal the main layout. A failed load shows the server message and closes the screen.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.CoinChangeAdapter;
import com.valsanor.scanner.app.view.ui.GoldInfoView;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import max.main.UiElement;
import app.model.ProductModel;
import app.result.Response;
import app.service.CustomerServiceAction;
import app.service.OrderService;
import app.service.UserAuthManager;

public class CoinChangeActivity extends BaseFeatureActivity {

    /**
     * This does not open CoinChangeActivity at all; it forwards to VipActivity. Use openChange to
     * reach this screen.
     */
    public static void open() {
        VipActivity.open();
    }

    /**
     * The screen opens only for logged-in users who are not isSupreForeverVip. Those users get a
     * toast instead.
     */
    public static void openChange() {
        if (UserAuthManager.create(curr_max).requireLogin()) {
            if (!UserAuthManager.create(curr_max).getUser().isSupreForeverVip()) {
                open(CoinChangeActivity.class);
            } else {
                curr_max.toast("您已开通最高权限，无需兑换VIP");
            }
        }
    }

    CoinChangeAdapter coinConsumeAdapter;
    OrderService walletManager;
    Element rl_main, rvChangeVip, tvVipDue,givUser,ll_vip_tequan, ll_vip_all_tequan;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance(appContext).onPageEnd("600", "进入学习币兑换页面");
    }

    @Override
    protected void onInit() {

        // Hidden until the product list has been applied, so a half-built screen is never shown.
        rl_main.visible(View.GONE);
        StatisticsManager.getInstance(appContext).onPageStart("600", "进入学习币兑换页面");
        showNavBar("兑换VIP", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {
                CustomerServiceAction.create(appContext).openCustomerService();
            }
        });
        walletManager = OrderService.create(appContext);
        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().hideButtonChange();
        // The listener only changes the due-date line. A VIP that is not permanent shows the VIP
        // time. A permanent VIP leaves the text unchanged. A null result or a non-VIP user clears
        // it.
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel a) {
                if (a != null && a.getUser().isVip() ) {
                    if( !a.getUser().isForeverVip()) {
                        tvVipDue.text("（VIP到期时间：" + a.getUser().getVipTime() + "）");
                    }
                }else{
                    tvVipDue.text("");
                }
            }
        });
        appContext.openLoading();
        walletManager.loadOrderList(new ResultCallback() {
            @Override
            public void onResult(Response resp) {
                appContext.closeLoading();
                if (resp.isSuccess()) {
                    // The raw List is used as List<ProductModel> without a check, and it is
                    // mutated below.
                    List<ProductModel> changeList = resp.getData(List.class);
                    List<ProductModel> trueChangeList = new ArrayList<>();

                    // The filter only collects products when the user is non-null, isNvip and
                    // isNormalForeverVip. Otherwise trueChangeList stays empty and nothing is
                    // removed.
                    UserModel userModel = UserAuthManager.create(appContext).getUser();

                    // Users with a permanent normal VIP no longer see the "normal" products
                    if (userModel != null && userModel.isNvip() && userModel.isNormalForeverVip()) {
                        for (ProductModel item : changeList) {
                            if (item.getAction().contains("normal")) {
                                trueChangeList.add(item);
                            }
                        }
                    }

                    // Each collected product is removed from changeList by equals. For example, a
                    // list with one "normal" product and one other product ends with just the
                    // other product for such a user.
                    if(trueChangeList.size() > 0) {
                        for (ProductModel item : trueChangeList) {
                            changeList.remove(item);
                        }
                    }



                    // The check runs on the already-filtered list. It sets isTeQuan if any
                    // remaining action contains "normal", and stops at the first match.
                    boolean isTeQuan = false;
                    for(ProductModel item :changeList) {
                        if (item.getAction().contains("normal")) {
                            isTeQuan = true;
                            break;
                        }
                    }
                    // Exactly one of the two privilege layouts is visible. The all-privileges one
                    // is shown when a "normal" product is still listed, and the single one is
                    // shown otherwise.
                    if(isTeQuan){
                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    }else{
                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }

                    // A new adapter and layout manager are created every time the list loads.
                    // Nested scrolling is turned off on the RecyclerView.
                    coinConsumeAdapter = new CoinChangeAdapter(appContext, true);
                    coinConsumeAdapter.setDataSource(changeList);
                    rvChangeVip.toView(RecyclerView.class).setAdapter(coinConsumeAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext.getContext());
                    rvChangeVip.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    rvChangeVip.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    // The main layout is revealed only after the adapter and the layout are in
                    // place.
                    rl_main.visible(View.VISIBLE);
                } else {
                    appContext.toast(resp.getMessage());
                    finish();
                }
            }
        });

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }

    /**
     * Lets other code reload the user's gold info without rebuilding the rest of the screen.
     */
    public void reloadGoldInfo(){
        givUser.toGoldInfoView().reload();
    }

}
