/*
 * Shows the VIP purchase screen. It loads plans from OrderService, drops plans the user should not
 * be offered, lists the rest with one selectable item, and places an order for the selected plan.
 * open() lets the screen start only for logged-in users for whom isSupreForeverVip is false.
 * onInit sets up the nav bar, the user header and an event that closes the screen, then keeps
 * rl_main hidden behind a loading indicator until the list arrives. The adapter's selected model
 * is the state that both the order button label and the order call read.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderModel;
import app.model.ProductModel;
import app.result.Response;
import app.callback.ResultCallback;
import app.service.ContentNavigator;
import app.service.CustomerServiceAction;
import app.service.OrderService;
import app.service.UserAuthManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.adapter.main.VipAdapter;
import com.valsanor.scanner.app.view.ui.GoldInfoView;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserModel;

import max.main.android.opt.BaseRecyclerAdapter;
import max.main.manager.EventManager;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseFeatureActivity {
    Element rl_main;
    Element rv_vip;
    VipAdapter vipAdapter;
    Element givUser;
    Element btn_order;
    Element tvVipDue;
    Element ll_vip_tequan;
    Element ll_vip_all_tequan;
    Element vip_image;
    ContentNavigator sliderManager;
    OrderService walletManager;

    public static void open() {
        // Nothing opens when requireLogin returns false.
        if (UserAuthManager.create(curr_max).requireLogin()) {
            if (!UserAuthManager.create(curr_max).getUser().isSupreForeverVip()) {
                // The purchase screen is started from the NavBarActivity instance, not from this
                // activity. Users for whom isSupreForeverVip is true get a toast instead.
                curr_max.getActivity(NavBarActivity.class).startActivityAnimate(PurchaseVipActivity.class);
            } else {
                curr_max.toast("您已开通最高权限，无需再次开通");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes the page session that onInit opened. The "5000" id and label must match the
        // onPageStart call.
        StatisticsManager.getInstance(appContext).onPageEnd("5000", "进入购买VIP页面");
    }

    @Override
    protected void onInit() {
        sliderManager = ContentNavigator.create(appContext);
        StatisticsManager.getInstance(appContext).onPageStart("5000", "进入购买VIP页面");
        showNavBar("开通VIP特权", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, element -> CustomerServiceAction.create(appContext).openCustomerService());
        walletManager = OrderService.create(appContext);

        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel resultModel) {
                // The result can arrive after the activity has started finishing, so the label is
                // left untouched in that case.
                if (appContext.getActivity().isFinishing()) {
                    return;
                }

                if (resultModel != null) {
                    // A due date is shown only to non-forever users who are nvip or vip. For
                    // example, a forever VIP, a user with neither flag, or a null result all get
                    // an empty label.
                    if (!resultModel.getUser().isForeverVip() && (resultModel.getUser().isNvip() || resultModel.getUser().isVip())) {
                        tvVipDue.text("（VIP到期时间：" + resultModel.getUser().getVipTime() + "）");
                    } else
                        tvVipDue.text("");
                } else tvVipDue.text("");
            }
        });

        // Any "order_pay_success" event closes this screen, so a completed payment does not return
        // the user to plan selection.
        appContext.setEvent("order_pay_success", new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {
                finish();
            }
        });

        // The content stays hidden until the list loads. On failure it is never shown, because the
        // activity finishes.
        rl_main.visible(View.GONE);
        appContext.openLoading();
        walletManager.loadOrderList(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (appContext.getActivity().isFinishing()) {
                    return;
                }

                appContext.closeLoading();
                if (response.isSuccess()) {
                    vipAdapter = new VipAdapter(appContext, true);
                    // The data is read as a raw List and treated as ProductModel items.
                    List<ProductModel> list = response.getData(List.class);

                    List<ProductModel> listFiltered = new ArrayList<>();

                    // Users who already hold a forever normal VIP are not offered normal plans
                    UserModel user = UserAuthManager.create(appContext).getUser();
                    // Filtering applies only when both isNvip and isNormalForeverVip are true.
                    // Each plan whose action contains "normal" is collected for removal.
                    if (user != null && user.isNvip() && user.isNormalForeverVip()) {
                        for (ProductModel model : list) {
                            if (model.getAction().contains("normal")) {
                                listFiltered.add(model);
                            }
                        }
                    }

                    // Removal happens after collection, not inside the loop that iterates list,
                    // which avoids a ConcurrentModificationException. Matching relies on
                    // ProductModel equality.
                    if (listFiltered.size() > 0) {
                        for (ProductModel model : listFiltered) {
                            list.remove(model);
                        }
                    }

                    // The result picks which privilege panel shows. Any remaining action
                    // containing "normal" shows ll_vip_all_tequan. A list with none shows
                    // ll_vip_tequan.
                    boolean hasNormal = false;
                    for (ProductModel item : list) {
                        if (item.getAction().contains("normal")) {
                            hasNormal = true;
                            break;
                        }
                    }

                    if (hasNormal) {
                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    } else {
                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }


                    vipAdapter.setDataSource(list);
                    rv_vip.toView(RecyclerView.class).setAdapter(vipAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext.getContext());
                    rv_vip.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    rv_vip.toView(RecyclerView.class).setNestedScrollingEnabled(false);

                    vipAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ProductModel>() {
                        @Override
                        public void onItemClick(int position, ProductModel itemData) {
                            // Each click moves the selection and rewrites the button label with
                            // that item's cost.
                            vipAdapter.setSelect(position);
                            btn_order.childAt(0).text("需支付" + itemData.getCost() + "元，点击立即下单 >>");
                        }
                    });

                    // The initial label reads the adapter's selection before any click, so it
                    // shows whatever VipAdapter selects by default.
                    btn_order.childAt(0).text("需支付" + vipAdapter.getSelectModel().getCost() + "元，点击立即下单 >>");
                    btn_order.click(uiElement -> {
                        appContext.openLoading();
                        // The order uses the selected plan's action string. On success
                        // CoinOrderActivity opens with the returned order id. On failure the
                        // server message is shown and the screen stays open.
                        walletManager.refundOrder(vipAdapter.getSelectModel().getAction(), new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.closeLoading();
                                if (response.isSuccess()) {
                                    CoinOrderActivity.open(response.getData(OrderModel.class).getOrderId());
                                } else
                                    appContext.toast(response.getMessage());
                            }
                        });
                    });
                    rl_main.visible(View.VISIBLE);
                } else {
                    // A failed plan load shows the message and closes the screen.
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is refreshed on every resume, including a return from another screen.
        reloadGoldInfo();
    }

    public void reloadGoldInfo() {
        // givUser is set only by binding, so the reload is skipped while it is null.
        if (givUser != null) {
            givUser.toGoldInfoView().reload();
        }
    }
}
