/*
 * Robolectric tests that walk the app's VIP, coin, order, task and agent screens against one
 * ApiServer shared by the whole class. Each test opens the app, signs up a fresh account, and goes
 * to the "my" tab. It then taps labelled views, takes each started screen with startNext, and
 * waits with until or waitFor for texts, toasts and dialogs. A payment succeeds only when two
 * things happen: the server order is marked paid, either directly or by the serverPaysNextOrder
 * thread, and the payment class's next outcome is set just before the tap.
 */
package com.valsanor.scanner;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.app.activity.main.CoinChangeActivity;
import com.valsanor.scanner.app.activity.main.CoinOrderActivity;
import com.valsanor.scanner.app.activity.main.CoinRechargeActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.app.activity.main.CommissionActivity;
import com.valsanor.scanner.app.activity.main.CommissionCustomerActivity;
import com.valsanor.scanner.app.activity.main.CommissionErcodeActivity;
import com.valsanor.scanner.app.activity.main.CommissionGetActivity;
import com.valsanor.scanner.app.activity.main.CommissionLinkActivity;
import com.valsanor.scanner.app.activity.main.CommissionListActivity;
import com.valsanor.scanner.app.activity.main.CommissionLogActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.MyOrderActivity;
import com.valsanor.scanner.app.activity.main.PurchaseVipActivity;
import com.valsanor.scanner.app.activity.main.ServiceCustomerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import alipay.AlipayPayManager;
import app.model.OrderModel;
import app.service.OrderService;
import app.service.UserAuthManager;
import apiserver.ApiServer;
import cn.sharesdk.framework.ShareSDK;
import max.main.AppContext;
import wxpay.WxPayManager;

