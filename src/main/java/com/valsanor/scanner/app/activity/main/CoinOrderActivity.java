/*
 * Shows one study-coin order and lets the user pay for it or contact customer service. open passes
 * an order id in the Intent extras, and onInit reads it back through getOrderId to load the order
 * detail from OrderService. Every text and click handler is set only inside the success branch of
 * that callback, so until the response arrives the buttons do nothing. After a successful Alipay
 * or WeChat payment, the page fires the CoinRechargeActivityGoldInfoReload event, which
 * CoinRechargeActivity listens for to refresh its gold view, and then closes itself.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.model.OrderModel;
import app.result.Response;
import app.service.CustomerServiceAction;
import app.service.OrderService;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;

import max.main.UiElement;

import app.callback.ResultCallback;
import app.util.TaskExecutor;

import alipay.AlipayPayManager;
import alipay.AlipayPayResult;

import wxpay.WxPayManager;

public class CoinOrderActivity extends BaseFeatureActivity {
    /**
     * This is the extra key that is written by open and read by getOrderId, so both must use this
     * constant.
     */
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";

    /**
     * Starts from whichever BaseFeatureActivity curr_max holds, so call it only while such
     * an activity is in front.
     */
    public static void open(String orderId) {
        Intent intent = new Intent(curr_max.getContext(), CoinOrderActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    /**
     * Returns null if the activity was started without going through open, and that null is then
     * passed to loadOrderDetail.
     */
    public String getOrderId() {
        return getIntent().getStringExtra(KEY_ORDER_ID);
    }

    /**
     * These fields are assigned by CoinOrderActivity$MBinder, which is why they are
     * package-visible rather than private.
     */
    Element tvDescription;
    Element tvPayAlipay;
    Element tvServiceCustomerQQ;
    Element tv_offline_alipay;
    Element tv_pay_wx;
    Element tvCopyOrderid;
    Element tvOrderid;
    Element ll_order;

    @Override
    protected void onInit() {
        showNavBar("学习币充值", true);
        // The loading indicator is closed first thing in the callback, on both the success and the
        // failure path.
        appContext.openLoading();
        OrderService.create(appContext).loadOrderDetail(getOrderId(), new ResultCallback() {
            @Override
            public void onResult(Response response) {
                appContext.closeLoading();
                if (response.isSuccess()) {
                    // orderModel is captured by every click handler below, so all of them act on
                    // this one loaded order.
                    OrderModel orderModel = response.getData(OrderModel.class);
                    tvDescription.text("您正在购买" + orderModel.getTitle() + "，需要支付" + orderModel.getPrice() + "元");
                    tvOrderid.text(orderModel.getOrderId());
                    // Tapping the whole order row copies the order id through the appContext
                    // helper. It logs no statistics event, unlike tvCopyOrderid.
                    ll_order.click(element -> {
                        appContext.clipboardText(orderModel.getOrderId());
                        appContext.toast("订单编号复制成功了！");
                    });
                    // This copies the same order id as ll_order, but it writes to the system
                    // ClipboardManager directly and first logs statistics event 707.
                    tvCopyOrderid.click(new UiElement.ClickListener() {
                        @Override
                        public void onClick(UiElement element) {
                            StatisticsManager.getInstance(appContext).onEvent("707", "点击复制充值凭证");
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", orderModel.getOrderId());
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            appContext.toast("充值凭证复制成功，请尽快发送给客服处理！");
                        }
                    });
                    tvPayAlipay.click(new UiElement.ClickListener() {
                        @Override
                        public void onClick(UiElement element) {
                            // The installed check runs on every tap, so the user gets the toast
                            // below each time Alipay is missing.
                            if (AppManager.instance(appContext).isAlipayInstalled()) {
                                AlipayPayManager alipayPayManager = AlipayPayManager.create(appContext);
                                alipayPayManager.setOrderId(orderModel.getOrderId());
                                alipayPayManager.setCallback(new AlipayPayManager.AlipayPayCallback() {
                                    @Override
                                    public void onFinish(int type, AlipayPayResult result) {
                                        // The callback maps the type value to an outcome: 1
                                        // reloads the gold view, shows success and closes the
                                        // page, 0 reports failure, and -1 reports cancellation.
                                        // Any other value shows nothing and leaves the page open.
                                        if (type == 1) {
                                            appContext.fireEvent("CoinRechargeActivityGoldInfoReload");
                                            appContext.toast("充值成功");
                                            finish();
                                        } else if (type == 0) {
                                            appContext.toast("支付失败，请重试");
                                        } else if (type == -1) {
                                            appContext.toast("取消支付");
                                        }
                                    }
                                });
                            } else {
                                appContext.toast("检测到您没有安装支付宝，无法使用支付宝付款。");
                            }
                        }
                    });
                    tv_pay_wx.click(new UiElement.ClickListener() {
                        @Override
                        public void onClick(UiElement element) {
                            if (AppManager.instance(appContext).isWechatInstalled()) {
                                WxPayManager wxPayManager = WxPayManager.create(appContext);
                                // setCallback is called on the class here, not on wxPayManager, so
                                // the callback is registered before setOrderId runs below.
                                WxPayManager.setCallback(new WxPayManager.WxPayCallback() {
                                    @Override
                                    public void onCancel() {
                                        appContext.toast("取消支付");
                                    }

                                    @Override
                                    public void onFailure() {
                                        appContext.toast("支付失败，请重试");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        StatisticsManager.getInstance(appContext).onEvent("5003", "订单微信支付成功");
                                        // The reload event goes through the app task executor 500
                                        // ms later. finish() just below does not wait for it, so
                                        // the event fires after this page is already closing.
                                        appContext.util().getTaskExecutor().postDelayed(
                                                500L,
                                                new TaskExecutor.DelayCallback() {
                                                    @Override
                                                    public void onFinish() {
                                                        appContext.fireEvent("CoinRechargeActivityGoldInfoReload");
                                                    }
                                                }
                                        );
                                        appContext.toast("充值成功");
                                        finish();
                                    }
                                });
                                // For WeChat the order id is set after the callback is registered,
                                // whereas the Alipay branch sets it before.
                                wxPayManager.setOrderId(orderModel.getOrderId());
                            } else {
                                appContext.toast("检测到您没有安装微信，无法使用微信付款。");
                            }
                        }
                    });
                    // This handler and tv_offline_alipay both open customer service. Only this one
                    // logs statistics event 708.
                    tvServiceCustomerQQ.click(new UiElement.ClickListener() {
                        @Override
                        public void onClick(UiElement element) {
                            StatisticsManager.getInstance(appContext).onEvent("708", "点击学习币充值页面联系客服");
                            CustomerServiceAction.create(appContext).openCustomerService();
                        }
                    });
                    tv_offline_alipay.click(element -> {
                        CustomerServiceAction.create(appContext).openCustomerService();
                    });
                } else {
                    // If the order fails to load, the server message is shown and the page closes,
                    // so the user never sees an order without handlers.
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_order;
    }
}
