/*
 * Exercises the app's service classes directly, without screens, against the API server. Each test
 * registers a fresh account where it needs one, calls services through call(), and checks the data
 * or the server's message. call() turns a callback into a return value by waiting for the first
 * delivery, and ok() asserts success. later() waits out the one-second cache whenever the same
 * read follows a write. For the whole class a wrapping default ProxySelector records every URI it
 * is consulted for; after each test the records must be non-empty and none may name OLD_HOST.
 */
package com.valsanor.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.valsanor.scanner.app.activity.main.OfficeEditActivity;
import com.valsanor.scanner.app.activity.main.PDFViewerActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserModel;
import com.valsanor.scanner.model.response.unmix.ArticleModel;
import com.valsanor.scanner.model.response.unmix.LessonModel;
import com.valsanor.scanner.model.response.unmix.ResourceModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import apiserver.ApiServer;
import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.model.*;
import app.request.CloudFileModel;
import app.result.Response;
import app.service.*;
import base.BaseModel;
import max.main.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test per group of API endpoints, through the app's own services against the API server
 * stand-in, with fresh accounts; after each test: no connection went to the old office IP.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiServicesTest {

    private static final String OLD_HOST = "203.0.113.10";
    private static final String PW = "secret1";
    /**
     * Thread-safe because select may run on network threads while the test thread iterates; it is
     * never cleared, so it holds every URI since the class started.
     */
    private static final List<URI> contacted = new CopyOnWriteArrayList<>();
    /**
     * The selector in place before this class, delegated to for every decision and restored
     * afterwards.
     */
    private static ProxySelector previous;
    /**
     * Used for its base URL and for changes the app cannot make itself, such as adding coins or
     * marking orders paid.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
        previous = ProxySelector.getDefault();
        // Records each URI and then defers to the earlier selector, so proxy choice and failure
        // handling stay as they were.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                contacted.add(uri);
                return previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                previous.connectFailed(uri, sa, ioe);
            }
        });
    }

    @AfterClass
    public static void restoreProxySelector() {
        ProxySelector.setDefault(previous);
    }

    @After
    public void noCallToOldOfficeHost() {
        // An empty list would mean nothing went through the default ProxySelector, which would
        // leave the host check below with nothing to judge.
        assertFalse("no connection was seen", contacted.isEmpty());
        for (URI uri : contacted) {
            // The URI is the failure message, so a hit names the request that reached the old
            // host.
            assertFalse(uri.toString(), OLD_HOST.equals(uri.getHost()));
        }
    }

    // ------------------------------------------------------------------ tests

    /** REGISTER, PHONE_REGISTER, LOGIN, USER_INFO, REFRESH_TOKEN, LOGIN-with-token (delete account). */
    @Test
    public void accountsAndSession() {
        AppContext app = app();
        UserAuthManager auth = UserAuthManager.create(app);
        String email = email();
        // A registration by e-mail answers with the new user and a non-empty token; repeating it
        // with the same address is refused as already registered.
        AuthResultModel registered = ok(register(app, email)).getData(AuthResultModel.class);
        assertEquals(email, registered.getUser().getEmail());
        assertFalse(registered.getUserAuth().getToken().isEmpty());
        assertEquals("该账号已经注册", register(app, email).getMessage());
        // A fresh address with an empty password is refused by the length rule, so the duplicate
        // check cannot be the cause.
        assertEquals("密码长度必须大于6位", call(cb -> auth.register(email(), "", "", "", cb)).getMessage());

        String phone = AppTestSupport.newPhone();
        // Phone registration answers only with a please-log-in message, so the login that follows
        // sets the session used by the next calls.
        assertEquals("注册成功，请登录", ok(call(cb -> auth.registerByPhone(phone, PW, PW, "小张", cb))).getMessage());
        assertEquals("账号或密码错误", call(cb -> auth.login(phone, "wrong-pw", cb)).getMessage());
        AuthResultModel logged = ok(call(cb -> auth.login(phone, PW, cb))).getData(AuthResultModel.class);
        assertEquals("小张", logged.getUser().getNickName());
        // A just-created account has no posts, so the post count is 0.
        StatsModel stats = ok(call(cb -> AccountService.create(app).loadUserInfo(cb))).getData(StatsModel.class);
        assertEquals(0, stats.getPostNum());

        // a token the server does not know: USER_INFO and REFRESH_TOKEN refuse it, the app signs out
        AuthResultModel saved = auth.getAuthResult();
        // The real auth result is kept while a bogus one is stored; the refusal must also clear
        // the session, which isLoggedIn then shows.
        AppPropManager.create(app).saveAuthResult(bogusAuth(app));
        assertEquals("账号已经过期，请重新登录~", call(cb -> AccountService.create(app).loadUserInfo(cb)).getMessage());
        assertFalse(auth.isLoggedIn());

        // account deletion checks the credentials with the live token
        AppPropManager.create(app).saveAuthResult(saved);
        // With the real session back, submitCredentials checks the given credentials: a wrong
        // password is refused and the right one deletes the account.
        AccountService account = AccountService.create(app);
        assertEquals("账号或密码错误", call(cb -> account.submitCredentials(phone, "wrong-pw", cb)).getMessage());
        assertEquals("账号已注销", ok(call(cb -> account.submitCredentials(phone, PW, cb))).getMessage());
        auth.logout();
        // later() keeps this login from being answered from the one-second cache of the identical
        // successful login made earlier.
        later();
        assertEquals("账号不存在", call(cb -> auth.login(phone, PW, cb)).getMessage());
    }

    /** USER_UPDATE (nickname, phone, password) and THIRD_USER_INFO (refreshSession). */
    @Test
    public void profileUpdates() {
        // A phone account is registered first so that its number is taken, then an e-mail account
        // that stays signed in and receives the updates.
        AppContext app = app();
        String taken = AppTestSupport.newPhone();
        ok(register(app, taken));
        String email = email();
        ok(register(app, email));
        AccountService account = AccountService.create(app);
        String phone = AppTestSupport.newPhone();
        // Only the nickname and phone positions are filled; the other four arguments are null.
        ok(call(cb -> account.updateProfile(null, "新昵称", phone, null, null, null, cb)));
        // Binding the first account's number is refused because another account holds it.
        assertEquals("该手机号已被其他账号绑定", call(cb -> account.updateProfile(null, null, taken, null, null, null, cb)).getMessage());
        assertEquals("原密码错误", call(cb -> account.changePassword("wrong-pw", "newpass1", "newpass1", cb)).getMessage());
        ok(call(cb -> account.changePassword(PW, "newpass1", "newpass1", cb)));

        // refreshSession reloads the user, so the nickname and phone set above must come back from
        // the server.
        UserModel user = ok(call(cb -> UserAuthManager.create(app).refreshSession(cb))).getData(UserModel.class);
        assertEquals("新昵称", user.getNickName());
        assertEquals(phone, user.getMobile());
        UserAuthManager auth = UserAuthManager.create(app);
        // The old password is now refused, and the new one works with the newly bound phone as the
        // account.
        assertEquals("账号或密码错误", call(cb -> auth.login(email, PW, cb)).getMessage());
        ok(call(cb -> auth.login(phone, "newpass1", cb)));
    }

    /** APP_CONFIG, CONFIG (video for a guest), USER_STATUS, SUMMARY. */
    @Test
    public void config() {
        // No account is registered here, so the video checks run as a guest.
        AppContext app = app();
        // loadConfig(true) answers with the app config, whose file URLs are rooted at the server's
        // base URL.
        AppConfigModel config = ok(call(cb -> AppManager.instance(app).loadConfig(true, cb))).getData(AppConfigModel.class);
        assertEquals("1.0.0", config.getCurrentVersion());
        assertEquals(server.baseUrl() + "/files/template/blank.xlsx", config.getEmptyExcelUrl());

        ConfigService videos = ConfigService.create(app);
        // Video 5001 is free, so it is unlocked with a URL on the server; 5002 is paid, so it is
        // locked with an empty URL.
        VideoItem free = ok(call(cb -> videos.loadConfigOrCache("5001", false, cb))).getData(VideoItem.class);
        assertTrue(free.isUnlocked());
        assertTrue(free.getVideoUrl().startsWith(server.baseUrl()));
        VideoItem paid = ok(call(cb -> videos.loadConfigOrCache("5002", false, cb))).getData(VideoItem.class);
        assertFalse(paid.isUnlocked());
        assertEquals("", paid.getVideoUrl());
        // An unknown id gives the not-found message instead of success.
        assertEquals("内容不存在", call(cb -> videos.loadConfigOrCache("999999", false, cb)).getMessage());

        // Both answers come back as raw List data, and only their sizes are checked.
        assertEquals(2, ok(call(cb -> ConfigLoader.create(app).loadStatus(cb))).getData(List.class).size());
        assertTrue(ok(call(cb -> ConfigLoader.create(app).loadSummary(cb))).getData(List.class).size() >= 2);
    }

    /**
     * TASK_LIST, TASK_DETAIL, POST_DETAIL + USER_CONFIG, UPLOAD_SETTINGS, PAY_ACTION, ORDER_LIST
     * (plans and the user's orders), ADDRESS_LIST, ORDER_CREATE, ORDER_DETAIL, ORDER_REFUND,
     * CONFIG_BY_KEY (cancel).
     */
    @Test
    public void coinsTasksVipAndOrders() {
        AppContext app = app();
        String phone = AppTestSupport.newPhone();
        ok(register(app, phone)); // 100 coins to start
        StoreGradeLoader tasks = StoreGradeLoader.create(app);
        // The sign-in task starts unfinished; claiming it adds 20 coins, so the balance goes from
        // 100 to 120.
        assertFalse(task(ok(call(tasks::loadLevelOne)), "sign_in").isFinish());
        assertEquals("签到成功，获得20学习币", ok(call(cb -> tasks.fetchByKey("sign_in", cb))).getMessage());
        // The repeat must reach the server, so later() waits past the cache; it is refused for
        // today, and the task list then shows it finished.
        later();
        assertEquals("今天已经完成过了，明天再来吧", call(cb -> tasks.fetchByKey("sign_in", cb)).getMessage());
        assertTrue(task(ok(call(tasks::loadLevelOne)), "sign_in").isFinish());

        OrderService orders = OrderService.create(app);
        // Post 2002 needs 300 coins and is refused with 120; post 5002 succeeds and, as the next
        // line shows, unlocks that video.
        assertEquals("学习币不足，需要300学习币", call(cb -> orders.fetchPostDetail("2002", cb)).getMessage());
        ok(call(cb -> orders.fetchPostDetail("5002", cb)));
        assertTrue(ok(call(cb -> ConfigService.create(app).loadConfigOrCache("5002", false, cb))).getData(VideoItem.class).isUnlocked());
        // Upload settings cost 100 and are now refused, so the unlock left fewer than 100 coins.
        assertEquals("学习币不足，需要100学习币", call(cb -> ImageUploader.create(app).fetchSettings(cb)).getMessage());

        assertEquals("学习币不足，需要1500学习币", call(cb -> orders.performPayAction("vip_normal_month", cb)).getMessage());
        // With 1500 added, the month of VIP goes through and the balance ends at 20; the balance
        // before adding was therefore 20, so the 5002 unlock cost 100 of the 120.
        assertTrue(server.addCoins(phone, 1500));
        ok(call(cb -> orders.performPayAction("vip_normal_month", cb)));
        UserModel user = ok(call(cb -> UserAuthManager.create(app).refreshSession(cb))).getData(UserModel.class);
        assertTrue(user.isNvip());
        assertEquals(20, user.getCoin());

        // Plans and recharge options arrive as raw lists: the year plan costs 68, and recharge_600
        // comes first.
        List<ProductModel> plans = ok(call(orders::loadOrderList)).getData(List.class);
        assertTrue(plans.stream().anyMatch(p -> p.getAction().equals("vip_year") && p.getCost() == 68));
        List<RewardModel> options = ok(call(orders::loadAddressList)).getData(List.class);
        assertEquals("recharge_600", options.get(0).getAction());
        // A new recharge order is pending (status 0), and its detail gives the title and a price
        // of 6.0.
        OrderModel recharge = ok(call(cb -> orders.createOrder("recharge_600", cb))).getData(OrderModel.class);
        assertEquals(0, recharge.getStatus());
        OrderModel detail = ok(call(cb -> orders.loadOrderDetail(recharge.getOrderId(), cb))).getData(OrderModel.class);
        assertEquals("600学习币", detail.getTitle());
        assertEquals(6.0, detail.getPrice(), 0.001);
        // refundOrder("vip_year") answers with a new OrderModel whose id must head the user's
        // order list below.
        OrderModel vip = ok(call(cb -> orders.refundOrder("vip_year", cb))).getData(OrderModel.class);
        ConfigLoader loader = ConfigLoader.create(app);
        // loadByKey cancels the recharge order; after later() the same call fails with the same
        // cancelled message, and an unknown id is reported as not existing.
        assertEquals("订单已取消", ok(call(cb -> loader.loadByKey(recharge.getOrderId(), cb))).getMessage());
        later();
        assertEquals("订单已取消", call(cb -> loader.loadByKey(recharge.getOrderId(), cb)).getMessage());
        assertEquals("订单不存在", call(cb -> loader.loadByKey("404", cb)).getMessage());
        // Two orders, newest first: the vip_year order still pending (0) and the cancelled
        // recharge (-1).
        List<OrderModel> mine = ok(call(cb -> loader.loadPaged(1, 20, cb))).getData(List.class);
        assertEquals(2, mine.size());
        assertEquals(vip.getOrderId(), mine.get(0).getOrderId());
        assertEquals(0, mine.get(0).getStatus());
        assertEquals(-1, mine.get(1).getStatus());
    }

    /** COMMISSION_RULES, ORDER_PLACE, RECHARGE (withdraw), AGENT_RECORDS, COMMISSION_RECORDS, WALLET. */
    @Test
    public void commission() {
        AppContext app = app();
        String agentPhone = AppTestSupport.newPhone();
        // The agent's user id goes into the invite link further down.
        String agentId = ok(register(app, agentPhone)).getData(AuthResultModel.class).getUser().getId();
        AccountRequests requests = AccountRequests.create(app);
        // Three commission rules exist; a withdrawal is refused while the account has not joined
        // as agent.
        List<CommissionRuleModel> rules = ok(call(requests::loadAccountInfo)).getData(List.class);
        assertEquals(3, rules.size());
        assertEquals("您还不是分销商", call(cb -> requests.submitRecharge("10", "", cb)).getMessage());
        // Joining is an order that the server marks paid directly, with no payment step in the
        // app.
        OrderModel join = ok(call(cb -> OrderService.create(app).placeOrder("agent_join", cb))).getData(OrderModel.class);
        assertTrue(server.markOrderPaid(join.getOrderId()));

        // a friend invited by the agent registers and buys a year of VIP (68 yuan: 30% to the agent)
        String friend = AppTestSupport.newPhone();
        // Signs up through the invite URL carrying the agent's uid, with the form fields in the
        // second argument.
        AppTestSupport.signUpByInvite(server.baseUrl() + "/invite?uid=" + agentId, "account=" + friend + "&password=" + PW + "&nickname=好友");
        UserAuthManager auth = UserAuthManager.create(app);
        ok(call(cb -> auth.login(friend, PW, cb)));
        // The friend's vip_year order is marked paid on the server, which credits the agent 68 ×
        // 0.30 = 20.40.
        OrderModel vip = ok(call(cb -> OrderService.create(app).refundOrder("vip_year", cb))).getData(OrderModel.class);
        assertTrue(server.markOrderPaid(vip.getOrderId()));

        // Switches the session back to the agent before reading the agent's data.
        ok(call(cb -> auth.login(agentPhone, PW, cb)));
        List<AgentRecordModel> customers = ok(call(cb -> requests.loadOrderList(1, 20, 1, 1, cb))).getData(List.class);
        assertEquals(1, customers.size());
        assertEquals("好友", customers.get(0).getUserNickname());
        assertEquals("20.40", customers.get(0).getGainFeeText());
        // Withdrawals: 5 is under the minimum of 10, 30 exceeds the 20.40 balance, and 10 is
        // accepted once a payout channel is given.
        assertEquals("最低提现金额为10元", call(cb -> requests.submitRecharge("5", "", cb)).getMessage());
        assertEquals("余额不足", call(cb -> requests.submitRecharge("30", "", cb)).getMessage());
        ok(call(cb -> requests.submitRecharge("10", "支付宝", cb)));
        // Two records, newest first: the withdrawal of 10 (get_money) and the earlier commission.
        List<CommissionRecordModel> records = ok(call(cb -> requests.loadRecordList(1, 20, cb))).getData(List.class);
        assertEquals(2, records.size());
        assertEquals("get_money", records.get(0).getAction());
        // Wallet totals after the withdrawal: 20.40 earned, 10.00 frozen, and 20.40 − 10.00 =
        // 10.40 available.
        WalletModel wallet = ok(call(requests::loadMembership)).getData(WalletModel.class);
        assertEquals(1, wallet.getCustomers());
        assertEquals("20.40", wallet.getCommissionFeeText());
        assertEquals("10.40", wallet.getAvailableBalanceText());
        assertEquals("10.00", wallet.getCommissionFreezeFeeText());
    }

    /** CLOUD_FILE_SAVE, _LIST, _CREATE (rename), _DETAIL, _DELETE, CLOUD_SHEET_DETAIL, EDITOR_OPEN. */
    @Test
    public void cloudFiles() throws Exception {
        AppContext app = app();
        ok(register(app, email()));
        CloudDocumentRequests docs = CloudDocumentRequests.create(app);
        byte[] data = "项目,金额\n房租,3000\n".getBytes(StandardCharsets.UTF_8);
        // Saves a two-row CSV; its list entry must carry the name and the upper-cased type, and
        // the served file must hold the same bytes.
        String id = save(app, "预算", "csv", data);
        List<FileModel> list = ok(call(cb -> docs.loadDocumentList(1, 20, false, cb))).getData(List.class);
        assertEquals(1, list.size());
        assertEquals("预算", list.get(0).getName());
        assertEquals("CSV", list.get(0).getType());
        assertEquals(new String(data, StandardCharsets.UTF_8), new String(fetch(list.get(0).getFileUrl()), StandardCharsets.UTF_8));

        // createDocument with an existing id renames that file, while an empty name is refused.
        ok(call(cb -> docs.createDocument(id, "年度预算", "CSV", cb)));
        assertEquals("年度预算", ok(call(cb -> docs.loadCloudDocument(id, false, false, cb))).getData(FileModel.class).getName());
        assertEquals("请输入文件名", call(cb -> docs.createDocument(id, "", "CSV", cb)).getMessage());

        // open_excel starts free; one EDITOR_OPEN call uses up the free use, so after later() the
        // same check reports it as not free.
        assertTrue(ok(call(cb -> docs.loadCloudSheet("open_excel", cb))).getData(FreeFlagModel.class).isFree());
        ok(call(cb -> docs.get(String.format(ApiPaths.EDITOR_OPEN, "open_excel"), cb)));
        later();
        assertFalse(ok(call(cb -> docs.loadCloudSheet("open_excel", cb))).getData(FreeFlagModel.class).isFree());

        // Deleting empties the list, which is read after later() to avoid the cached one; a second
        // delete finds no file.
        ok(call(cb -> docs.deleteFiles(List.of(id), cb)));
        later();
        assertTrue(ok(call(cb -> docs.loadDocumentList(1, 20, false, cb))).getData(List.class).isEmpty());
        assertEquals("文件不存在", call(cb -> docs.deleteFiles(List.of(id), cb)).getMessage());
        UserAuthManager.create(app).logout();
        // After logout the same list call is refused with the login-expired message.
        assertEquals("登录已过期，请重新登录", call(cb -> docs.loadDocumentList(1, 20, false, cb)).getMessage());
    }

    /** AVATAR_UPLOAD, IMAGE_UPLOAD, THUMBNAIL_UPLOAD, FILE_UPLOAD, PDF_URL_UPLOAD. */
    @Test
    public void uploads() throws Exception {
        AppContext app = app();
        ok(register(app, email()));
        // All three image uploads below read this same registered content URI.
        Uri picture = picture(app);
        ok(call(cb -> AccountService.create(app).uploadAvatar(picture, cb)));
        // The avatar is read back through refreshSession; the served bytes start with 0xFF 0xD8,
        // the JPEG start-of-image marker, although the picture was a PNG.
        String avatar = ok(call(cb -> UserAuthManager.create(app).refreshSession(cb))).getData(UserModel.class).getAvatar();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/upload/"));
        byte[] jpeg = fetch(avatar);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        ImageUploader images = ImageUploader.create(app);
        // uploadImage answers with the id of a new XLSX sheet, which heads the document list under
        // a name with the recognition prefix.
        String sheetId = ok(call(cb -> images.uploadImage(picture, cb))).getData(IdModel.class).getId();
        List<FileModel> sheets = ok(call(cb -> CloudDocumentRequests.create(app).loadDocumentList(1, 20, false, cb))).getData(List.class);
        assertEquals(sheetId, sheets.get(0).getId());
        assertEquals("XLSX", sheets.get(0).getType());
        assertTrue(sheets.get(0).getName().startsWith("表格识别"));
        // The thumbnail upload answers with text reporting the picture's 40×30 size.
        String text = ok(call(cb -> images.uploadThumbnail(picture, cb))).getData(ContentModel.class).getContent();
        assertTrue(text, text.contains("尺寸：40×30"));

        File pdf = new File(app.getContext().getCacheDir(), "print.pdf");
        byte[] pdfBytes = "%PDF-1.4\n%stand-in\n".getBytes(StandardCharsets.US_ASCII);
        // A small file with a PDF header is written to the cache dir, uploaded, and fetched back
        // byte for byte.
        Files.write(pdf.toPath(), pdfBytes);
        PdfPrinter printer = PdfPrinter.create(app);
        String printUrl = ok(call(cb -> printer.uploadPdfFile(pdf.getPath(), cb))).getData(FileUrlModel.class).getUrl();
        assertEquals(new String(pdfBytes, StandardCharsets.US_ASCII), new String(fetch(printUrl), StandardCharsets.US_ASCII));

        // uploadPdfUrl converts the sheet's file URL into a PDF; ISO-8859-1 maps each byte to one
        // char, so the binary body's header can be compared as text.
        FileUrlModel converted = ok(call(cb -> printer.uploadPdfUrl(sheets.get(0).getFileUrl(), "1", cb))).getData(FileUrlModel.class);
        assertTrue(converted.getFilename().endsWith(".pdf"));
        assertTrue(new String(fetch(converted.getUrl()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // A sheet URL that the server does not hold is refused as missing.
        assertEquals("文件不存在", call(cb -> printer.uploadPdfUrl(server.baseUrl() + "/files/cloud/none.xlsx", "1", cb)).getMessage());

        // After logout the PDF upload is refused with the login-expired message.
        UserAuthManager.create(app).logout();
        assertEquals("登录已过期，请重新登录", call(cb -> printer.uploadPdfFile(pdf.getPath(), cb)).getMessage());
    }

    /** CATEGORY_LIST, ARTICLE_SEARCH, ARTICLE_PAGE, ARTICLE_QUERY, ARTICLE_DETAIL, LESSON, SEARCH, SEARCH_KEYS, ITEM_LIST. */
    @Test
    public void content() {
        // No account is registered for these reads.
        AppContext app = app();
        ArticleRequests articles = ArticleRequests.create(app);
        // Category ids go in one comma-separated string, and the names come back in that order.
        List<CategoryModel> categories = ok(call(cb -> articles.loadArticleCached("157,67,87", false, cb))).getData(List.class);
        assertEquals(List.of("入门技巧", "函数视频", "图表技巧"), names(categories, CategoryModel::getName));
        // queryArticles filters by category 168 or by keyword; the keyword matches only 6002.
        List<ArticleModel> templates = ok(call(cb -> articles.queryArticles(1, 10, "", "168", -1, false, cb))).getData(List.class);
        assertEquals(List.of("6001", "6002"), names(templates, ArticleModel::getId));
        List<ArticleModel> named = ok(call(cb -> articles.queryArticles(1, 10, "考勤", "", -1, false, cb))).getData(List.class);
        assertEquals(List.of("6002"), names(named, ArticleModel::getId));
        // loadArticlePage reads category 4, and updateArticle with two ids returns recommendations
        // that include 2001 and 3001.
        List<ArticleModel> page = ok(call(cb -> articles.loadArticlePage("4", 1, 10, cb))).getData(List.class);
        assertEquals(List.of("1001"), names(page, ArticleModel::getId));
        List<ArticleModel> recommended = ok(call(cb -> articles.updateArticle("149", "153", cb))).getData(List.class);
        assertTrue(names(recommended, ArticleModel::getId).containsAll(List.of("2001", "3001")));

        // Article detail by id, then the not-found message for an unknown id.
        ArticleModel article = ok(call(cb -> articles.loadArticleModelByName("1001", false, cb))).getData(ArticleModel.class);
        assertEquals("Excel求和的五种方法", article.getTitle());
        assertFalse(article.getContent().isEmpty());
        assertEquals("内容不存在", call(cb -> articles.loadArticleModelByName("999999", false, cb)).getMessage());
        // Lesson 2002 must be bought and 2001 need not; resource 3001 consumes a resource.
        assertTrue(ok(call(cb -> LessonLoader.create(app).loadLesson("2002", false, cb))).getData(LessonModel.class).isNeedBuy());
        assertFalse(ok(call(cb -> LessonLoader.create(app).loadLesson("2001", false, cb))).getData(LessonModel.class).isNeedBuy());
        assertTrue(ok(call(cb -> ResourceLoader.create(app).loadResource("3001", false, cb))).getData(ResourceModel.class).isNeedConsumeResource());

        // A search stores its term, which then appears among the search keys beside the preset
        // one.
        ok(call(cb -> SearchAction.create(app).search("月度考勤汇总", cb)));
        List<StorageItemModel> keys = ok(call(cb -> SearchAction.create(app).loadSearchKeys(cb))).getData(List.class);
        assertTrue(names(keys, StorageItemModel::getName).containsAll(List.of("考勤表", "月度考勤汇总")));
        // Home items come back as banners, compared by their url fields in order.
        List<BannerModel> banners = ok(call(cb -> ContentNavigator.create(app).loadHomeItems(cb))).getData(List.class);
        assertEquals(List.of("vip", "lesson_2001", "task", "history"), names(banners, BannerModel::getUrl));
    }

    /** POST_LIKE (collect), COMMENT_LIST (collections), POST_REPORT (uncollect), USER_INFO counts, FEEDBACK. */
    @Test
    public void collectionsAndFeedback() {
        AppContext app = app();
        ok(register(app, AppTestSupport.newPhone()));
        PostRequests posts = PostRequests.create(app);
        // Collecting 1001 makes it the only collected article and raises the collect count to 1.
        assertEquals("收藏成功", ok(call(cb -> posts.likeArticleById("1001", cb))).getMessage());
        List<ArticleWrapperModel> collected = ok(call(cb -> posts.loadCommentPage(1, 20, cb))).getData(List.class);
        assertEquals(List.of("1001"), names(ArticleWrapperModel.toArticleList(collected), ArticleModel::getId));
        assertEquals(1, ok(call(cb -> AccountService.create(app).loadUserInfo(cb))).getData(StatsModel.class).getCollectNum());
        // Uncollecting, then later() so that the list is not the cached one, leaves the collection
        // empty.
        assertEquals("已取消收藏", ok(call(cb -> posts.reportPost("1001", cb))).getMessage());
        later();
        assertTrue(ok(call(cb -> posts.loadCommentPage(1, 20, cb))).getData(List.class).isEmpty());
        // Collecting an unknown id is refused as not existing.
        assertEquals("内容不存在", call(cb -> posts.likeArticleById("999999", cb)).getMessage());

        FeedbackSubmitter feedback = FeedbackSubmitter.newInstance(app);
        // A random UUID makes the text unique, so the server can only hold it because of this
        // call.
        String text = "导出PDF时希望能选纸张 " + UUID.randomUUID();
        assertEquals("感谢您的反馈，我们会尽快处理", ok(call(cb -> feedback.submitFeedback(text, cb))).getMessage());
        assertTrue(server.feedbackTexts().contains(text));
        // Empty feedback is refused before it is stored.
        assertEquals("请输入意见反馈内容", call(cb -> feedback.submitFeedback("", cb)).getMessage());
    }

    /** The office editor and PDF viewer pages come from the configured office host and answer there. */
    @Test
    public void officePagesLoadFromSettingHost() throws Exception {
        AppContext app = app();
        ok(register(app, email()));
        // The office host constant must be the server's base URL, so the editor and viewer pages
        // below load from it.
        assertEquals(server.baseUrl(), ApiPaths.OFFICE_HOST);
        String id = save(app, "会议纪要", "csv", "议题,负责人\n预算,小王\n".getBytes(StandardCharsets.UTF_8));

        // The editor opens on the saved sheet through the extra it reads; its WebView's last
        // loaded URL carries the id and a token.
        Intent edit = new Intent(app.getContext(), OfficeEditActivity.class).putExtra("EXTRA_CLOUD_SPREAD_WORK_BOOK_ID", id);
        OfficeEditActivity editor = Robolectric.buildActivity(OfficeEditActivity.class, edit).setup().get();
        String editorUrl = shadowOf(AppTestSupport.find(editor.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(editorUrl, editorUrl.startsWith(server.baseUrl() + "/officev3/index?id=" + id + "&token="));
        // The page fetched from that URL must show the file name and a cell value from the saved
        // CSV.
        String editorPage = new String(fetch(editorUrl), StandardCharsets.UTF_8);
        assertTrue(editorPage, editorPage.contains("会议纪要") && editorPage.contains("预算"));

        FileModel file = ok(call(cb -> CloudDocumentRequests.create(app).loadCloudDocument(id, false, false, cb))).getData(FileModel.class);
        // The file's URL is converted to a PDF to give the viewer its url extra.
        String pdfUrl = ok(call(cb -> PdfPrinter.create(app).uploadPdfUrl(file.getFileUrl(), "1", cb))).getData(FileUrlModel.class).getUrl();
        Intent view = new Intent(app.getContext(), PDFViewerActivity.class).putExtra("url", pdfUrl).putExtra("title", "会议纪要")
                .putExtra("fileName", "会议纪要.pdf");
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, view).setup().get();
        WebView viewerWeb = AppTestSupport.find(viewer.getWindow().getDecorView(), WebView.class);
        // The viewer loads its page after setup, so the test waits until a URL has been loaded.
        AppTestSupport.waitFor(() -> shadowOf(viewerWeb).getLastLoadedUrl() != null);
        String viewerUrl = shadowOf(viewerWeb).getLastLoadedUrl();
        assertTrue(viewerUrl, viewerUrl.startsWith(server.baseUrl() + "/office/index/app?token="));
        String viewerPage = new String(fetch(viewerUrl), StandardCharsets.UTF_8);
        // The viewer page must embed a preview address on the same server.
        assertTrue(viewerPage, viewerPage.contains(server.baseUrl() + "/office/preview?url="));
    }

    // ------------------------------------------------------------------ helpers

    private static AppContext app() {
        // Builds a new AppContext over the Robolectric application on every call.
        return new AppContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the service call and waits for its (first) delivery. */
    private static Response call(Consumer<ResultCallback> request) {
        // Thread-safe because the callback may deliver on another thread; got::add is the
        // callback, and only the first response is returned even if more arrive.
        List<Response> got = new CopyOnWriteArrayList<>();
        request.accept(got::add);
        AppTestSupport.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    /** HttpClient answers a repeated GET from its cache for one second: the repeat comes later. */
    private static void later() {
        // 1100 ms is just over the one-second cache window.
        AppTestSupport.settle(1100);
    }

    private static Response ok(Response response) {
        // The failure text carries the server's message.
        assertTrue("refused: " + response.getMessage(), response.isSuccess());
        return response;
    }

    private static Response register(AppContext app, String account) {
        // The account can be a phone number or an e-mail; PW passes the length rule, and empty
        // strings fill the last two arguments.
        return call(cb -> UserAuthManager.create(app).register(account, PW, "", "", cb));
    }

    private static String email() {
        // Twelve hex characters of a random UUID give a new address on every call.
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "@test.example";
    }

    private static String save(AppContext app, String name, String type, byte[] data) {
        // The file content travels as Base64 in the model, and the answer is the new file's id.
        CloudFileModel model = new CloudFileModel(app);
        model.setName(name);
        model.setType(type);
        model.setFile(Base64.getEncoder().encodeToString(data));
        return ok(call(cb -> CloudDocumentRequests.create(app).saveDocument(model, cb))).getData(IdModel.class).getId();
    }

    private static AuthResultModel bogusAuth(AppContext app) {
        try {
            // A token that the server never issued, expiring one day ahead (now in seconds +
            // 86400), so the session looks current to the app and only the server refuses it.
            JSONObject json = new JSONObject().put("user", new JSONObject().put("id", "1"))
                    .put("user_auth", new JSONObject().put("token", "0123456789abcdef").put("expire_time", System.currentTimeMillis() / 1000 + 86400));
            return BaseModel.fromJson(app, json, AuthResultModel.class);
        } catch (Exception e) {
            // JSON or mapping failures become test failures.
            throw new AssertionError(e);
        }
    }

    private static TaskModel task(Response response, String action) {
        List<TaskModel> tasks = response.getData(List.class);
        // orElseThrow fails the test if no task has that action.
        return tasks.stream().filter(t -> t.getAction().equals(action)).findFirst().orElseThrow();
    }

    private static <T> List<String> names(List<T> items, Function<T, Object> key) {
        // String.valueOf makes any key type comparable with string lists; a null key becomes
        // "null".
        return items.stream().map(i -> String.valueOf(key.apply(i))).collect(Collectors.toList());
    }

    private static Uri picture(AppContext app) {
        // The 40×30 size is what the thumbnail check expects to find in the server's text.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the PNG for this URI; the supplier makes a new stream
        // on every open, so several uploads can read it.
        shadowOf(app.getContext().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails, with the URL as the message, before the body is read.
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
