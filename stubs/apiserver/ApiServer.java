package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, the host that app.api.ApiPaths points at (system property
 * "scanner.api.base") and the office editor host ("scanner.office.host"). It is a small JDK
 * HTTP server keeping everything in memory: accounts and tokens, profile, coins, tasks, VIP,
 * orders (which stay unpaid: only the test-only markOrderPaid pays one), commission, cloud
 * documents, uploads, collections, feedback, search; content (categories, articles, lessons,
 * videos, resources, templates, banners) comes from seed.json beside this file.
 *
 * Wire protocol (as app.result.ApiClient and util.CommonUtils.encrypt write it): GET queries
 * and POST form bodies may carry one field "args" = URL-safe base64 (no padding) of
 * AES/ECB/PKCS5 with key MD5("") over the query string (GET) or the JSON of the form map (POST);
 * plain fields are read too. Answers are JSON
 * {"code":1,"msg":..,"data":..}; code 1 is success. Start: ApiServer.start(0) in a test, or
 * main [port] by hand.
 */
public final class ApiServer {

    private static final long DAY = 86_400_000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> seed;
    private final Map<String, Object> settings;
    private final List<Map<String, Object>> articles;
    private final SecureRandom random = new SecureRandom();

    /**
     * Accounts, sessions, orders, files and uploads live only in these maps for this process;
     * unlike a deployed backend, a new start begins with no accounts and earlier tokens are
     * unknown.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, CloudFile> files = new LinkedHashMap<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private final Map<String, Integer> shareClicks = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> bookmarks = new ArrayList<>();
    private int nextId = 10000;

    static final class User {
        String id, account, password, nickname, avatar = "", email = "", mobile = "", inviterId, addWechatCode;
        int coin, downloadScore, ocrNum;
        long vipUntil, nvipUntil, agentSince, created;
        boolean vipForever, nvipForever, agent;
        double balance, earned, frozen;
        final Map<String, Long> collected = new LinkedHashMap<>();
        final Set<String> unlocked = new LinkedHashSet<>();
        final Map<String, Integer> uses = new HashMap<>();
        final Map<String, List<Long>> taskLog = new HashMap<>();
        final Map<String, Double> earnedFrom = new HashMap<>();
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    static final class Session {
        String userId;
        long expires;
    }

    static final class CloudFile {
        String id, secret, ownerId, name, type;
        byte[] data;
        long created, updated;
    }

    static final class Blob {
        String name, ext;
        byte[] data;
    }

    static final class Order {
        String id, userId, kind, action, title;
        double price;
        int coin, status;
        long created;
        Map<String, Object> product;
    }

    /** A non-JSON answer (files, HTML). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final String fileName;

        Raw(int status, String type, byte[] body, String fileName) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.fileName = fileName;
        }
    }

    static final class Req {
        String method, path, base;
        final Map<String, String> p = new LinkedHashMap<>();
        User user;

        String get(String... keys) {
            for (String k : keys) {
                String v = p.get(k);
                if (v != null && !isPlaceholder(v)) {
                    return v.trim();
                }
            }
            return "";
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    // ------------------------------------------------------------------ start / stop

    private ApiServer(int port) throws IOException {
        seed = loadSeed();
        settings = map(seed.get("settings"));
        articles = list(seed.get("articles"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = a free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API server stand-in could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
        ApiServer server = start(port);
        System.out.println("API server stand-in on " + server.baseUrl() + " (set -Dscanner.api.base=" + server.baseUrl() + ")");
    }

    // ------------------------------------------------------------------ test-only hooks

    /** Test-only: marks an unpaid order paid and applies it (VIP, coins, agent, commission). */
    public synchronized boolean markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != 0) {
            return false;
        }
        User u = users.get(o.userId);
        o.status = 1;
        if (u == null) {
            return true;
        }
        if (o.kind.equals("vip")) {
            applyPlan(u, o.product);
        } else if (o.kind.equals("coin")) {
            u.coin += o.coin;
        } else if (o.kind.equals("agent")) {
            u.agent = true;
            u.agentSince = System.currentTimeMillis();
        }
        payCommission(u, o);
        return true;
    }

    /** Test-only: adds coins to an account (phone or email). */
    public synchronized boolean addCoins(String account, int coins) {
        User u = byAccount(account);
        if (u != null) {
            u.coin += coins;
        }
        return u != null;
    }

    /** Test-only: the id of the newest order, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Test-only: the feedback texts received so far. */
    public synchronized List<String> feedbackTexts() {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> f : feedback) {
            out.add(str(f.get("content")));
        }
        return out;
    }

    /** The wire encoding ApiClient applies to "args" (for tests and hand checks). */
    public static String encode(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String enc) throws Exception {
        String t = enc.trim().replace(' ', '+').replace('+', '-').replace('/', '_').replaceAll("[\\s=]", "");
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
        return new String(c.doFinal(Base64.getUrlDecoder().decode(t)), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host != null && !host.isEmpty() ? "http://" + host : baseUrl();
            readQuery(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                readBody(r, new String(body, StandardCharsets.UTF_8));
            }
            synchronized (this) {
                r.user = findUser(r);
                out = route(r);
            }
        } catch (Exception e) {
            out = fail("服务器错误：" + e);
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            status = raw.status;
            type = raw.type;
            bytes = raw.body;
            if (raw.fileName != null) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + raw.fileName + "\"");
            }
            if (type.startsWith("text/html")) {
                bytes = new String(bytes, StandardCharsets.UTF_8).replace("{BASE}", r.base).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            type = "application/json; charset=utf-8";
            bytes = Json.write(out).replace("{BASE}", r.base).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void readQuery(Req r, String raw) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        Map<String, String> plain = pairs(raw, true);
        for (Map.Entry<String, String> e : plain.entrySet()) {
            if (!e.getKey().equals("args")) {
                r.p.put(e.getKey(), e.getValue());
            }
        }
        if (plain.containsKey("args")) {
            // the decrypted query is the app's own text: values are taken as they are
            r.p.putAll(pairs(decode(plain.get("args")), false));
        }
    }

    private static void readBody(Req r, String body) throws Exception {
        if (body.trim().startsWith("{")) {
            putJson(r, body);
            return;
        }
        Map<String, String> form = pairs(body, true);
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("args")) {
                r.p.put(e.getKey(), e.getValue());
            }
        }
        if (form.containsKey("args")) {
            String plain = decode(form.get("args"));
            if (plain.trim().startsWith("{")) {
                putJson(r, plain);
            } else {
                r.p.putAll(pairs(plain, false));
            }
        }
    }

    private static void putJson(Req r, String json) {
        for (Map.Entry<String, Object> e : map(Json.parse(json)).entrySet()) {
            if (e.getValue() != null) {
                r.p.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : Json.write(e.getValue()));
            }
        }
    }

    private static Map<String, String> pairs(String s, boolean urlDecode) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            if (urlDecode) {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            }
            out.put(k, v);
        }
        return out;
    }

    /** "{TOKEN}" and "%s" left in unformatted templates count as absent. */
    static boolean isPlaceholder(String v) {
        String t = v.trim();
        return t.isEmpty() || t.equals("{TOKEN}") || t.equals("%s") || t.equals("null");
    }

    private User findUser(Req r) {
        for (String key : new String[]{"token", "auth"}) {
            String t = r.get(key);
            Session s = sessions.get(t);
            if (s != null && s.expires > System.currentTimeMillis() && users.containsKey(s.userId)) {
                return users.get(s.userId);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ routing

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/api/")) {
            return api(r, p.substring(5));
        }
        if (p.startsWith("/files/") || p.startsWith("/upload/")) {
            return download(r);
        }
        switch (p) {
            case "/officev3/index": return editorPage(r);
            case "/office/export": return exportPdf(r);
            case "/office/index/app": return viewerPage(r);
            case "/office/preview": return previewPage(r);
            case "/share/visit": return shareVisit(r);
            case "/invite": return invitePage(r);
            case "/page/kefu": return html("客服", "<p>在线客服（替身页面）</p>");
            case "/web/agreement": {
                Object a = map(seed.get("agreements")).get(r.get("type"));
                List<?> t = a instanceof List ? (List<?>) a : List.of("协议", "");
                return html(str(t.get(0)), "<p id=\"content\">" + Docs.esc(str(t.get(1))) + "</p>");
            }
            case "/web/vip": return html("会员", "<p>会员类型：" + Docs.esc(r.get("type")) + "</p><p>在App内开通会员</p>");
            case "/": return html("API server stand-in", "<p>Scanner API 替身服务</p>");
            default: return new Raw(404, "application/json; charset=utf-8", Json.write(fail("接口不存在：" + p)).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** API paths that need a live token (the rest answer anyone). */
    private static final Set<String> LOGIN_NEEDED = Set.of("user/session", "user/info", "user/update", "task/finish", "ocr/buy",
            "coin/exchange_vip", "coin/exchange", "order/vip", "order/recharge", "order/agent", "order/cancel", "commission/wallet",
            "commission/customers", "commission/records", "commission/withdraw", "cloud/save", "cloud/list", "cloud/detail",
            "cloud/rename", "cloud/delete", "cloud/free", "cloud/to_pdf", "editor/open", "upload/image", "upload/thumbnail",
            "upload/file", "upload/avatar", "post/collect", "post/uncollect", "post/collections", "post/unlock", "share/article",
            "share/lesson", "share/credit");

    private Object api(Req r, String p) {
        if (r.user == null && LOGIN_NEEDED.contains(p)) {
            return expired();
        }
        switch (p) {
            // accounts
            case "user/register": return register(r, false);
            case "user/phone_register": return register(r, true);
            case "user/login": return login(r);
            case "user/refresh_token": return refreshToken(r);
            case "user/logout": return logout(r);
            case "user/session": return ok("", userJson(r.user));
            case "user/info": return userInfo(r);
            case "user/update": return updateUser(r);
            case "app/config": return ok("", appConfig());
            // coins, tasks, VIP
            case "task/list": return taskList(r);
            case "task/finish": return finishTask(r);
            case "ocr/buy": return buyOcr(r);
            case "coin/exchange_vip": return exchange(r, true);
            case "coin/exchange": return exchange(r, false);
            case "vip/comments": return ok("", list(seed.get("vip_comments")));
            // orders
            case "order/list": return orderList(r);
            case "order/vip": return createOrder(r, "vip");
            case "order/recharge": return createOrder(r, "coin");
            case "order/agent": return createOrder(r, "agent");
            case "order/detail": return orderDetail(r);
            case "order/cancel": return cancelOrder(r);
            case "order/summary": return orderSummary();
            case "recharge/options": return ok("", list(seed.get("recharge_options")));
            // commission
            case "commission/rules": return ok("", list(seed.get("commission_rules")));
            case "commission/product": return ok("", seed.get("agent_product"));
            case "commission/wallet": return wallet(r);
            case "commission/customers": return customers(r);
            case "commission/records": return commissionRecords(r);
            case "commission/withdraw": return withdraw(r);
            // cloud files and uploads
            case "cloud/save": return cloudSave(r);
            case "cloud/list": return cloudList(r);
            case "cloud/detail": return cloudDetail(r);
            case "cloud/rename": return cloudRename(r);
            case "cloud/delete": return cloudDelete(r);
            case "cloud/free": return freeFlag(r);
            case "cloud/to_pdf": return toPdf(r);
            case "editor/open": return editorOpen(r);
            case "upload/image": return uploadImage(r, true);
            case "upload/thumbnail": return uploadImage(r, false);
            case "upload/file": return uploadFile(r);
            case "upload/avatar": return uploadAvatar(r);
            // content
            case "category/list": return categories(r);
            case "item/list": return banners(r);
            case "article/search": return articleSearch(r);
            case "article/page": return articlePage(r);
            case "article/recommend": return articleRecommend(r);
            case "article/view": return articleView(r);
            case "article/detail": return articleDetail(r);
            case "lesson/detail": return articleDetail(r);
            case "video/detail": return articleDetail(r);
            case "post/collect": return collect(r, true);
            case "post/uncollect": return collect(r, false);
            case "post/collections": return collections(r);
            case "post/unlock": return unlock(r);
            case "search": return search(r);
            case "search/keys": return searchKeys();
            case "feedback": return addFeedback(r);
            case "bookmark/add": return addBookmark(r);
            // sharing
            case "share/info": return shareInfo(r);
            case "share/article": return shareProgress(r);
            case "share/lesson": return shareProgress(r);
            case "share/credit": return shareCredit(r);
            default: return fail("接口不存在：/api/" + p);
        }
    }

    // ------------------------------------------------------------------ accounts

    private Object register(Req r, boolean byPhone) {
        String account = r.get("account", "username", "mobile", "phone", "email");
        String password = r.get("password");
        if (!isPhone(account) && !isEmail(account)) {
            return fail("请输入正确的手机号码或者邮箱");
        }
        if (password.length() < 6) {
            return fail("密码长度必须大于6位");
        }
        if (byAccount(account) != null) {
            return fail("该账号已经注册");
        }
        User u = new User();
        u.id = String.valueOf(++nextId);
        u.account = account;
        u.password = password;
        String nick = r.get("nickname");
        String tail = isPhone(account) ? account.substring(account.length() - 4) : account.substring(0, account.indexOf('@'));
        u.nickname = nick.isEmpty() ? "用户" + tail : nick;
        if (isPhone(account)) {
            u.mobile = account;
        } else {
            u.email = account;
        }
        String avatar = r.get("avatar");
        if (avatar.startsWith("http")) {
            u.avatar = avatar;
        }
        String inviter = r.get("inviter", "invite_uid", "parent_id", "invite_code");
        if (users.containsKey(inviter)) {
            u.inviterId = inviter;
        }
        u.coin = num(settings.get("new_user_coin"));
        u.addWechatCode = "KF" + u.id;
        u.created = System.currentTimeMillis();
        users.put(u.id, u);
        return ok(byPhone ? "注册成功，请登录" : "注册成功", authResult(u, newSession(u)));
    }

    /**
     * Login by account and password. The same URL also serves DeleteAccountActivity's credential
     * check (AccountService.submitCredentials): that call goes through ApiClient.request, which
     * fills in the live token; a live token of the same account whose credentials match deletes
     * the account. UserAuthManager.login sends no token, so it only logs in.
     */
    private Object login(Req r) {
        String account = r.get("account", "username");
        User u = byAccount(account);
        if (u == null) {
            return fail(account.isEmpty() ? "请输入账号" : "账号不存在");
        }
        if (!u.password.equals(r.get("password"))) {
            return fail("账号或密码错误");
        }
        if (r.user != null) {
            if (r.user != u) {
                return fail("账号与当前登录账号不一致");
            }
            users.remove(u.id);
            sessions.values().removeIf(s -> s.userId.equals(u.id));
            files.values().removeIf(f -> f.ownerId.equals(u.id));
            return ok("账号已注销", null);
        }
        return ok("登录成功", authResult(u, newSession(u)));
    }

    private Object refreshToken(Req r) {
        Session old = sessions.get(r.get("token", "auth"));
        // an expired token may be exchanged within 30 days of its expiry
        if (old == null || !users.containsKey(old.userId) || old.expires + 30 * DAY < System.currentTimeMillis()) {
            return fail("登录已过期，请重新登录");
        }
        return ok("", authJson(newSession(users.get(old.userId))));
    }

    private Object logout(Req r) {
        sessions.remove(r.get("token", "auth"));
        return ok("已退出登录", null);
    }

    private Object userInfo(Req r) {
        Map<String, Object> u = userJson(r.user);
        u.put("post_num", countFiles(r.user));
        u.put("collect_num", r.user.collected.size());
        return ok("", u);
    }

    private Object updateUser(Req r) {
        User u = r.user;
        String old = r.get("old_password");
        if (!old.isEmpty() && !old.equals(u.password)) {
            return fail("原密码错误");
        }
        String password = r.get("password");
        if (!password.isEmpty() && password.length() < 6) {
            return fail("密码长度必须大于6位");
        }
        String phone = r.get("phone", "mobile");
        if (!phone.isEmpty()) {
            if (!isPhone(phone)) {
                return fail("请输入正确的手机号");
            }
            User other = byAccount(phone);
            if (other != null && other != u) {
                return fail("该手机号已被其他账号绑定");
            }
        }
        String email = r.get("email");
        if (!email.isEmpty()) {
            if (!isEmail(email)) {
                return fail("请输入正确的邮箱");
            }
            User other = byAccount(email);
            if (other != null && other != u) {
                return fail("该邮箱已被其他账号绑定");
            }
        }
        String nickname = r.get("nickname");
        if (nickname.length() > 20) {
            return fail("昵称不能超过20个字");
        }
        if (!nickname.isEmpty()) {
            u.nickname = nickname;
        }
        String avatar = r.get("avatar");
        if (!avatar.isEmpty()) {
            u.avatar = avatar;
        }
        if (!phone.isEmpty()) {
            u.mobile = phone;
        }
        if (!email.isEmpty()) {
            u.email = email;
        }
        if (!password.isEmpty()) {
            u.password = password;
        }
        return ok("修改成功", userJson(u));
    }

    private Session newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) {
            t.append(String.format("%02x", x & 255));
        }
        Session s = new Session();
        s.userId = u.id;
        s.expires = System.currentTimeMillis() + num(settings.get("token_days")) * DAY;
        sessions.put(t.toString(), s);
        return s;
    }

    private String tokenOf(Session s) {
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue() == s) {
                return e.getKey();
            }
        }
        return "";
    }

    // JSON keys of model.prop.AuthResultModel / UserAuthModel / UserModel
    private Map<String, Object> authResult(User u, Session s) {
        return m("user", userJson(u), "user_auth", authJson(s), "third_type", "");
    }

    private Map<String, Object> authJson(Session s) {
        return m("token", tokenOf(s), "expire_time", s.expires / 1000, "expires_in", (s.expires - System.currentTimeMillis()) / 1000);
    }

    private Map<String, Object> userJson(User u) {
        long now = System.currentTimeMillis();
        boolean vip = u.vipForever || u.vipUntil > now;
        boolean nvip = u.nvipForever || u.nvipUntil > now;
        String vipTime = "";
        if (vip) {
            vipTime = u.vipForever ? "永久" : fmt(u.vipUntil);
        } else if (nvip) {
            vipTime = u.nvipForever ? "永久" : fmt(u.nvipUntil);
        }
        return m("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "email", u.email, "mobile", u.mobile,
                "coin", u.coin, "download_score", u.downloadScore, "ocr_num", u.ocrNum, "vip_time", vipTime,
                "add_wechat_code", u.addWechatCode, "is_vip", vip ? 1 : 0, "is_nvip", nvip ? 1 : 0,
                "vip_forever", u.vipForever ? 1 : 0, "nvip_forever", u.nvipForever ? 1 : 0, "is_agent", u.agent ? 1 : 0);
    }

    private Map<String, Object> appConfig() {
        return new LinkedHashMap<>(map(seed.get("config")));
    }

    // ------------------------------------------------------------------ coins, tasks, VIP

    private Object taskList(Req r) {
        int type = r.num("type", 1);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : list(seed.get("tasks"))) {
            if (num(t.get("type")) != type) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>(t);
            int done = r.user == null ? 0 : taskCount(r.user, t);
            int limit = num(t.get("reward_number"));
            o.putIfAbsent("image", "{BASE}/files/img/task-" + t.get("action") + ".png");
            o.put("complete", done);
            o.put("reward_number", limit);
            o.put("finish", limit > 0 && done >= limit);
            out.add(o);
        }
        return ok("", out);
    }

    private Object finishTask(Req r) {
        User u = r.user;
        String action = r.get("action", "key");
        Map<String, Object> task = null;
        for (Map<String, Object> t : list(seed.get("tasks"))) {
            if (str(t.get("action")).equals(action)) {
                task = t;
            }
        }
        if (task == null) {
            return fail("任务不存在");
        }
        boolean daily = Boolean.TRUE.equals(task.get("daily"));
        int limit = num(task.get("reward_number"));
        String needs = str(task.get("needs"));
        if (!needs.isEmpty()) {
            int earned = needs.equals("paying_invitees") ? payingInvitees(u) : invitees(u, 1).size();
            if (u.taskLog.getOrDefault(action, List.of()).size() >= earned) {
                return fail("还没有可领取的奖励，快去邀请好友吧");
            }
        }
        if (limit > 0 && taskCount(u, task) >= limit) {
            return fail(daily ? "今天已经完成过了，明天再来吧" : "这个任务已经完成过了");
        }
        int coin = num(task.get("coin"));
        u.coin += coin;
        u.taskLog.computeIfAbsent(action, k -> new ArrayList<>()).add(System.currentTimeMillis());
        return ok((action.equals("sign_in") ? "签到成功" : "任务完成") + "，获得" + coin + "学习币", m("coin", u.coin));
    }

    private int taskCount(User u, Map<String, Object> task) {
        List<Long> log = u.taskLog.getOrDefault(str(task.get("action")), List.of());
        if (!Boolean.TRUE.equals(task.get("daily"))) {
            return log.size();
        }
        LocalDate today = LocalDate.now();
        int n = 0;
        for (long t : log) {
            if (Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                n++;
            }
        }
        return n;
    }

    private Object buyOcr(Req r) {
        User u = r.user;
        int cost = num(settings.get("ocr_coin"));
        if (u.coin < cost) {
            return fail("学习币不足，需要" + cost + "学习币");
        }
        u.coin -= cost;
        u.ocrNum++;
        return ok("兑换成功，消耗" + cost + "学习币，文字识别次数+1", m("coin", u.coin, "ocr_num", u.ocrNum));
    }

    /** Coins for a VIP plan (PAY_ACTION) or for another coin good (ORDER_ACTION). */
    private Object exchange(Req r, boolean vipOnly) {
        User u = r.user;
        String action = r.get("action");
        Map<String, Object> plan = find(list(seed.get("vip_plans")), "action", action);
        Map<String, Object> good = vipOnly ? null : find(list(seed.get("coin_goods")), "action", action);
        Map<String, Object> item = good != null ? good : plan;
        if (item == null) {
            return fail("商品不存在");
        }
        if (item == plan) {
            String refused = planRefused(u, plan);
            if (refused != null) {
                return fail(refused);
            }
        }
        int cost = num(item.get("coin"));
        if (u.coin < cost) {
            return fail("学习币不足，需要" + cost + "学习币");
        }
        u.coin -= cost;
        if (item == plan) {
            applyPlan(u, plan);
        } else {
            u.downloadScore += num(good.get("download_score"));
            u.ocrNum += num(good.get("ocr_num"));
        }
        return ok("兑换成功：" + item.get("name"), m("coin", u.coin));
    }

    private String planRefused(User u, Map<String, Object> plan) {
        if (u.vipForever) {
            return "您已经是永久超级会员";
        }
        if (str(plan.get("level")).equals("nvip") && u.nvipForever) {
            return "您已经是永久会员";
        }
        return null;
    }

    private void applyPlan(User u, Map<String, Object> plan) {
        long now = System.currentTimeMillis();
        long days = num(plan.get("days"));
        if (str(plan.get("level")).equals("vip")) {
            if (days == 0) {
                u.vipForever = true;
            } else {
                u.vipUntil = Math.max(now, u.vipUntil) + days * DAY;
            }
        } else if (days == 0) {
            u.nvipForever = true;
        } else {
            u.nvipUntil = Math.max(now, u.nvipUntil) + days * DAY;
        }
        u.ocrNum += num(plan.get("ocr_num"));
    }

    private static boolean anyVip(User u) {
        long now = System.currentTimeMillis();
        return u != null && (u.vipForever || u.nvipForever || u.vipUntil > now || u.nvipUntil > now);
    }

    // ------------------------------------------------------------------ orders

    /** With a numeric page: the user's orders; unformatted (page "%s"): the VIP plans. */
    private Object orderList(Req r) {
        int page = r.num("page", -1);
        if (page < 0) {
            List<Object> plans = new ArrayList<>();
            for (Map<String, Object> p : list(seed.get("vip_plans"))) {
                Map<String, Object> o = new LinkedHashMap<>(p);
                o.putIfAbsent("image", "{BASE}/files/img/" + p.get("action") + ".png");
                plans.add(o);
            }
            return ok("", plans);
        }
        if (r.user == null) {
            return expired();
        }
        List<Object> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(r.user.id)) {
                mine.add(0, orderJson(o));
            }
        }
        return ok("", page(mine, page, r.num("limit", 20)));
    }

    private Object createOrder(Req r, String kind) {
        User u = r.user;
        String action = r.get("action");
        Map<String, Object> product;
        if (kind.equals("vip")) {
            product = find(list(seed.get("vip_plans")), "action", action);
            if (product != null && planRefused(u, product) != null) {
                return fail(planRefused(u, product));
            }
        } else if (kind.equals("coin")) {
            product = find(list(seed.get("recharge_options")), "action", action);
        } else {
            product = map(seed.get("agent_product"));
            if (u.agent) {
                return fail("您已经是分销商了");
            }
        }
        if (product == null || (!kind.equals("agent") && product.isEmpty())) {
            return fail("商品不存在");
        }
        Order o = new Order();
        o.created = System.currentTimeMillis();
        o.id = STAMP.format(Instant.ofEpochMilli(o.created).atZone(ZoneId.systemDefault())) + (++nextId);
        o.userId = u.id;
        o.kind = kind;
        o.action = str(product.get("action"));
        o.title = str(product.get("name"));
        o.price = dbl(product.get(kind.equals("coin") ? "price" : "cost"));
        o.coin = kind.equals("coin") ? num(product.get("coin")) : 0;
        o.product = product;
        orders.put(o.id, o);
        return ok("订单已创建", orderJson(o));
    }

    private Object orderDetail(Req r) {
        Order o = orders.get(r.get("orderid", "id"));
        return o == null ? fail("订单不存在") : ok("", orderJson(o));
    }

    private Object cancelOrder(Req r) {
        Order o = orders.get(r.get("orderid", "id", "key"));
        if (o == null || !o.userId.equals(r.user.id)) {
            return fail("订单不存在");
        }
        if (o.status != 0) {
            return fail(o.status == 1 ? "订单已支付，不能取消" : "订单已取消");
        }
        o.status = 2;
        return ok("订单已取消", orderJson(o));
    }

    private Object orderSummary() {
        List<Object> out = new ArrayList<>();
        for (Order o : orders.values()) {
            User u = users.get(o.userId);
            if (o.status == 1 && o.kind.equals("vip") && u != null) {
                String nick = u.nickname.isEmpty() ? "用户" : u.nickname.substring(0, 1) + "**";
                out.add(0, m("nickname", nick, "product_name", o.title, "title", nick + "开通了" + o.title));
            }
        }
        out.addAll(list(seed.get("order_ticker")));
        return ok("", out);
    }

    private Map<String, Object> orderJson(Order o) {
        String[] state = {"待支付", "已支付", "已取消"};
        return m("orderid", o.id, "title", o.title, "price", o.price, "coin", o.coin,
                // the app's order list reads -1 as cancelled
                "createtime", fmt(o.created), "status", o.status == 2 ? -1 : o.status, "status_text", state[o.status], "action", o.action);
    }

    // ------------------------------------------------------------------ commission

    private void payCommission(User buyer, Order o) {
        Map<String, Object> rule = null;
        for (Map<String, Object> r : list(seed.get("commission_rules"))) {
            if (str(r.get("order")).equals(o.kind)) {
                rule = r;
            }
        }
        User level1 = buyer.inviterId == null ? null : users.get(buyer.inviterId);
        User level2 = level1 == null || level1.inviterId == null ? null : users.get(level1.inviterId);
        if (rule == null) {
            return;
        }
        for (int level = 1; level <= 2; level++) {
            User agent = level == 1 ? level1 : level2;
            if (agent == null || !agent.agent) {
                continue;
            }
            double fixed = dbl(rule.get("commission" + level + "_price"));
            double amount = fixed > 0 ? fixed : Math.round(o.price * dbl(rule.get("commission" + level + "_rate"))) / 100.0;
            if (amount <= 0) {
                continue;
            }
            agent.balance += amount;
            agent.earned += amount;
            agent.earnedFrom.merge(buyer.id, amount, Double::sum);
            agent.records.add(0, m("status", 1, "commission_price", amount, "from_user_nickname", buyer.nickname,
                    "from_user_avatar", buyer.avatar, "create_time", fmt(System.currentTimeMillis()), "action", o.kind,
                    "description", (level == 1 ? "一级" : "二级") + "佣金：" + o.title));
        }
    }

    private Object wallet(Req r) {
        User u = r.user;
        int c1 = invitees(u, 1).size();
        int c2 = invitees(u, 2).size();
        return ok("", m("balance", u.balance, "commission_fee", u.earned, "commission_min", dbl(settings.get("commission_min")),
                "customers", c1 + c2, "customers1", c1, "customers2", c2,
                // a plain picture standing in for the QR code of the invite link
                "ercode", "{BASE}/files/qr/" + u.id + ".png", "link", "{BASE}/invite?uid=" + u.id,
                "commission_freeze_fee", u.frozen, "agent_str_time", u.agent ? fmt(u.agentSince) : "", "is_agent", u.agent ? 1 : 0));
    }

    private Object customers(Req r) {
        User u = r.user;
        boolean l1 = r.num("level1", 0) == 1;
        boolean l2 = r.num("level2", 0) == 1;
        if (!l1 && !l2) {
            l1 = l2 = true;
        }
        List<Object> out = new ArrayList<>();
        for (int level = 1; level <= 2; level++) {
            if (level == 1 ? !l1 : !l2) {
                continue;
            }
            for (User c : invitees(u, level)) {
                out.add(m("user_nickname", c.nickname, "user_avatar", c.avatar, "level", level,
                        "gain_customer", invitees(c, 1).size(), "gain_fee", u.earnedFrom.getOrDefault(c.id, 0.0),
                        "createtime", fmt(c.created)));
            }
        }
        return ok("", page(out, r.num("page", 1), r.num("limit", 20)));
    }

    private Object commissionRecords(Req r) {
        return ok("", page(new ArrayList<>(r.user.records), r.num("page", 1), r.num("limit", 20)));
    }

    private Object withdraw(Req r) {
        User u = r.user;
        if (!u.agent) {
            return fail("您还不是分销商");
        }
        double money;
        try {
            money = Double.parseDouble(r.get("money"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的提现金额");
        }
        double min = dbl(settings.get("commission_min"));
        if (money <= 0) {
            return fail("请输入正确的提现金额");
        }
        if (money < min) {
            return fail("最低提现金额为" + fmtMoney(min) + "元");
        }
        // balance includes the frozen (pending) money; the app shows balance - frozen as available
        if (money > u.balance - u.frozen + 1e-9) {
            return fail("余额不足");
        }
        u.frozen += money;
        // the app's log reads "get_money" as a withdrawal (status 0: pending) and adds the minus sign itself
        u.records.add(0, m("status", 0, "commission_price", money, "from_user_nickname", u.nickname, "from_user_avatar", u.avatar,
                "create_time", fmt(System.currentTimeMillis()), "action", "get_money", "description", "提现申请：" + r.get("remark")));
        return ok("提现申请已提交，请等待审核", m("balance", u.balance));
    }

    private List<User> invitees(User u, int level) {
        List<User> out = new ArrayList<>();
        for (User c : users.values()) {
            User parent = c.inviterId == null ? null : users.get(c.inviterId);
            if (level == 1 ? parent == u : parent != null && parent.inviterId != null && parent.inviterId.equals(u.id)) {
                out.add(c);
            }
        }
        return out;
    }

    private int payingInvitees(User u) {
        Set<String> paid = new LinkedHashSet<>();
        for (Order o : orders.values()) {
            User buyer = users.get(o.userId);
            if (o.status == 1 && buyer != null && u.id.equals(buyer.inviterId)) {
                paid.add(buyer.id);
            }
        }
        return paid.size();
    }

    // ------------------------------------------------------------------ cloud files

    private Object cloudSave(Req r) {
        User u = r.user;
        String name = r.get("name");
        String type = r.get("type", "file_type").toUpperCase(Locale.ROOT);
        if (name.isEmpty()) {
            return fail("请输入名称");
        }
        if (!List.of("XLS", "XLSX", "CSV", "DOC", "DOCX", "PPT", "PPTX", "PDF").contains(type)) {
            return fail("无法识别文件类型");
        }
        String file = r.get("file");
        byte[] data = file.isEmpty() ? Docs.make(type, List.of()) : dataUri(file).data;
        if (data == null) {
            return fail("文件解析失败");
        }
        CloudFile f = addFile(u, name, type, data);
        return ok("保存成功", m("id", f.id, "url", fileUrl(f)));
    }

    private CloudFile addFile(User u, String name, String type, byte[] data) {
        CloudFile f = new CloudFile();
        f.id = String.valueOf(++nextId);
        f.secret = hex(8);
        f.ownerId = u.id;
        f.name = name;
        f.type = type;
        f.data = data;
        f.created = f.updated = System.currentTimeMillis();
        files.put(f.id, f);
        return f;
    }

    private Object cloudList(Req r) {
        List<CloudFile> mine = new ArrayList<>();
        for (CloudFile f : files.values()) {
            if (f.ownerId.equals(r.user.id)) {
                mine.add(f);
            }
        }
        mine.sort((a, b) -> Long.compare(b.updated, a.updated));
        List<Object> out = new ArrayList<>();
        for (CloudFile f : mine) {
            out.add(fileJson(f));
        }
        return ok("", page(out, r.num("page", 1), r.num("limit", 20)));
    }

    private CloudFile ownFile(Req r, String id) {
        CloudFile f = files.get(id);
        return f != null && r.user != null && f.ownerId.equals(r.user.id) ? f : null;
    }

    private Object cloudDetail(Req r) {
        CloudFile f = ownFile(r, r.get("id"));
        return f == null ? fail("文件不存在") : ok("", fileJson(f));
    }

    private Object cloudRename(Req r) {
        CloudFile f = ownFile(r, r.get("id"));
        if (f == null) {
            return fail("文件不存在");
        }
        String name = r.get("name");
        if (name.isEmpty()) {
            return fail("请输入文件名");
        }
        f.name = name;
        f.updated = System.currentTimeMillis();
        return ok("重命名成功", fileJson(f));
    }

    private Object cloudDelete(Req r) {
        int n = 0;
        for (String id : r.get("ids", "id").split(",")) {
            if (ownFile(r, id.trim()) != null) {
                files.remove(id.trim());
                n++;
            }
        }
        return n == 0 ? fail("文件不存在") : ok("已删除" + n + "个文件", m("count", n));
    }

    /** Free-use flag of a paid feature: VIPs always; others for the first free_uses uses. */
    private Object freeFlag(Req r) {
        String key = r.get("key");
        boolean free = anyVip(r.user) || r.user.uses.getOrDefault(key, 0) < num(settings.get("free_uses"));
        return ok("", m("free", free, "key", key, "used", r.user.uses.getOrDefault(key, 0)));
    }

    /** Records one use of a feature (open_excel, ocr_excel, ocr_word); an OCR use spends ocr_num. */
    private Object editorOpen(Req r) {
        String flag = r.get("flag");
        r.user.uses.merge(flag, 1, Integer::sum);
        if (flag.startsWith("ocr") && r.user.ocrNum > 0) {
            r.user.ocrNum--;
        }
        return ok("", m("flag", flag, "used", r.user.uses.get(flag), "ocr_num", r.user.ocrNum));
    }

    /** Converts a cloud document (found by its URL) to a PDF of its text and answers the PDF's URL. */
    private Object toPdf(Req r) {
        String url = r.get("url");
        CloudFile src = null;
        for (CloudFile f : files.values()) {
            if (!url.isEmpty() && url.contains("/files/cloud/" + f.secret + ".")) {
                src = f;
            }
        }
        if (src == null) {
            return fail("文件不存在");
        }
        byte[] pdf = src.type.equals("PDF") ? src.data : Docs.pdf(textLines(src));
        Blob b = store("pdf", pdf, src.name + ".pdf");
        return ok("转换成功", m("url", blobUrl(b), "filename", b.name));
    }

    private List<String> textLines(CloudFile f) {
        List<String> lines = new ArrayList<>();
        lines.add(f.name + "." + f.type.toLowerCase(Locale.ROOT));
        List<String> text = Docs.text(f.type, f.data);
        if (text != null) {
            lines.addAll(text);
        }
        return lines;
    }

    private Map<String, Object> fileJson(CloudFile f) {
        return m("id", f.id, "name", f.name, "type", f.type, "size", (long) f.data.length, "fileurl", fileUrl(f), "lasttime", fmt(f.updated));
    }

    private String fileUrl(CloudFile f) {
        return "{BASE}/files/cloud/" + f.secret + "." + f.type.toLowerCase(Locale.ROOT);
    }

    private int countFiles(User u) {
        int n = 0;
        for (CloudFile f : files.values()) {
            if (f.ownerId.equals(u.id)) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ uploads

    /**
     * IMAGE_UPLOAD (table OCR) and THUMBNAIL_UPLOAD (word OCR). Text recognition here is a plain
     * stand-in: the "recognised" text is computed from the upload (its stored name, pixel size and
     * byte size), not read from the picture. The table OCR also saves that text as a cloud sheet.
     * Both answer id, content and url so either model reads what it needs.
     */
    private Object uploadImage(Req r, boolean table) {
        Upload up = dataUri(r.get("image", "file"));
        if (up.data == null || up.data.length == 0) {
            return fail("图片解析失败");
        }
        Blob b = store(up.ext, up.data, null);
        int[] size = Docs.imageSize(up.data);
        String w = size == null ? "?" : String.valueOf(size[0]);
        String h = size == null ? "?" : String.valueOf(size[1]);
        String text = "识别结果（文字识别替身）\n图片：" + b.name + "\n尺寸：" + w + "×" + h + " 像素\n大小：" + up.data.length + " 字节";
        String id = b.name;
        if (table) {
            String name = "表格识别" + STAMP.format(Instant.now().atZone(ZoneId.systemDefault()));
            List<String> rows = List.of("项目\t值", "图片\t" + b.name, "宽度\t" + w, "高度\t" + h, "字节数\t" + up.data.length,
                    "说明\t文字识别替身：按上传图片的名称与尺寸生成");
            id = addFile(r.user, name, "XLSX", Docs.make("XLSX", rows)).id;
        }
        return ok("识别成功", m("id", id, "content", text, "url", blobUrl(b)));
    }

    /** FILE_UPLOAD (document printing): a Word, Excel or PPT file is stored converted to a PDF of its text, as to_pdf does. */
    private Object uploadFile(Req r) {
        Upload up = dataUri(r.get("file"));
        if (up.data == null || up.data.length == 0) {
            return fail("文件解析失败");
        }
        r.user.uses.merge("print", 1, Integer::sum);
        if (List.of("doc", "docx", "xls", "xlsx", "csv", "ppt", "pptx").contains(up.ext)) {
            List<String> text = Docs.text(up.ext, up.data);
            up.data = Docs.pdf(text == null ? List.of() : text);
            up.ext = "pdf";
        }
        Blob b = store(up.ext, up.data, null);
        return ok("上传成功", m("url", blobUrl(b), "filename", b.name));
    }

    private Object uploadAvatar(Req r) {
        Upload up = dataUri(r.get("image", "avatar", "file"));
        if (up.data == null || up.data.length == 0) {
            return fail("图片解析失败");
        }
        Blob b = store(up.ext, up.data, null);
        return ok("上传成功", m("url", blobUrl(b)));
    }

    static final class Upload {
        String ext = "bin";
        byte[] data;
    }

    /** "data:image/png;base64,...", "data:excel/xlsx;base64,..." or bare base64. */
    private static Upload dataUri(String s) {
        Upload u = new Upload();
        String b64 = s;
        if (s.startsWith("data:")) {
            int comma = s.indexOf(',');
            if (comma < 0) {
                return u;
            }
            String head = s.substring(5, comma);
            String mime = head.contains(";") ? head.substring(0, head.indexOf(';')) : head;
            u.ext = mime.contains("/") ? mime.substring(mime.indexOf('/') + 1).toLowerCase(Locale.ROOT) : "bin";
            if (u.ext.equals("jpeg")) {
                u.ext = "jpg";
            }
            b64 = s.substring(comma + 1);
        }
        try {
            String t = b64.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            u.data = Base64.getMimeDecoder().decode(t);
        } catch (IllegalArgumentException e) {
            u.data = null;
        }
        return u;
    }

    private Blob store(String ext, byte[] data, String name) {
        Blob b = new Blob();
        String key = hex(6);
        b.ext = ext;
        b.data = data;
        b.name = name != null ? name : "upload-" + key + "." + ext;
        blobs.put("/upload/" + key + "." + ext, b);
        return b;
    }

    private String blobUrl(Blob b) {
        for (Map.Entry<String, Blob> e : blobs.entrySet()) {
            if (e.getValue() == b) {
                return "{BASE}" + e.getKey();
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ content

    private Object categories(Req r) {
        List<Map<String, Object>> all = list(seed.get("categories"));
        String ids = r.get("ids", "id");
        if (ids.isEmpty()) {
            return ok("", all);
        }
        List<Object> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> c = find(all, "id", id.trim());
            if (c != null) {
                out.add(c);
            }
        }
        return ok("", out);
    }

    private Object banners(Req r) {
        Object b = map(seed.get("banners")).get(r.get("type"));
        return ok("", b == null ? List.of() : b);
    }

    private List<Map<String, Object>> filter(String categories, int type, String name) {
        Set<String> cats = new LinkedHashSet<>();
        for (String c : categories.split(",")) {
            if (!c.trim().isEmpty() && !c.trim().equals("0") && !c.trim().equals("-1")) {
                cats.add(c.trim());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            boolean inCat = cats.isEmpty() || cats.contains(str(a.get("category_id")));
            boolean ofType = type < 0 || num(a.get("post_type")) == type;
            boolean named = name.isEmpty() || str(a.get("post_title")).contains(name) || str(a.get("post_excerpt")).contains(name);
            if (inCat && ofType && named) {
                out.add(a);
            }
        }
        return out;
    }

    private List<Object> articleList(List<Map<String, Object>> src, User u) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : src) {
            out.add(articleJson(a, u, false));
        }
        return out;
    }

    private Object articleSearch(Req r) {
        List<Map<String, Object>> found = filter(r.get("category"), r.num("state", -1), r.get("name"));
        return ok("", page(articleList(found, r.user), r.num("page", 1), r.num("limit", 10)));
    }

    private Object articlePage(Req r) {
        return ok("", page(articleList(filter(r.get("category"), -1, ""), r.user), r.num("page", 1), r.num("limit", 10)));
    }

    private Object articleRecommend(Req r) {
        String sub = r.get("sub");
        String cats = r.get("category") + (sub.isEmpty() || sub.equals("-1") ? "" : "," + sub);
        List<Map<String, Object>> found = new ArrayList<>(filter(cats, -1, ""));
        found.sort((a, b) -> num(b.get("post_hits")) - num(a.get("post_hits")));
        return ok("", articleList(found.subList(0, Math.min(6, found.size())), r.user));
    }

    private Object articleView(Req r) {
        Map<String, Object> a = find(articles, "id", r.get("id"));
        if (a == null) {
            return fail("内容不存在");
        }
        a.put("post_hits", (long) num(a.get("post_hits")) + 1);
        return ok("", m("post_hits", a.get("post_hits")));
    }

    /** ARTICLE_DETAIL, LESSON and CONFIG (video) all answer the article, filled in for the user. */
    private Object articleDetail(Req r) {
        Map<String, Object> a = find(articles, "id", r.get("id"));
        return a == null ? fail("内容不存在") : ok("", articleJson(a, r.user, true));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> articleJson(Map<String, Object> a, User u, boolean full) {
        String id = str(a.get("id"));
        int type = num(a.get("post_type"));
        boolean unlocked = unlocked(u, a);
        String image = a.containsKey("image") ? str(a.get("image")) : "{BASE}/files/img/a" + id + ".png";
        Map<String, Object> o = m("id", id, "post_title", a.get("post_title"), "post_excerpt", a.get("post_excerpt"),
                "post_hits", num(a.get("post_hits")), "post_like", num(a.get("post_like")), "post_type", type,
                "category_id", num(a.get("category_id")), "image", image, "is_vip", num(a.get("is_vip")),
                "share_free", num(a.get("share_free")), "is_private", 0, "published_time", "2024-05-01 10:00:00",
                "update_time", "2024-05-01 10:00:00", "collected", u != null && u.collected.containsKey(id),
                "more", m("thumbnail", image, "thumbnail_width", 640, "thumbnail_height", 360, "photos", List.of()),
                "author", m("id", "1", "user_nickname", "办公小助手", "avatar", "{BASE}/files/img/author.png"));
        Map<String, Object> ext = m("consume_resource", "0", "vip_consume_resource", "0", "filesize", "", "fileurl", "", "video_image", image);
        if (a.get("extend") != null) {
            ext.putAll(map(a.get("extend")));
        }
        if (type == 3 && !unlocked) {
            ext.put("fileurl", "");
        }
        o.put("extend", ext);
        o.put("consume_coin", coinPrice(u, a));
        o.put("is_unlocked", unlocked);
        if (a.containsKey("video_url")) {
            o.put("video_url", unlocked ? a.get("video_url") : "");
            o.put("video_image", ext.get("video_image"));
        }
        if (a.containsKey("sessions")) {
            o.put("is_need_buy", !unlocked);
            List<Object> sessions = new ArrayList<>();
            for (Map<String, Object> s : list(a.get("sessions"))) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> item : list(s.get("items"))) {
                    Map<String, Object> it = new LinkedHashMap<>(item);
                    it.putIfAbsent("video_img", image);
                    if (!unlocked && num(item.get("free")) != 1) {
                        it.put("video_url", "");
                    }
                    items.add(it);
                }
                sessions.add(m("id", s.get("id"), "name", s.get("name"), "items", items));
            }
            o.put("sessions", sessions);
        }
        if (full) {
            o.put("post_content", a.containsKey("post_content") ? a.get("post_content") : "<p>" + a.get("post_excerpt") + "</p>");
            List<Object> rec = new ArrayList<>();
            for (Map<String, Object> other : filter(str(a.get("category_id")), -1, "")) {
                if (other != a && rec.size() < 3) {
                    rec.add(articleJson(other, u, false));
                }
            }
            o.put("recommends", rec);
        }
        return o;
    }

    /** Free content, or bought by this user, or the VIP price is 0 and the user is a VIP. */
    private boolean unlocked(User u, Map<String, Object> a) {
        Map<String, Object> ext = a.get("extend") == null ? Map.of() : map(a.get("extend"));
        if (num(ext.get("consume_resource")) == 0) {
            return true;
        }
        if (u == null) {
            return false;
        }
        return u.unlocked.contains(str(a.get("id"))) || (anyVip(u) && num(ext.get("vip_consume_resource")) == 0);
    }

    private int coinPrice(User u, Map<String, Object> a) {
        Map<String, Object> ext = a.get("extend") == null ? Map.of() : map(a.get("extend"));
        return 100 * num(ext.get(anyVip(u) ? "vip_consume_resource" : "consume_resource"));
    }

    private Object unlock(Req r) {
        User u = r.user;
        String id = r.get("post_id", "id");
        Map<String, Object> a = find(articles, "id", id);
        if (a == null) {
            return fail("内容不存在");
        }
        if (unlocked(u, a)) {
            return ok("已解锁", m("id", id, "coin", u.coin));
        }
        int cost = coinPrice(u, a);
        if (u.coin < cost) {
            return fail("学习币不足，需要" + cost + "学习币");
        }
        u.coin -= cost;
        u.unlocked.add(id);
        return ok("解锁成功，消耗" + cost + "学习币", m("id", id, "coin", u.coin));
    }

    private Object collect(Req r, boolean add) {
        String id = r.get("post_id", "id");
        if (find(articles, "id", id) == null) {
            return fail("内容不存在");
        }
        if (add) {
            r.user.collected.put(id, System.currentTimeMillis());
            return ok("收藏成功", null);
        }
        r.user.collected.remove(id);
        return ok("已取消收藏", null);
    }

    private Object collections(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : r.user.collected.keySet()) {
            Map<String, Object> a = find(articles, "id", id);
            if (a != null) {
                out.add(0, m("post", articleJson(a, r.user, false)));
            }
        }
        return ok("", page(out, r.num("page", 1), r.num("limit", 20)));
    }

    private Object search(Req r) {
        String key = r.get("keyword", "key", "name");
        if (key.isEmpty()) {
            return fail("请输入搜索关键词");
        }
        searchCounts.merge(key, 1, Integer::sum);
        return ok("", articleList(filter("", -1, key), r.user));
    }

    private Object searchKeys() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> k : list(seed.get("hot_keys"))) {
            counts.put(str(k.get("name")), num(k.get("num")));
        }
        searchCounts.forEach((k, v) -> counts.merge(k, v, Integer::sum));
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sorted.subList(0, Math.min(10, sorted.size()))) {
            out.add(m("name", e.getKey(), "num", (long) e.getValue()));
        }
        return ok("", out);
    }

    private Object addFeedback(Req r) {
        String content = r.get("content");
        if (content.isEmpty()) {
            return fail("请输入意见反馈内容");
        }
        feedback.add(m("content", content, "name", r.get("name"), "phone", r.get("phone"), "email", r.get("email"),
                "app", r.get("app"), "user_id", r.user == null ? "" : r.user.id, "time", fmt(System.currentTimeMillis())));
        return ok("感谢您的反馈，我们会尽快处理", null);
    }

    /** BOOKMARK_ADD: keeps the document link and answers a preview page for it (wpsurl). */
    private Object addBookmark(Req r) {
        String url = r.get("url");
        if (url.isEmpty()) {
            return fail("文件地址为空");
        }
        String name = r.get("name");
        bookmarks.add(m("name", name, "description", r.get("description"), "url", url));
        return ok("", m("wpsurl", "{BASE}/office/preview?url=" + enc(url) + "&name=" + enc(name)));
    }

    // ------------------------------------------------------------------ sharing

    private Object shareInfo(Req r) {
        Map<String, Object> s = new LinkedHashMap<>(map(seed.get("share")));
        String uid = r.get("uid");
        s.put("share_url", "{BASE}/invite?uid=" + (uid.isEmpty() ? "0" : uid) + "&type=" + r.get("type"));
        s.put("share_click", 0);
        s.put("finish", false);
        return ok("", s);
    }

    /** Share-to-unlock progress: share_url counts visits; share_need visits unlock the item. */
    private Object shareProgress(Req r) {
        String id = r.get("id");
        Map<String, Object> a = find(articles, "id", id);
        if (a == null) {
            return fail("内容不存在");
        }
        int clicks = shareClicks.getOrDefault(r.user.id + ":" + id, 0);
        Map<String, Object> s = new LinkedHashMap<>(map(seed.get("share")));
        s.put("share_title", a.get("post_title"));
        s.put("share_description", a.get("post_excerpt"));
        s.put("share_url", "{BASE}/share/visit?uid=" + r.user.id + "&pid=" + id);
        s.put("share_click", clicks);
        s.put("share_need", num(settings.get("share_need")));
        s.put("finish", unlocked(r.user, a));
        return ok("", s);
    }

    /** The invite link's page: a plain sign-up form posting to the register endpoint with the inviter's uid. */
    private Object invitePage(Req r) {
        User inviter = users.get(r.get("uid"));
        return html("邀请注册", (inviter == null ? "" : "<p>" + Docs.esc(inviter.nickname) + " 邀请您注册</p>")
                + "<form id=\"register\" method=\"post\" action=\"/api/user/register\"><input type=\"hidden\" name=\"inviter\" value=\""
                + Docs.esc(r.get("uid")) + "\"><input name=\"account\" placeholder=\"手机号或邮箱\"><input name=\"password\" type=\"password\""
                + " placeholder=\"密码（至少6位）\"><input name=\"nickname\" placeholder=\"昵称（选填）\"><button type=\"submit\">注册</button></form><p>注册后下载App并登录即可。</p>");
    }

    private Object shareVisit(Req r) {
        String uid = r.get("uid");
        String pid = r.get("pid");
        User u = users.get(uid);
        Map<String, Object> a = find(articles, "id", pid);
        if (u == null || a == null) {
            return html("分享", "<p>链接已失效</p>");
        }
        int clicks = shareClicks.merge(uid + ":" + pid, 1, Integer::sum);
        int need = num(settings.get("share_need"));
        if (clicks >= need && num(a.get("share_free")) == 1) {
            u.unlocked.add(pid);
        }
        return html(str(a.get("post_title")), "<p>助力成功（" + Math.min(clicks, need) + "/" + need + "）</p><p>"
                + Docs.esc(str(a.get("post_excerpt"))) + "</p>");
    }

    /** SHARE_CREDIT: a shared share-free tip video is unlocked for the sharer. */
    private Object shareCredit(Req r) {
        Map<String, Object> a = find(articles, "id", r.get("id"));
        if (a == null) {
            return fail("内容不存在");
        }
        if (num(a.get("share_free")) == 1) {
            r.user.unlocked.add(str(a.get("id")));
        }
        return ok("分享成功", m("id", a.get("id"), "unlocked", unlocked(r.user, a)));
    }

    // ------------------------------------------------------------------ files and pages

    private Object download(Req r) {
        String p = r.path;
        int dot = p.lastIndexOf('.');
        String ext = dot < 0 ? "" : p.substring(dot + 1).toLowerCase(Locale.ROOT);
        String stem = p.substring(p.lastIndexOf('/') + 1, dot < 0 ? p.length() : dot);
        byte[] body = null;
        if (p.startsWith("/upload/")) {
            Blob b = blobs.get(p);
            body = b == null ? null : b.data;
        } else if (p.startsWith("/files/cloud/")) {
            for (CloudFile f : files.values()) {
                if (f.secret.equals(stem)) {
                    body = f.data;
                }
            }
        } else if (p.startsWith("/files/template/")) {
            body = Docs.make(ext, List.of());
        } else if (p.startsWith("/files/res/")) {
            String title = stem;
            for (Map<String, Object> a : articles) {
                if (a.get("extend") != null && str(map(a.get("extend")).get("fileurl")).endsWith("/" + stem + "." + ext)) {
                    title = str(a.get("post_title"));
                }
            }
            body = Docs.make(ext, ext.equals("xlsx") ? List.of(title, "项目\t金额\t备注", "示例\t100\t") : List.of(title, "示例内容"));
        } else if (p.startsWith("/files/img/") || p.startsWith("/files/qr/")) {
            body = Docs.png(64, 64, 0x404040 | (stem.hashCode() & 0xBFBFBF));
        } else if (p.startsWith("/files/video/")) {
            // an MP4 "ftyp" box only: a placeholder for the video CDN, not a playable video
            body = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        } else if (p.startsWith("/files/apk/")) {
            // a placeholder archive for the update download, not an installable APK
            body = Docs.make("DOCX", List.of("update package placeholder"));
        }
        if (body == null) {
            return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
        return new Raw(200, Docs.mime(ext), body, null);
    }

    /** The office editor page (OfficeEditActivity): document facts and text, with a PDF export link. */
    private Object editorPage(Req r) {
        CloudFile f = r.user == null ? null : ownFile(r, r.get("id"));
        if (f == null) {
            return html("文档", "<p id=\"error\">文件不存在或登录已过期</p>");
        }
        StringBuilder text = new StringBuilder();
        for (String line : textLines(f)) {
            text.append(Docs.esc(line)).append('\n');
        }
        String export = "{BASE}/office/export?id=" + f.id + "&token=" + enc(r.get("token"));
        return html(f.name, "<p id=\"meta\">" + f.type + " · " + f.data.length + " 字节 · " + fmt(f.updated) + "</p><pre id=\"content\">"
                + text + "</pre><a id=\"export\" href=\"" + export + "\">导出PDF</a>");
    }

    private Object exportPdf(Req r) {
        CloudFile f = r.user == null ? null : ownFile(r, r.get("id"));
        if (f == null) {
            return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
        byte[] pdf = f.type.equals("PDF") ? f.data : Docs.pdf(textLines(f));
        return new Raw(200, "application/pdf", pdf, "export-" + f.id + ".pdf");
    }

    /** The PDF viewer page (PDFViewerActivity): shows the preview page given as wpsurl. */
    private Object viewerPage(Req r) {
        String src = r.get("wpsurl");
        return html("PDF", "<iframe id=\"viewer\" src=\"" + Docs.esc(src) + "\" style=\"width:100%;height:90vh;border:0\"></iframe>");
    }

    private Object previewPage(Req r) {
        String url = r.get("url");
        return html(r.get("name"), "<p><a id=\"file\" href=\"" + Docs.esc(url) + "\">" + Docs.esc(r.get("name")) + "</a></p>"
                + "<embed src=\"" + Docs.esc(url) + "\" type=\"application/pdf\" style=\"width:100%;height:80vh\">");
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + Docs.esc(title) + "</title></head><body><h3 id=\"title\">" + Docs.esc(title) + "</h3>" + body
                + "<script>window.onload=function(){if(window.YP&&YP.onLoadFinish){YP.onLoadFinish();}};</script></body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> ok(String msg, Object data) {
        return m("code", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg, "data", null);
    }

    private static Map<String, Object> expired() {
        return m("code", 401, "msg", "登录已过期，请重新登录", "data", null);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            out.put((String) kv[k], kv[k + 1]);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> i : items) {
            if (str(i.get(key)).equals(value)) {
                return i;
            }
        }
        return null;
    }

    private static List<Object> page(List<Object> all, int page, int limit) {
        if (limit <= 0) {
            limit = 20;
        }
        int from = Math.max(0, page - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private User byAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.account) || account.equals(u.mobile) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String fmt(long ms) {
        return TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    private static String fmtMoney(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) {
            t.append(String.format("%02x", x & 255));
        }
        return t.toString();
    }

    /** seed.json: the class path (apiserver/seed.json), -Dscanner.api.seed, or stubs/apiserver/seed.json up from the working dir. */
    private static Map<String, Object> loadSeed() throws IOException {
        String text = null;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        if (text == null) {
            List<File> tries = new ArrayList<>();
            String prop = System.getProperty("scanner.api.seed");
            if (prop != null) {
                tries.add(new File(prop));
            }
            for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
                tries.add(new File(d, "stubs/apiserver/seed.json"));
                tries.add(new File(d, "main/stubs/apiserver/seed.json"));
            }
            for (File f : tries) {
                if (f.isFile()) {
                    text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    break;
                }
            }
        }
        if (text == null) {
            throw new IOException("seed.json not found (class path apiserver/seed.json or stubs/apiserver/seed.json)");
        }
        Map<String, Object> s = map(Json.parse(text));
        return Collections.synchronizedMap(s);
    }
}
