/*
 * Shows either an agent's commission summary or a join offer, chosen again on every resume from
 * the current user. onInit hides both panels and creates the three request services. onResume
 * checks UserModel.isAgent. For an agent it shows the info panel with the avatar, the name,
 * navigation clicks, and figures from loadMembership. Otherwise it shows the join panel with a
 * product image from loadProduct, and a tap on that image places an order and opens the order
 * screen. onResume runs after onInit, so the services exist before any request is made.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import app.model.OrderModel;
import app.model.ProductModel;
import app.model.WalletModel;
import app.result.Response;
import app.service.AccountRequests;
import app.service.OrderService;
import app.service.UserAuthManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.model.prop.UserModel;

import app.callback.ResultCallback;

//分销管理
public class CommissionActivity extends BaseFeatureActivity {
    /**
     * Used only for loadProduct and placeOrder on the join path.
     */
    OrderService walletManager;
    UserAuthManager userAuthManager;

    // join
    Element pic;

    Element ll_info;
    Element sv_join;

    // agent
    Element iv_avatar;
    Element tv_nickname;
    Element tv_agent_time;
    Element tv_balance;
    Element tv_tixian;
    Element tv_leiji;
    Element tv_dongjie;
    Element tv_customers;
    Element ll_commission_customer;
    Element ll_commission_log;
    Element ll_commission_list;
    Element ll_commission_ercode;
    Element ll_commission_link;
    /**
     * Supplies loadMembership for the agent figures.
     */
    AccountRequests commissionManager;

    public static void open() {
        open(CommissionActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("分销管理", true);
        // Both panels start hidden, so neither appears until onResume knows which one applies.
        sv_join.visible(View.GONE);
        ll_info.visible(View.GONE);
        walletManager = OrderService.create(appContext);
        userAuthManager = UserAuthManager.create(appContext);
        commissionManager = AccountRequests.create(appContext);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission;
    }

    @Override
    protected void onResume() {

        super.onResume();
        UserModel user = userAuthManager.getUser();
        // A null user takes the join path, the same as a non-agent.
        if (user != null && user.isAgent()) {

            showNavBar("我的分销", true);

            sv_join.visible(View.GONE);
            ll_info.visible(View.VISIBLE);

            iv_avatar.loadImageFadeIn(user.getAvatar(), true);
            tv_nickname.text(user.getNickName());

            // These navigation clicks are attached only on the agent path; each one opens its own
            // screen.
            ll_commission_customer.click(v -> CommissionCustomerActivity.open());
            ll_commission_log.click(v -> CommissionLogActivity.open());
            ll_commission_ercode.click(v -> CommissionErcodeActivity.open());
            ll_commission_link.click(v -> CommissionLinkActivity.open());
            ll_commission_list.click(v -> CommissionListActivity.open());
            tv_tixian.click(v -> CommissionGetActivity.open());

            // If this request fails, the fields keep the text they already had, for example from
            // an earlier resume.
            commissionManager.loadMembership(new ResultCallback() {
                @Override
                public void onResult(Response r) {

                    if (r.isSuccess()) {
                        WalletModel data = r.getData(WalletModel.class);

                        tv_agent_time.text(data.getAgentStrTime());
                        tv_balance.text(data.getAvailableBalanceText());
                        // The texts arrive already formatted and only a unit suffix is added here,
                        // so 12.50 is shown as 12.50元.
                        tv_leiji.text(data.getCommissionFeeText() + "元");
                        tv_dongjie.text(data.getCommissionFreezeFeeText() + "元");

                        tv_customers.text(data.getCustomers() + "个客户");

                    }
                }
            });

        } else {

            showNavBar("加入分销商", true);
            // Only non-agents get this right-hand link to the commission list.
            getNavBar().setRightText("查看佣金列表");
            getNavBar().setRightTextClickListener(v -> {
                CommissionListActivity.open();
            });

            sv_join.visible(View.VISIBLE);
            ll_info.visible(View.GONE);

            // If the product fails to load, the screen finishes instead of showing an empty join
            // panel.
            walletManager.loadProduct(new ResultCallback() {
                @Override
                public void onResult(Response r) {

                    if (r.isSuccess()) {
                        ProductModel data = r.getData(ProductModel.class);

                        pic.loadImage(data.getImage());
                        pic.click(v -> {

                            // requireLogin guards the order; when it returns false, nothing more
                            // happens on this tap.
                            if (userAuthManager.requireLogin()) {
                                appContext.openLoading();
                                // The overlay opened just before is closed on both outcomes of the
                                // order request.
                                walletManager.placeOrder(data.getAction(), new ResultCallback() {
                                    @Override
                                    public void onResult(Response r) {
                                        appContext.closeLoading();
                                        if (r.isSuccess()) {
                                            // This inner data shadows the outer ProductModel data;
                                            // only the order id is taken from it.
                                            OrderModel data = r.getData(OrderModel.class);
                                            CoinOrderActivity.open(data.getOrderId());
                                        } else {
                                            appContext.toast(r.getMessage());
                                        }
                                    }
                                });
                            }

                        });
                    } else {
                        finish();
                    }
                }
            });

        }
    }
}
