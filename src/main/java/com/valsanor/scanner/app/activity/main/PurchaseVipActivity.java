/*
 * Screen for buying a VIP product. On init it loads the product list into a selectable list, lets
 * the user choose WeChat Pay (payType 1) or Alipay (payType 2), creates an order for the selected
 * product and passes the returned order id to the chosen payment SDK. Payment success refreshes
 * the session and closes the screen through the superclass finish, bypassing the overridden finish
 * that first shows a VipTequanFangqiDialog. Alongside, it loads comments, cycles an order reminder
 * banner on a delayed loop and may play an intro video, whose playback onPause, onResume and
 * onDestroy drive through static Jzvd calls.
 */
package com.valsanor.scanner.app.activity.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alipay.AlipayPayManager;
import alipay.AlipayPayResult;
import app.callback.ResultCallback;
import cn.jzvd.Jzvd;
import app.model.AppConfigModel;
import app.model.OrderModel;
import model.OrderRemindModel;
import app.model.ProductModel;
import app.result.Response;
import app.service.ConfigLoader;
import app.service.ContentNavigator;
import app.service.CustomerServiceAction;
import app.service.OrderService;
import app.service.UserAuthManager;
import app.util.TaskExecutor;
import wxpay.WxPayManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.adapter.main.VipAdapter;
import com.valsanor.scanner.app.adapter.main.VipUserCommentAdapter;
import com.valsanor.scanner.app.dialog.main.VipTequanFangqiDialog;
import com.valsanor.scanner.app.view.main.AngleImageView;
import com.valsanor.scanner.app.view.main.MVideoPlayer;
import com.valsanor.scanner.app.view.ui.GoldInfoView;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserModel;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;
import max.main.manager.EventManager;

import java.util.ArrayList;
import java.util.List;

public class PurchaseVipActivity extends BaseFeatureActivity {

