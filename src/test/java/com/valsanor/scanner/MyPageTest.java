/*
 * Drives the app under Robolectric from the main screen into the profile tab and the screens it
 * opens. The tests assert on view text, toasts, dialogs, started intents and the records kept by
 * one shared test API server. Each test opens a fresh main activity through AppTestSupport and
 * signs up only when it needs a logged-in user. It moves between screens by clicking rows found by
 * their visible label. Started activities are read off the application's intent queue, where
 * nextStarted pops one intent per call, so each click that launches a screen must be matched by
 * one read, in order.
 */
package com.valsanor.scanner;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.valsanor.scanner.app.activity.main.AboutActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.app.activity.main.FeedbackActivity;
import com.valsanor.scanner.app.activity.main.LoginActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.ServiceCustomerActivity;
import com.valsanor.scanner.app.activity.main.SettingActivity;
import com.valsanor.scanner.app.activity.main.WebBrowserActivity;
import com.valsanor.scanner.app.dialog.main.UpdateVersionDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import app.result.Response;
import app.service.PostRequests;
import app.service.UserAuthManager;
import cn.sharesdk.framework.ShareSDK;
import max.main.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my" page and what it opens: settings, about, feedback, customer service, the in-app
 * browser, the rating reward and exit prompts, and sharing the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * Set once for the class and shared by every test here, so server-side records such as
     * feedback can already hold entries from earlier tests; checks use contains or a before count
     * rather than exact totals.
     */
    private static ApiServer server;

    /**
     * Runs once before any test in the class, so the server is ready before the first activity
     * sends a request.
     */
    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @Test
    public void myPageShowsUserCoinsAndCounts() {
        MainActivity main = AppTestSupport.openMain();
        String phone = AppTestSupport.signUp(main, "secret1");
        // The profile is expected to show 123 after these 23 coins are added, so the test relies
        // on the newly signed-up account already holding 100.
        server.addCoins(phone, 23);
        AtomicReference<Response> liked = new AtomicReference<>();
        // Liking article 1001 directly through the request layer, then waiting for its callback,
        // makes the later count of 1 depend only on this one like.
        PostRequests.create(new AppContext(main)).likeArticleById("1001", liked::set);
        AppTestSupport.waitFor(() -> liked.get() != null);
        clickRow(main, "我的");
        // Polls instead of asserting at once because the profile values arrive asynchronously
        // after the tab opens.
        AppTestSupport.waitFor(() -> "123".equals(text(main, R.id.tv_my_gold)) && "1".equals(text(main, R.id.tv_my_collect)));
    }

    @Test
    public void guestMyPageShowsZerosAndEntriesAskForLogin() {
        MainActivity main = AppTestSupport.openMain();
        clickRow(main, "我的");
        assertEquals("0", text(main, R.id.tv_my_gold));
        clickRow(main, "任务中心");
        // For a guest, the task center row starts LoginActivity instead of the task screen and
        // shows a login prompt toast.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("您还没有登录，请先去登录账号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsClearsCacheDownloadsUpdateAndLogsOut() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        // Lowers the installed version name below the V1.0.0 the server offers, so the update
        // check finds a newer release and shows UpdateVersionDialog.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.0";
        File cached = new File(main.getCacheDir(), "page.jpg");
        // Writes 4 × 1024 × 1024 = 4,194,304 zero bytes, which the cache row is expected to show
        // as exactly 4 MB.
        Files.write(cached.toPath(), new byte[4 * 1024 * 1024]);
        clickRow(main, "我的");
        clickRow(main, "设置");
        SettingActivity setting = AppTestSupport.startNext(SettingActivity.class);
        assertEquals("4 MB", text(setting, R.id.tv_cache));
        clickRow(setting, "清除缓存");
        AppTestSupport.clickText(setting, "确定");
        // After confirming, the test expects both the file deletion and a refreshed size label of
        // 0 B.
        assertFalse(cached.exists());
        assertEquals("0 B", text(setting, R.id.tv_cache));

        clickRow(setting, "检查更新");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("V1.0.0"));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        // Peeks instead of popping, so the wait does not consume the install intent that the next
        // line reads.
        AppTestSupport.waitFor(() -> shadowOf(setting.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        // The install intent must carry the APK MIME type and a content URI whose stream yields
        // bytes, showing the download finished and is handed over through a content provider.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(setting.getContentResolver().openInputStream(install.getData()).readAllBytes().length > 0);

        clickRow(setting, "退出登录");
        AppTestSupport.clickText(setting, "确定");
        // Logging out is expected to clear the auth state and also hide the user block on the
        // still-open settings screen.
        assertFalse(UserAuthManager.create(new AppContext(setting)).isLoggedIn());
        assertEquals(View.GONE, setting.findViewById(R.id.ll_user).getVisibility());
    }

    @Test
    public void guestSettingsShowDownloadRowAndSayVersionIsLatest() {
        MainActivity main = AppTestSupport.openMain();
        clickRow(main, "我的");
        clickRow(main, "设置");
        SettingActivity setting = AppTestSupport.startNext(SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.ll_user).getVisibility());
        // A guest sees no user block, but the ll_action_cache2 row stays visible.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_action_cache2).getVisibility());
        clickRow(setting, "检查更新");
        // With the version name left as installed, the update check reports by toast that the app
        // is current, instead of opening a dialog.
        AppTestSupport.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutOpensAgreementsListsAndFilingLink() {
        AboutActivity about = openAbout();
        assertEquals("V1.0.0", text(about, R.id.tv_version));
        // The four agreement rows share this prefix and differ only in the type value; the filing
        // row points outside the server.
        String base = server.baseUrl() + "/web/agreement?type=";
        String[][] rows = {{"用户协议", base + "register"}, {"隐私政策", base + "privacy"},
                {"个人信息收集清单", base + "info_inventory"}, {"第三方信息共享清单", base + "third_party"},
                {"ICP备案查询", "https://beian.miit.gov.cn/"}};
        // Each click pops exactly one intent, so a row that started nothing, or two screens, would
        // shift every later comparison.
        for (String[] row : rows) {
            clickRow(about, row[0]);
            Intent intent = nextStarted();
            assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(row[1], intent.getStringExtra(WebBrowserActivity.STRING_EXTRA_URL));
        }
    }

    @Test
    public void feedbackIsKeptByServer() {
        MainActivity main = AppTestSupport.openMain();
        String phone = AppTestSupport.signUp(main, "secret1");
        clickRow(main, "我的");
        clickRow(main, "意见反馈");
        FeedbackActivity feedback = AppTestSupport.startNext(FeedbackActivity.class);
        // Appending the phone number makes the text unique per run, since the shared server keeps
        // feedback from other tests.
        String content = "导出PDF时希望能选纸张大小 " + phone;
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        AppTestSupport.clickText(feedback, "提交");
        // The screen finishing is the signal that the submission completed.
        AppTestSupport.waitFor(feedback::isFinishing);
        assertTrue(server.feedbackTexts().contains(content));
        assertEquals("意见反馈成功，谢谢您的支持！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefusedOnScreen() {
        MainActivity main = AppTestSupport.openMain();
        clickRow(main, "我的");
        clickRow(main, "意见反馈");
        FeedbackActivity feedback = AppTestSupport.startNext(FeedbackActivity.class);
        // Counted before submitting, so the later check holds whatever earlier tests stored.
        int before = server.feedbackTexts().size();
        AppTestSupport.clickText(feedback, "提交");
        AppTestSupport.waitFor(() -> "请输入意见反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // Empty content keeps the screen open and sends nothing to the server.
        assertFalse(feedback.isFinishing());
        assertEquals(before, server.feedbackTexts().size());
    }

    @Test
    public void customerServiceShowsContactsCopiesEmailAndOpensQqAndWechat() {
        AboutActivity about = openAbout();
        clickRow(about, "联系客服");
        ServiceCustomerActivity service = AppTestSupport.startNext(ServiceCustomerActivity.class);
        assertEquals("10001", text(service, R.id.tv_qq));
        assertEquals("service@scanner.example", text(service, R.id.tv_email));
        clickRow(service, "客服邮箱");
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@scanner.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clickRow(service, "客服QQ");
        // The QQ row opens a mqqwpa chat URI built from the QQ number shown on screen.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", nextStarted().getDataString());
        // Registering a package named com.tencent.mm in the shadow package manager makes the
        // WeChat row treat WeChat as installed; wechatServiceNeedsWechat covers the case without
        // it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(service.getPackageManager()).installPackage(wechat);
        clickRow(service, "客服微信");
        assertEquals(server.baseUrl() + "/page/kefu", nextStarted().getDataString());
    }

    @Test
    public void wechatServiceNeedsWechat() {
        AboutActivity about = openAbout();
        clickRow(about, "联系客服");
        ServiceCustomerActivity service = AppTestSupport.startNext(ServiceCustomerActivity.class);
        clickRow(service, "客服微信");
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("检测到您没有安装微信，无法联系微信客服。"));
        // Nothing was started, so a missing WeChat leads only to the dialog.
        assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
    }

    @Test
    public void browserLoadsPageFollowsLinksAndGoesBack() {
        AboutActivity about = openAbout();
        clickRow(about, "隐私政策");
        WebBrowserActivity browser = AppTestSupport.startNext(WebBrowserActivity.class);
        String base = server.baseUrl() + "/web/agreement?type=";
        WebView web = AppTestSupport.find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(base + "privacy", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppTestSupport.texts(browser.getWindow().getDecorView()).contains("隐私政策"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the client handles the link itself: a plain link reloads in the
        // same WebView, while one carrying openNewWindow=1 opens a second browser activity with
        // the full URL.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "user"));
        assertEquals(base + "user", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, base + "register&openNewWindow=1"));
        assertEquals(base + "register&openNewWindow=1", nextStarted().getStringExtra(WebBrowserActivity.STRING_EXTRA_URL));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history present, back calls goBack once and keeps the browser open; without
        // history, the same key finishes the activity.
        shadowOf(web).setCanGoBack(true);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void mainScreenAsksBeforeExit() {
        // The store-rating reward that BaseFeatureActivity grants is driven in VipCoinTest's task test.
        MainActivity main = AppTestSupport.openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second press in a row finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareAppFromTasksGoesThroughShareService() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        clickRow(main, "我的");
        clickRow(main, "任务中心");
        CoinTaskActivity tasks = AppTestSupport.startNext(CoinTaskActivity.class);
        // Waits for the task list to load, since the button lookup returns null until the 分享App
        // row exists.
        AppTestSupport.waitFor(() -> taskButton(tasks, "分享App") != null);
        // Sets the outcome the share service reports for the next share, so the click completes
        // and the success toast follows.
        ShareSDK.setNextOutcome(ShareSDK.OUTCOME_COMPLETE);
        taskButton(tasks, "分享App").performClick();
        AppTestSupport.waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    private static AboutActivity openAbout() {
        MainActivity main = AppTestSupport.openMain();
        clickRow(main, "我的");
        clickRow(main, "关于我们");
        return AppTestSupport.startNext(AboutActivity.class);
    }

    private static Intent nextStarted() {
        // Pops the oldest intent the application recorded and returns null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The "去完成" button in the task row named name. */
    private static View taskButton(Activity activity, String name) {
        View view = AppTestSupport.findByText(activity.getWindow().getDecorView(), name);
        // Walks up from the label through its parents until one contains btn_do, then returns that
        // button. Reaching the root without one yields null, which lets callers poll until the row
        // appears.
        while (view != null && view.findViewById(R.id.btn_do) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view == null ? null : view.findViewById(R.id.btn_do);
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if the id is not in the current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity activity, String text) {
        // Searches from the decor view, so labels anywhere in the window are found, not only those
        // in the content area.
        clickRow(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the row that shows text (the nearest clickable parent of the label). */
    private static void clickRow(View root, String text) {
        View view = AppTestSupport.findByText(root, text);
        // Failing with the list of visible texts shows what the screen did display when a label is
        // missing or misspelled.
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + AppTestSupport.texts(root));
        }
        AppTestSupport.tapView(view);
    }
}