import static com.valsanor.scanner.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * VIP, coins, orders, tasks and commission, each driven from the "my" page against
 * the API server stand-in; payments count only for orders the test's own call marks paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCoinTest {

    /**
     * One server for the class; its accounts and orders outlive each test, so every test signs up
     * a new account and reads lastOrderId right after its own order is made.
     */
    static ApiServer server;
    String phone;
    /**
     * Set by openMyPage; user(), refreshUser and placeRechargeOrder take their AppContext from it,
     * so openMyPage must run first.
     */
    MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * Robolectric makes a new application for each test while statics live on; the app's shared
     * HTTP client would keep the first test's context, whose cache directory is gone by now.
     */
    @Before
    public void freshHttpClient() {
        resetHttpClient();
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void buyVipPaidByAlipay() {
        openMyPage();
        tap(main, "开通VIP");
        PurchaseVipActivity vip = startNext(PurchaseVipActivity.class);
        until(vip, () -> hasText(vip, "需支付15元，点击立即下单 >>") && hasText(vip, "用户评价")
                && texts(vip.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("】购买了")));
        // The year plan moves the price from 15 to 68 yuan; 68 is also the order behind the 20.40
        // yuan commission in the agent tests.
        tap(vip, "年度超级会员");
        assertTrue(hasText(vip, "需支付68元，点击立即下单 >>"));
        installApp("com.eg.android.AlipayGphone");
        tap(vip, "支付宝支付");
        // The chosen outcome holds for one payment only and then falls back to FAILED, so it is
        // set just before the tap that pays.
        AlipayPayManager.setNextOutcome(AlipayPayManager.PAID);
        later();
        // The newest id is captured before the tap creates the VIP order, so the thread pays that
        // new order and not an older one.
        Thread payer = serverPaysNextOrder();
        tapView(vip.findViewById(R.id.btn_order));
        // The payer thread must have ended, either after paying or after its 15 s limit, and the
        // success toast must show.
        waitFor(() -> !payer.isAlive() && "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(vip.isFinishing());
        assertTrue(user().isVip());
    }

    @Test
    public void exchangeCoinsForVip() {
        openMyPage();
        // Other tests show a new account holds 100 coins. Here 100 + 1500 = 1600, and the final
        // 100 means the monthly plan cost 1500.
        server.addCoins(phone, 1500);
        tap(main, "学习币兑换");
        CoinChangeActivity change = startNext(CoinChangeActivity.class);
        until(change, () -> hasText(change, "月度会员"));
        later();
        // Every plan row has a "兑换" button, so the button is taken from inside the row named
        // "月度会员".
        tapInRow(change, "月度会员", "兑换");
        tap(change, "确定");
        waitFor(() -> "兑换成功：月度会员".equals(ShadowToast.getTextOfLatestToast()));
        // The plan grants the ordinary membership (isNvip), not isVip.
        waitFor(() -> user().isNvip() && user().getCoin() == 100);
    }

    @Test
    public void rechargeCoinsAndPayTheOrderByWechat() {
        openMyPage();
        tap(main, "学习币");
        CoinRechargeActivity recharge = startNext(CoinRechargeActivity.class);
        until(recharge, () -> hasText(recharge, "600学习币"));
        tapView(findByText(recharge.getWindow().getDecorView(), "600学习币"));
        // Tapping an option creates the order on the server before the order screen starts, so the
        // test waits until a start is queued.
        waitFor(() -> peekNext() != null);
        CoinOrderActivity order = startNext(CoinOrderActivity.class);
        until(order, () -> hasText(order, "您正在购买600学习币，需要支付6.0元"));
        // The newest order on the shared server is the one the tap above made.
        String orderId = server.lastOrderId();
        assertTrue(hasText(order, orderId));
        tap(order, "复制订单号");
        ClipboardManager clip = (ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(orderId, clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(order, "线下支付宝转账");
        // The offline-transfer button opens the customer service screen; startNext takes that
        // start out of the queue.
        startNext(ServiceCustomerActivity.class);
        installApp("com.tencent.mm");
        // The payment classes never pay a server order, so it is paid here first; markOrderPaid
        // also adds its 600 coins, giving 100 + 600 = 700 at the end.
        assertTrue(server.markOrderPaid(orderId));
        // Waits out the one-second cache so the requests that follow see the paid order.
        later();
        WxPayManager.setNextOutcome(WxPayManager.PAID);
        tap(order, "微信支付");
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.isFinishing());
        waitFor(() -> user().getCoin() == 700);
    }

    @Test
    public void myOrdersCancelOneAndPayAnother() {
        openMyPage();
        // The orders are made through the app's OrderService rather than a screen; the action
        // names must match recharge options in the server's seed for an order id to come back.
        String first = placeRechargeOrder("recharge_600");
        String second = placeRechargeOrder("recharge_3000");
        tap(main, "我的订单");
        MyOrderActivity orders = startNext(MyOrderActivity.class);
        until(orders, () -> hasText(orders, first) && hasText(orders, second));
        // Every row has the same buttons, so they are looked up inside the row that shows the
        // order id.
        tapInRow(orders, first, "取消订单");
        tap(orders, "确定");
        // The server lists a cancelled order with status -1, which shows as "已取消"; the other order
        // stays unpaid.
        waitFor(() -> rowHasText(orders, first, "已取消"));
        assertTrue(rowHasText(orders, second, "未支付"));
        tapInRow(orders, second, "立即支付");
        CoinOrderActivity pay = startNext(CoinOrderActivity.class);
        until(pay, () -> hasText(pay, second));
        // Reopening the list after the pay screen checks that the cancellation was kept on the
        // server, not only in the old list's rows.
        tap(main, "我的订单");
        MyOrderActivity reloaded = startNext(MyOrderActivity.class);
        until(reloaded, () -> hasText(reloaded, first) && rowHasText(reloaded, first, "已取消"));
    }

    @Test
    public void earnCoinsBySignInShareAndStoreRating() {
        openMyPage();
        tap(main, "任务中心");
        // The controller is kept so the test can pause and resume the task screen as if the user
        // left for the store.
        ActivityController<CoinTaskActivity> ctl = startNextController(CoinTaskActivity.class);
        CoinTaskActivity tasks = ctl.get();
        until(tasks, () -> hasText(tasks, "每日签到") && hasText(tasks, "添加客服微信"));
        tapInRow(tasks, "每日签到", "去完成");
        // Sign-in pays 20 coins, part of the 100 + 20 + 200 checked at the end.
        waitFor(() -> "签到成功，20学习币奉上！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rowHasText(tasks, "每日签到", "已完成"));

        // The share outcome is set before the tap; the final coin total counts nothing for
        // sharing.
        ShareSDK.setNextOutcome(ShareSDK.OUTCOME_COMPLETE);
        tapInRow(tasks, "分享App", "去完成");
        waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));

        ((RecyclerView) tasks.findViewById(R.id.rv_newuser_task)).scrollToPosition(1);
        // Scrolling to position 1 and letting layout settle puts the store-rating row on screen,
        // so its views exist to be found.
        settle(300);
        tapInRow(tasks, "应用商店好评", "去完成");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        // Coming straight back is refused: an immediate pause and resume makes the screen show the
        // failure dialog.
        ctl.pause().resume();
        assertTrue(dialogShows("评论失败，请您认真填写评分内容！"));
        ShadowDialog.getLatestDialog().dismiss();
        tapInRow(tasks, "应用商店好评", "去完成");
        // This time the screen stays paused for 10.5 s; that absence is accepted as a rating and
        // pays 200 coins.
        ctl.pause();
        sleep(10500);
        ctl.resume();
        waitFor(() -> dialogShows("恭喜您评分成功，谢谢您的宝贵建议，首评学习币已奉上，请您查收！"));
        // 100 starting coins + 20 for sign-in + 200 for the rating = 320.
        waitFor(() -> user().getCoin() == 100 + 20 + 200);
    }

    @Test
    public void becomeAgentThenUseTheAgentPanel() {
        openMyPage();
        tap(main, "推广赚佣金");
        CommissionActivity join = startNext(CommissionActivity.class);
        // The picture gets its click listener only after the agent offer loads.
        waitFor(() -> join.findViewById(R.id.pic).hasOnClickListeners());
        installApp("com.eg.android.AlipayGphone");
        tapView(join.findViewById(R.id.pic));
        waitFor(() -> peekNext() != null);
        CoinOrderActivity order = startNext(CoinOrderActivity.class);
        until(order, () -> hasText(order, "您正在购买成为分销商，需要支付99.0元"));
        // The order is paid on the server first; markOrderPaid is what makes the account an agent.
        assertTrue(server.markOrderPaid(server.lastOrderId()));
        later();
        AlipayPayManager.setNextOutcome(AlipayPayManager.PAID);
        tap(order, "支付宝支付");
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        join.finish();
        // Reloads the session so the app's user copy shows isAgent.
        refreshUser();
        assertTrue(user().isAgent());

        tap(main, "推广赚佣金");
        CommissionActivity agent = startNext(CommissionActivity.class);
        // A fresh agent has no invitees at either level: customers1 + customers2 = 0.
        until(agent, () -> hasText(agent, "0个客户"));
        tap(agent, "我的客户");
        CommissionCustomerActivity customers = startNext(CommissionCustomerActivity.class);
        until(customers, () -> hasText(customers, "一级客户（0）"));
        // Each entry is tapped on the agent panel, not on the screen opened last; startNext takes
        // the screen that entry started.
        tap(agent, "佣金明细");
        CommissionListActivity rules = startNext(CommissionListActivity.class);
        until(rules, () -> hasText(rules, "好友成为分销商，一级40元，二级10元"));
        tap(agent, "推广链接");
        CommissionLinkActivity link = startNext(CommissionLinkActivity.class);
        // The link text includes the server's base URL, so a substring match is used.
        waitFor(() -> texts(link.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("/invite?uid=" + user().getId())));
        tap(link, "复制推广链接");
        assertEquals("推广链接复制成功！", ShadowToast.getTextOfLatestToast());
        String invite = ((ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        tap(agent, "推广二维码");
        CommissionErcodeActivity qr = startNext(CommissionErcodeActivity.class);
        waitFor(() -> qr.findViewById(R.id.pic).hasOnLongClickListeners());
        // performLongClick returns true only when a long-click listener handled it; the confirm
        // dialog then saves the picture.
        assertTrue(qr.findViewById(R.id.pic).performLongClick());
        tap(qr, "确定");
        waitFor(() -> "图片已经保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
        // The invitee buys the 68 yuan year plan with this agent as inviter: Math.round(68 × 30) /
        // 100 = 20.40 yuan of first-level commission.
        inviteeBuysYearVip(invite);
        // The app's HTTP client answers a repeated GET from its one-second cache: the wallet is
        // read again only after that.
        AppTestSupport.settle(1100);
        tap(agent, "提现");
        CommissionGetActivity get = startNext(CommissionGetActivity.class);
        until(get, () -> hasText(get, "20.40元"));
        ((TextView) get.findViewById(R.id.et_get_money)).setText("15");
        ((TextView) get.findViewById(R.id.et_get_zhifubao)).setText("agent@pay.example");
        ((TextView) get.findViewById(R.id.et_conn_qq)).setText("12345");
        tap(get, "申请提现");
        waitFor(() -> dialogShows("提现申请已提交，请等待审核"));
        tap(get, "确定");
        assertTrue(get.isFinishing());
        tap(agent, "提现");
        CommissionGetActivity again = startNext(CommissionGetActivity.class);
        // The 15 yuan is frozen, not paid out: 20.40 − 15 = 5.40 yuan is left to withdraw.
        until(again, () -> hasText(again, "5.40元"));
        tap(agent, "提现记录");
        CommissionLogActivity log = startNext(CommissionLogActivity.class);
        // The frozen request appears in the log as a pending record of 15.00.
        until(log, () -> hasText(log, "-15.00元") && hasText(log, "正在处理中"));
    }

    // ------------------------------------------------------------------ rules and gates

    @Test
    public void vipIsNotGrantedWhenUnpaidOrShortOfCoins() {
        openMyPage();
        tap(main, "开通VIP");
        PurchaseVipActivity vip = startNext(PurchaseVipActivity.class);
        until(vip, () -> hasText(vip, "需支付15元，点击立即下单 >>"));
        installApp("com.tencent.mm");
        // Only WeChat is installed and no WxPayManager outcome is chosen, so the payment is
        // expected to fail.
        tapView(vip.findViewById(R.id.btn_order));
        waitFor(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Finishing the purchase screen first asks whether to give up; "继续开通" keeps it open, and a
        // second finish with "残忍放弃" closes it.
        vip.finish();
        assertTrue(dialogShows("确定要放弃VIP特权吗？"));
        tap(vip, "继续开通");
        assertFalse(vip.isFinishing());
        vip.finish();
        tap(vip, "残忍放弃");
        assertTrue(vip.isFinishing());
        // Reloads the session so the check reads what the server holds.
        refreshUser();
        assertFalse(user().isVip() || user().isNvip());

        tap(main, "学习币兑换");
        CoinChangeActivity change = startNext(CoinChangeActivity.class);
        ((RecyclerView) change.findViewById(R.id.rv_change_vip)).scrollToPosition(1);
        until(change, () -> hasText(change, "永久会员"));
        tapInRow(change, "永久会员", "兑换");
        tap(change, "确定");
        // The permanent plan needs 9800 coins; the new account holds 100.
        waitFor(() -> "学习币不足，需要9800学习币".equals(ShadowToast.getTextOfLatestToast()));
        refreshUser();
        assertFalse(user().isNvip());
        // A refused exchange takes no coins, so the balance stays at 100.
        assertEquals(100, user().getCoin());
    }

    @Test
    public void withdrawChecksAmountAndAccounts() {
        openMyPage();
        tap(main, "推广赚佣金");
        CommissionActivity join = startNext(CommissionActivity.class);
        waitFor(() -> join.findViewById(R.id.pic).hasOnClickListeners());
        tapView(join.findViewById(R.id.pic));
        waitFor(() -> peekNext() != null);
        // Nothing is paid in the app here: the order screen is only taken out of the start queue
        // and the order is paid on the server.
        startNext(CoinOrderActivity.class);
        assertTrue(server.markOrderPaid(server.lastOrderId()));
        refreshUser();
        tap(main, "推广赚佣金");
        CommissionActivity agent = startNext(CommissionActivity.class);
        until(agent, () -> hasText(agent, "0个客户"));
        // The invite link is built from the server's URL instead of being copied from the link
        // screen.
        inviteeBuysYearVip(server.baseUrl() + "/invite?uid=" + user().getId());
        // The app's HTTP client answers a repeated GET from its one-second cache: the wallet is
        // read again only after that.
        AppTestSupport.settle(1100);
        tap(agent, "提现");
        CommissionGetActivity get = startNext(CommissionGetActivity.class);
        // 20.40 yuan again: 30 percent of the invitee's 68 yuan order.
        until(get, () -> hasText(get, "20.40元"));
        // None of these messages is one that ApiServer.withdraw returns, so each refusal is
        // expected from the withdrawal screen itself.
        assertWithdrawRefused(get, "", "", "", "请输入提现金额");
        // 30 is above the 20.40 available.
        assertWithdrawRefused(get, "30", "agent@pay.example", "12345", "账户余额不足");
        // 5 is refused while 15 goes through in the other test, so the minimum lies above 5 and at
        // most at 15.
        assertWithdrawRefused(get, "5", "agent@pay.example", "12345", "提现条件不满足要求");
        assertWithdrawRefused(get, "15", "", "12345", "必须要输入一项正确的提现方式");
        assertWithdrawRefused(get, "15", "agent@pay.example", "", "必须要输入一项正确的联系方式");
    }

    /**
     * All three fields are filled on every call so a value from the previous call cannot decide
     * the outcome. The dialog is dismissed so the next check finds a new one.
     */
    private static void assertWithdrawRefused(CommissionGetActivity get, String money, String alipay, String qq, String message) {
        ((TextView) get.findViewById(R.id.et_get_money)).setText(money);
        ((TextView) get.findViewById(R.id.et_get_zhifubao)).setText(alipay);
        ((TextView) get.findViewById(R.id.et_conn_qq)).setText(qq);
        tap(get, "申请提现");
        assertTrue(message, dialogShows(message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app, signs a fresh account in through the app's own register and login, opens "my". */
    private void openMyPage() {
        main = openMain();
        phone = signUp(main, "secret123");
        tap(main, "我的");
        settle(300);
    }

    /**
     * Reads the user held by the app's UserAuthManager for main's context. Where the server
     * changed the account outside the shown screens, tests call refreshUser first.
     */
    private com.valsanor.scanner.model.prop.UserModel user() {
        return UserAuthManager.create(new AppContext(main)).getUser();
    }

    private void refreshUser() {
        // Waits out the one-second cache first, or the session request could be answered with the
        // old account.
        later();
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] done = new boolean[1];
        // The callback sets done whatever the result, so the wait also ends on failure.
        UserAuthManager.create(new AppContext(main)).refreshSession(r -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private String placeRechargeOrder(String action) {
        String[] id = new String[1];
        OrderService.create(new AppContext(main)).createOrder(action, r -> id[0] = r.getData(OrderModel.class).getOrderId());
        waitFor(() -> id[0] != null);
        return id[0];
    }

    /** A friend opens the invite link, signs up with its page's form, logs in and buys a year of VIP (30% commission). */
    private static void inviteeBuysYearVip(String inviteLink) {
        String account = newPhone();
        // Registering through the invite page's form sets the inviter, making the new account the
        // agent's first-level customer.
        signUpByInvite(inviteLink, "account=" + account + "&password=secret123");
        // Logs in outside the app; the token is read from user_auth in the login answer.
        String token = call("/api/user/login", "account=" + account + "&password=secret123").optJSONObject("user_auth").optString("token");
        JSONObject order = call("/api/order/vip?token=" + token, "action=vip_year");
        // Paying applies the plan and pays commission to an inviter who is an agent.
        assertTrue(server.markOrderPaid(order.optString("orderid")));
    }

    private static JSONObject call(String path, String form) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            // setDoOutput makes HttpURLConnection send a POST with the form as its body; the
            // server also reads plain form fields, so no "args" encoding is needed.
            http.setDoOutput(true);
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            // Code 1 means success; any other code fails the test with the server's msg.
            assertEquals(answer.optString("msg"), 1, answer.optInt("code"));
            return answer.getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As the server's own notice of payment would: marks the next new order paid the moment it exists. */
    private static Thread serverPaysNextOrder() {
        String before = server.lastOrderId();
        Thread payer = new Thread(() -> {
            // Gives up after 15 s without paying if no new order appears.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                String id = server.lastOrderId();
                // Any id other than the one seen before counts; null means no order exists yet.
                if (id != null && !id.equals(before)) {
                    server.markOrderPaid(id);
                    return;
                }
                Thread.onSpinWait();
            }
        });
        payer.start();
        return payer;
    }

    private static void until(Activity activity, java.util.function.BooleanSupplier condition) {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            // Puts the screen's texts and the latest toast into the failure and keeps the original
            // error as its cause.
            throw new AssertionError("screen " + texts(activity.getWindow().getDecorView()) + " toast " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** Lets time pass as a user would (the app's HTTP cache keeps answers for a second). */
    private static void later() {
        sleep(1100);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent peekNext() {
        // Peeks without removing the intent from Robolectric's queue of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static boolean hasText(Activity activity, String text) {
        // The collection's contains needs a whole, equal text; where only part of a text is known,
        // tests stream the texts with String.contains.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The list row (child of a RecyclerView) that shows text. */
    private static View row(Activity activity, String text) {
        View view = findByText(activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows \"" + text + "\"", view);
        // Climbs to the item view directly under a RecyclerView; the text must lie inside a list,
        // or the climb leaves the view tree and fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean rowHasText(Activity activity, String rowText, String text) {
        return texts(row(activity, rowText)).contains(text);
    }

    private static void tapInRow(Activity activity, String rowText, String button) {
        // Only the matched row is searched, so same-named buttons in other rows are told apart.
        View view = findByText(row(activity, rowText), button);
        assertNotNull("row \"" + rowText + "\" has no \"" + button + "\"", view);
        tapView(view);
    }
}