    /**
     * Any ordinary call to finish, including the default back handling, shows
     * VipTequanFangqiDialog and closes only when its finish listener fires; paths that must close
     * without the dialog call PurchaseVipActivity.super.finish() directly.
     */
    @Override
    public void finish() {
        VipTequanFangqiDialog dialog = new VipTequanFangqiDialog(appContext);
        dialog.setOnFinishListener(new VipTequanFangqiDialog.OnFinishListener() {
            @Override
            public void onFinish() {

                // Goes to the superclass rather than this.finish(), which would show the dialog
                // again instead of closing.
                PurchaseVipActivity.super.finish();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing further when requireLogin returns false; otherwise it starts this screen from
     * the NavBarActivity, unless the user already has isSupreForeverVip, in which case it only
     * shows a toast.
     */
    public static void open(AppContext appContext) {

        if (UserAuthManager.create(appContext).requireLogin()) {

            if (!UserAuthManager.create(appContext).getUser().isSupreForeverVip()) {

                appContext.getActivity(NavBarActivity.class).startActivityAnimate(PurchaseVipActivity.class);
            } else {

                appContext.toast("您已开通最高权限，无需再次开通");
            }
        }
    }

    Element rl_main;
    Element givUser;
    Element rv_vip;
    Element btn_order;
    Element tvVipDue;
    Element ll_vip_tequan;
    Element ll_vip_all_tequan;
    Element rl_paytype_wechat;
    Element rl_paytype_alipay;

    VipAdapter vipAdapter;
    /**
     * Payment method chosen by the two row click handlers: 1 is WeChat Pay, 2 is Alipay, and the
     * default is WeChat.
     */
    int payType = 1;
    /**
     * Used both to load the product list and to create the order for the selected product.
     */
    OrderService walletManager;

    Element vip_image;

    Element sl_img_box;
    Element sl_img_click_bg;
    ContentNavigator sliderManager;
    Element iv_angle;

    Element ll_comment_box;
    Element rv_comments;
    VipUserCommentAdapter vipUserCommentAdapter;

    Element tv_order_remind;
    Element ll_order_remind;
    /**
     * Entries shown by the reminder banner, replaced wholesale on each reload from loadSummary.
     */
    List<OrderRemindModel> orderRemindModels;
    /**
     * -1 until the first entry is shown; after that it holds the index of the next entry to
     * display.
     */
    int showOrderRemindIndex = -1;

    Element player_main;
    /**
     * Non-null only while the intro video plays inside this screen; the lifecycle methods check it
     * before calling Jzvd, and it is cleared when the video is handed to VerticalVideoActivity.
     */
    MVideoPlayer videoPlayer;

    Element video_surface_box;
    Element player_main_click;

    @Override
    protected int onLayout() {

        return R.layout.activity_purchase_vip;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The Jzvd calls are static, so they are skipped when no video was set up here or it was
        // already handed off.
        if (videoPlayer != null) {

            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the user header every time the screen comes back to the foreground, including
        // after returning from a payment app.
        reloadGoldInfo();
        if (videoPlayer != null) {

            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoPlayer != null) {

            Jzvd.releaseAllVideos();
        }

        // Pairs with the onPageStart call in onInit, using the same id and label so the page start
        // and end match.
        StatisticsManager.getInstance(appContext).onPageEnd("5000", "进入购买VIP页面");
    }

    @Override
    protected void onInit() {

        sliderManager = ContentNavigator.create(appContext);

        StatisticsManager.getInstance(appContext).onPageStart("5000", "进入购买VIP页面");

        showNavBar("开通VIP特权", true);
        showNavBarRightButton(R.mipmap.nav_icon_service_dark, view -> {

            CustomerServiceAction.create(appContext).openCustomerService();
        });

        // Rounds all four corners by the pixel value appContext.px returns for 6.
        iv_angle.toView(AngleImageView.class).initRoundAngle(
                appContext.px(6f),
                appContext.px(6f),
                appContext.px(6f),
                appContext.px(6f)
        );

        sl_img_box.visible(View.GONE);

        walletManager = OrderService.create(appContext);

        givUser.toGoldInfoView().showUserInfo();
        givUser.toGoldInfoView().hideUserGold();

        // Runs when user info arrives. The expiry date is shown only for a user who is not
        // isForeverVip but is isNvip or isVip; every other case, including a null result, clears
        // the label. The isFinishing check stops it from writing to views once the screen is
        // closing.
        givUser.toGoldInfoView().setOnLoadListener(new GoldInfoView.OnLoadListener() {
            @Override
            public void onLoad(AuthResultModel authResultModel) {
                if (appContext.getActivity().isFinishing()) {
                    return;
                }
                if (authResultModel != null) {
                    if (!authResultModel.getUser().isForeverVip()) {

                        if (authResultModel.getUser().isNvip() || authResultModel.getUser().isVip()) {

                            tvVipDue.text("（VIP到期时间：" + authResultModel.getUser().getVipTime() + "）");
                        } else {

                            tvVipDue.text("");
                        }
                    } else {

                        tvVipDue.text("");
                    }
                } else {

                    tvVipDue.text("");
                }
            }
        });

        // A payment-success event raised elsewhere closes the screen straight away through
        // super.finish, without the dialog.
        appContext.setEvent("order_pay_success", new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {

                PurchaseVipActivity.super.finish();
            }
        });

        // The content stays hidden behind the loading indicator until loadOrderList answers:
        // success shows rl_main, failure closes the screen.
        rl_main.visible(View.GONE);

        appContext.openLoading();

        // Behaves as a radio pair: child 1 of each row is its indicator image, so each click sets
        // payType and swaps both images, leaving one row marked.
        rl_paytype_wechat.click(view -> {

            payType = 1;
            rl_paytype_wechat.childAt(1).image(R.mipmap.radio_button_yes);
            rl_paytype_alipay.childAt(1).image(R.mipmap.radio_button_no);
        });
        rl_paytype_alipay.click(view -> {

            payType = 2;
            rl_paytype_wechat.childAt(1).image(R.mipmap.radio_button_no);
            rl_paytype_alipay.childAt(1).image(R.mipmap.radio_button_yes);
        });

        walletManager.loadOrderList(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (appContext.getActivity().isFinishing()) {
                    return;
                }

                // The indicator is closed before the success check, so it is down in both
                // branches.
                appContext.closeLoading();

                if (response.isSuccess()) {

                    // 初始化列表
                    vipAdapter = new VipAdapter(appContext, true);
                    // The list comes back untyped; its elements are treated as ProductModel when
                    // iterated below.
                    List<ProductModel> dataSource = response.getData(List.class);

                    // 确定是否移除普通特权
                    List<ProductModel> remove = new ArrayList<>();
                    UserModel userModel = UserAuthManager.create(appContext).getUser();
                    // A user who is both isNvip and isNormalForeverVip has every product whose
                    // action contains "normal" removed.
                    if (userModel != null && userModel.isNvip() && userModel.isNormalForeverVip()) {

                        for (ProductModel model : dataSource) {

                            if (model.getAction().contains("normal")) {

                                remove.add(model);
                            }
                        }
                    }

                    // Matches are collected first and removed after the loop, because removing
                    // from dataSource inside its own for-each would throw
                    // ConcurrentModificationException.
                    if (remove.size() > 0) {

                        for (ProductModel productModel : remove) {

                            dataSource.remove(productModel);
                        }
                    }

                    // 确定是否独立显示普通特权
                    boolean normalTequAction = false;
                    // If any remaining product has "normal" in its action, the combined privileges
                    // panel replaces the plain one; for example, once the removal above leaves
                    // only non-"normal" products, ll_vip_tequan is shown.
                    for (ProductModel dataR : dataSource) {

                        if (dataR.getAction().contains("normal")) {

                            normalTequAction = true;
                            break;
                        }
                    }

                    if (normalTequAction) {

                        ll_vip_tequan.visible(View.GONE);
                        ll_vip_all_tequan.visible(View.VISIBLE);
                    } else {

                        ll_vip_all_tequan.visible(View.GONE);
                        ll_vip_tequan.visible(View.VISIBLE);
                    }

                    // 渲染列表
                    vipAdapter.setDataSource(dataSource);
                    rv_vip.toView(RecyclerView.class).setAdapter(vipAdapter);
                    LinearLayoutManager manager = new LinearLayoutManager(appContext.getContext());
                    rv_vip.toView(RecyclerView.class).setLayoutManager(manager);
                    // Nested scrolling is turned off so the list moves with the surrounding page
                    // instead of scrolling on its own.
                    rv_vip.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                    vipAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ProductModel>() {
                        @Override
                        public void onItemClick(int index, ProductModel data) {

                            // Updates the adapter's selection and the price on the order button
                            // together, so the button always shows the cost of the selected row.
                            vipAdapter.setSelect(index);
                            btn_order.childAt(0).text("需支付" + data.getCost() + "元，点击立即下单 >>");
                        }
                    });
                    // Labels the button from the adapter's selection before any click, so the
                    // price shows from the start.
                    btn_order.childAt(0).text("需支付" + vipAdapter.getSelectModel().getCost() + "元，点击立即下单 >>");

                    // 检查支付环境并发起支付
                    btn_order.click(view -> {

                        // The installed-app check comes before the loading indicator and the order
                        // request, so a missing WeChat or Alipay app only raises an alert and
                        // nothing is sent.
                        if (payType == 1) {

                            if (!AppManager.instance(appContext).isWechatInstalled()) {

                                appContext.alert("检测到您没有安装微信，无法使用微信付款。");
                                return;
                            }
                        }

                        if (payType == 2) {

                            if (!AppManager.instance(appContext).isAlipayInstalled()) {

                                appContext.alert("检测到您没有安装支付宝，无法使用支付宝付款。");
                                return;
                            }
                        }

                        appContext.openLoading();

                        // Creates the order for the selected product's action. On success the
                        // order id goes to the SDK picked by payType and the loading indicator
                        // stays open for the payment callbacks to close; on failure it is closed
                        // here and the server message is shown.
                        walletManager.refundOrder(vipAdapter.getSelectModel().getAction(), new ResultCallback() {
                            @Override
                            public void onResult(Response response) {

                                if (response.isSuccess()) {

                                    String payInfo = response.getData(OrderModel.class).getOrderId();
                                    if (payType == 1) {

                                        payWXPay(payInfo);
                                    }

                                    if (payType == 2) {

                                        payAliPay(payInfo);
                                    }
                                } else {

                                    appContext.closeLoading();
                                    appContext.toast(response.getMessage());
                                }
                            }
                        });
                    });

                    rl_main.visible(View.VISIBLE);
                } else {

                    appContext.toast(response.getMessage());

                    // Without a product list the screen closes at once through super.finish,
                    // skipping the dialog.
                    PurchaseVipActivity.super.finish();
                }
            }
        });

        // 加载评价列表
        updateComments();
    }

    /**
     * Sets the callback on WxPayManager before calling pay, so it is in place when the result
     * comes back. Success reopens the indicator, refreshes the session and, once that answers,
     * toasts and closes through super.finish; failure and cancel only close the indicator and show
     * a toast.
     */
    void payWXPay(String payInfo) {

        WxPayManager manager = WxPayManager.getInstance(appContext);
        WxPayManager.setPayCallback(new WxPayManager.WxPayCallback() {
            @Override
            public void onSuccess() {

                appContext.openLoading();

                StatisticsManager.getInstance(appContext).onEvent("5003", "订单微信支付成功");

                UserAuthManager.create(appContext).refreshSession(new ResultCallback() {
                    @Override
                    public void onResult(Response response) {

                        appContext.closeLoading();
                        appContext.toast("支付成功");

                        PurchaseVipActivity.super.finish();
                    }
                });
            }

            @Override
            public void onFailure() {

                appContext.closeLoading();
                appContext.toast("支付失败，请重试");
            }

            @Override
            public void onCancel() {

                appContext.closeLoading();
                appContext.toast("取消支付");
            }
        });
        manager.pay(payInfo);
    }

    /**
     * Maps the Alipay result code: 0 is failure, -1 is cancel and 1 is success; any other code
     * leaves the loading indicator open. On success the statistics event is logged right away,
     * while closing waits for the session refresh.
     */
    void payAliPay(String payInfo) {

        AlipayPayManager manager = new AlipayPayManager(appContext);
        manager.setPayInfo(payInfo);
        manager.pay(new AlipayPayManager.AlipayPayCallback() {
            @Override
            public void onFinish(int i, AlipayPayResult aliPayResult) {

                if (i == 0) {

                    appContext.closeLoading();
                    appContext.toast("支付失败，请重试");
                } else if (i == -1) {

                    appContext.closeLoading();
                    appContext.toast("取消支付");
                } else if (i == 1) {

                    appContext.openLoading();
                    UserAuthManager.create(appContext).refreshSession(new ResultCallback() {
                        @Override
                        public void onResult(Response response) {

                            appContext.closeLoading();
                            appContext.toast("支付成功");

                            PurchaseVipActivity.super.finish();
                        }
                    });

                    StatisticsManager.getInstance(appContext).onEvent("5002", "订单支付宝支付成功");
                }
            }
        });
    }

    /**
     * Hides the gold amount and its change and recharge buttons before reloading, so each reload
     * keeps the header showing user info only.
     */
    public void reloadGoldInfo() {

        givUser.toGoldInfoView().hideUserGold();
        givUser.toGoldInfoView().hideButtonChange();
        givUser.toGoldInfoView().hideButtonRecharge();

        if (givUser != null) {
            givUser.toGoldInfoView().reload();
        }
    }

    /**
     * Hides the comments box and creates the adapter and layout manager only on the first call, so
     * later calls reuse them. It then starts three independent loads: comments, order reminders
     * and the intro video. The box becomes visible only when a non-empty list arrives; an empty or
     * failed response leaves it hidden.
     */
    @SuppressLint("NotifyDataSetChanged")
    void updateComments() {

        ll_comment_box.visible(View.GONE);

        // 初始化评论列表
        if (vipUserCommentAdapter == null) {

            vipUserCommentAdapter = new VipUserCommentAdapter(appContext);

            rv_comments.toRecycleView().setAdapter(vipUserCommentAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(appContext.getContext());
            rv_comments.toRecycleView().setLayoutManager(manager);
        }

        // 加载网络
        ConfigLoader.create(appContext).loadStatus(new ResultCallback() {
            @Override
            public void onResult(Response response) {

                if (response.isSuccess()) {

                    List models = response.getData(List.class);
                    if (models != null && models.size() > 0) {

                        ll_comment_box.visible(View.VISIBLE);
                        vipUserCommentAdapter.setDataSource(models);
                        // The whole list is refreshed because the data source is replaced as a
                        // unit; the annotation above silences the lint warning about this.
                        vipUserCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 加载提示订单
        loadRemindOrder();

        // 加载介绍视频
        initVideo();
    }

    void initVideo() {

        video_surface_box.visible(View.GONE);

        // Sets up the player only when the configured URL starts with "http"; a null or any other
        // URL leaves the video box hidden and videoPlayer null.
        AppManager.instance(appContext).loadConfig(true, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                if (response.isSuccess()) {
                    AppConfigModel configModel = response.getData(AppConfigModel.class);
                    String vipOrderVideo = configModel.getVipOrderVideoUrl();
                    if (vipOrderVideo == null || vipOrderVideo.indexOf("http") != 0) {

                        return;
                    }

                    videoPlayer = player_main.toView(MVideoPlayer.class);
                    videoPlayer.hideTopLayout();
                    videoPlayer.hideFullscreenButton();
                    videoPlayer.setMainBoxBackgroundColor(appContext.util().getColorHelper().parse("#217346"));
                    videoPlayer.setRecyclePlay(true);
                    videoPlayer.setUp(vipOrderVideo, "", 0);
                    videoPlayer.startVideo();

                    Jzvd.setVideoImageDisplayType(0);
                    video_surface_box.visible(View.VISIBLE);

                    // videoPlayer is cleared before VerticalVideoActivity opens, so the onPause
                    // that follows does not call Jzvd. The inline box is then shrunk to 50 by 50
                    // in the units appContext.px returns, and every Jzvd video is released.
                    player_main_click.click(view -> {

                        videoPlayer = null;

                        VerticalVideoActivity.open(vipOrderVideo, "APP视频简介");

                        video_surface_box.height(appContext.px(50f));
                        video_surface_box.width(appContext.px(50f));
                        Jzvd.releaseAllVideos();
                    });
                }
            }
        });
    }

    /**
     * Replaces the list and restarts the banner. A failed response keeps the old list and does not
     * call playRemindOrder, so the loop stops there.
     */
    void updateRemindOrder() {
        ConfigLoader.create(appContext).loadSummary(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {

                    orderRemindModels = response.getData(List.class);
                    playRemindOrder();
                }
            }
        });
    }

    /**
     * The banner stays hidden until playRemindOrder shows its first entry.
     */
    void loadRemindOrder() {

        ll_order_remind.visible(View.GONE);

        updateRemindOrder();
    }

    /**
     * Drives the banner as a self-rescheduling loop: each call shows one entry, advances
     * showOrderRemindIndex and posts the next call after 10 * 500 = 5000 ms, counted from the end
     * of the fade-in in later rounds. It stops without error once the screen is finishing or the
     * list is null or empty.
     */
    void playRemindOrder() {

        if (isFinishing()) {
            return;
        }

        if (orderRemindModels == null) {

            return;
        }

        if (orderRemindModels.size() == 0) {

            return;
        }

        // First call: shows entry 0 without animation, makes the banner visible and leaves the
        // index at 1.
        if (showOrderRemindIndex == -1) {

            showOrderRemindIndex = 0;

            ll_order_remind.visible(View.VISIBLE);
            OrderRemindModel remindModel = orderRemindModels.get(showOrderRemindIndex);
            tv_order_remind.text(remindModel.getNickname() + "【" + remindModel.getProductName() + "】" + "购买了" + remindModel.getTitle());
            showOrderRemindIndex++;

            appContext.util().getTaskExecutor().postDelayed(10 * 500, new TaskExecutor.DelayCallback() {
                @Override
                public void onFinish() {

                    playRemindOrder();
                }
            });
        } else {

            // 已显示到列表末尾时重新加载
            if (showOrderRemindIndex >= orderRemindModels.size()) {

                // Past the end, the index resets to 0 and a fresh list is fetched. Because the
                // index is no longer -1, the next round fades in entry 0 instead of using the
                // first-call branch. For example, with 3 entries, indexes 1 and 2 are faded in,
                // then index 3 triggers the reload.
                showOrderRemindIndex = 0;
                updateRemindOrder();
            } else {

                // Fades out over 500 ms, swaps the text in the end callback and advances the
                // index, fades back in over 500 ms, then waits 5000 ms before the next call.
                tv_order_remind.fadeOut(0f, 500, new UiElement.AnimationListener() {
                    @Override
                    public void onAnimationStart(UiElement element, Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(UiElement element, Animation animation) {

                        OrderRemindModel remindModel = orderRemindModels.get(showOrderRemindIndex);
                        tv_order_remind.text(remindModel.getNickname() + "【" + remindModel.getProductName() + "】" + "购买了" + remindModel.getTitle());
                        showOrderRemindIndex++;

                        tv_order_remind.fadeIn(1f, 500, new UiElement.AnimationListener() {
                            @Override
                            public void onAnimationStart(UiElement element, Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(UiElement element, Animation animation) {

                                appContext.util().getTaskExecutor().postDelayed(10 * 500, new TaskExecutor.DelayCallback() {
                                    @Override
                                    public void onFinish() {

                                        playRemindOrder();
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(UiElement element, Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(UiElement element, Animation animation) {

                    }
                });
            }
        }
    }
}
