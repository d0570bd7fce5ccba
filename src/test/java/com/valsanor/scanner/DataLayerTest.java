/*
 * Exercises ApiClient end to end against an HttpServer started fresh for every test. Its single
 * handler records each request's method, raw query and body into arrived, and answers from a
 * per-path table of canned replies. Each test sends a request through call, which blocks until the
 * callback fires, then reads what the server saw through query and body and unpacks the args
 * payload with decode. The mapping test skips the network and gives JSON straight to
 * ApiResult.parse. AppTestSupport.server is started once per class, before any test sets up its
 * own local server.
 */
package com.valsanor.scanner;

import com.sun.net.httpserver.HttpServer;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.api.ApiResult;
import app.callback.ResultCallback;
import app.model.ArticleWrapperModel;
import app.model.CommissionRecordModel;
import app.model.IdModel;
import app.model.VideoGroupModel;
import app.model.VideoModel;
import app.result.ApiClient;
import app.result.Response;
import app.service.UserAuthManager;
import max.main.AppContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's data layer: ApiClient's request and dispatch rules against a local HTTP server that
 * records what arrives, and ApiResult/BaseModel mapping answers onto the app's models.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Bound to a port the OS picks, so base holds the resulting origin and every URL in the tests
     * is built from it.
     */
    private HttpServer local;
    private String base;
    /** path -> "METHOD rawQuery|body" of the last request there */
    private final Map<String, String> arrived = new HashMap<>();
    /**
     * Rebuilt in startLocal from the Robolectric application, so no AppContext state carries over
     * between tests.
     */
    private AppContext app;

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void startLocal() throws Exception {
        // Each answer is "status body": the first three characters are the HTTP status and the
        // body starts at index 4, with single quotes turned into double quotes before sending so
        // the JSON can be written inline.
        Map<String, String> answers = new HashMap<>();
        answers.put("/record", "200 {'code':1,'msg':'ok','data':{'from_user_nickname':'n1','commission_price':'2.5','status':'1'}}");
        answers.put("/records", "200 {'code':1,'msg':'','data':[{'from_user_nickname':'a'},{'from_user_nickname':'b'}]}");
        answers.put("/refuse", "200 {'code':0,'msg':'余额不足','data':null}");
        answers.put("/down", "503 {'code':503,'msg':'服务维护中'}");
        // Port 0 asks the OS for a free port, and a backlog of 0 uses the system default.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's threads while the test thread reads the map through
            // query and body, so both sides lock arrived.
            synchronized (arrived) {
                // Only the latest request per path is kept, e.g. "POST null|args=..." for a POST
                // without a query, since getRawQuery returns null when there is none.
                arrived.put(path, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|" + body);
            }
            // Paths without a canned answer, such as /echo, /save and /plain, get a successful
            // reply with null data.
            String answer = answers.getOrDefault(path, "200 {'code':1,'msg':'','data':null}");
            // For "503 {...}" this yields the bytes of {...}, and the status 503 is parsed below.
            byte[] out = answer.substring(4).replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            // The length comes from the encoded bytes rather than the string, so multi-byte
            // characters in msg are counted in full.
            ex.sendResponseHeaders(Integer.parseInt(answer.substring(0, 3)), out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        local.start();
        base = "http://127.0.0.1:" + local.getAddress().getPort();
        app = new AppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopLocal() {
        // A delay of 0 stops the server at once, before the next test starts its own.
        local.stop(0);
    }

    @Test
    public void requestsDeliverTheModelOrTheServersMessage() throws Exception {
        ApiClient api = new ApiClient(app);

        // dispatchModel maps the data object onto one CommissionRecordModel, whose price text
        // formats "2.5" to two decimals, "2.50".
        Response one = call(cb -> api.get(base + "/record?id=7", r -> api.dispatchModel(cb, CommissionRecordModel.class, r)));
        assertTrue(one.isSuccess());
        CommissionRecordModel record = one.getData(CommissionRecordModel.class);
        assertEquals("n1", record.getFromUserNickname());
        assertEquals("2.50", record.getCommissionPriceText());

        // dispatchResult maps a data array, so getData(List.class) yields two models in the
        // server's order.
        Response many = call(cb -> api.get(base + "/records?page=1", r -> api.dispatchResult(cb, CommissionRecordModel.class, r)));
        List<?> list = many.getData(List.class);
        assertEquals(2, list.size());
        assertEquals("b", ((CommissionRecordModel) list.get(1)).getFromUserNickname());

        // code other than 1: the server's msg, both in a 200 answer and in an error status
        Map<String, String> fields = new HashMap<>();
        fields.put("id", "7");
        // /refuse answers HTTP 200 with code 0, so the request succeeds on the wire but still
        // fails on the code and carries msg.
        Response refused = call(cb -> api.post(base + "/refuse", fields, r -> api.dispatchModel(cb, IdModel.class, r)));
        assertFalse(refused.isSuccess());
        assertEquals("余额不足", refused.getMessage());
        // /down answers 503, and the message is still read from the error body.
        Response down = call(cb -> api.get(base + "/down?id=7", r -> api.dispatchModel(cb, IdModel.class, r)));
        assertFalse(down.isSuccess());
        assertEquals("服务维护中", down.getMessage());

        // no server: an empty (code 0) result, no model
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The callback receives the raw result with no dispatch step, and a refused connection
        // arrives as an empty result.
        Response unreachable = call(cb -> api.get("http://127.0.0.1:" + closedPort + "/record", cb));
        assertTrue(unreachable.isEmpty());

        // cached requests keep a successful answer under their URL, a refused one is not kept
        String cachedUrl = base + "/record?id={TOKEN}";
        // With the flag true the answer is cached under this exact URL string, placeholder
        // included, which is the key tryDeliverInstance is given next.
        call(cb -> api.getWithFlag(cachedUrl, true, cb));
        // tryDeliverInstance returns whether a cached answer exists and, when one does, delivers
        // it through the callback marked as cached.
        Response fromCache = call(cb -> assertTrue(api.tryDeliverInstance(cb, CommissionRecordModel.class, cachedUrl)));
        assertTrue(fromCache.isCached());
        assertEquals("n1", fromCache.getData(CommissionRecordModel.class).getFromUserNickname());
        String refusedUrl = base + "/refuse?id=8";
        call(cb -> api.getWithFlag(refusedUrl, true, cb));
        // A code-0 answer was never cached, so false comes back and the callback is not needed.
        assertFalse(api.tryDeliverInstance(r -> {
        }, CommissionRecordModel.class, refusedUrl));
    }

    @Test
    public void requestsFillTheTokenAndSendQueryAndFieldsAsEncodedArgs() throws Exception {
        ApiClient api = new ApiClient(app);

        // signed out: {TOKEN} becomes empty; the whole query travels as one encoded args
        call(cb -> api.get(base + "/echo?token={TOKEN}&kw=合同 a", cb));
        String query = query("/echo");
        assertTrue(query, query.startsWith("args=") && !query.contains("&"));
        // substring(5) drops the "args=" prefix, and with no session the token value is empty.
        assertEquals("token=&kw=合同 a", decode(query.substring(5)));

        // POST form fields travel as one args field holding their JSON
        Map<String, String> fields = new HashMap<>();
        fields.put("title", "报告 1");
        fields.put("n", "2");
        call(cb -> api.post(base + "/save?token={TOKEN}", fields, cb));
        assertEquals("token=", decode(query("/save").substring(5)));
        String body = body("/save");
        assertTrue(body, body.startsWith("args=") && !body.contains("&"));
        // The body value is percent-encoded as a form field, so URLDecoder runs first and decode
        // then yields the JSON of both fields.
        JSONObject sent = new JSONObject(decode(URLDecoder.decode(body.substring(5), "UTF-8")));
        // Exactly two keys, so the client adds nothing to the fields beyond title and n.
        assertEquals(2, sent.length());
        assertEquals("报告 1", sent.getString("title"));
        assertEquals("2", sent.getString("n"));

        // without encrypting the fields go as they are
        call(cb -> api.postWithFlag(base + "/plain", false, new HashMap<>(fields), cb));
        // With encryption off the body is a plain form containing n=2 and no args field.
        assertTrue(body("/plain"), body("/plain").contains("n=2") && !body("/plain").contains("args="));

        // signed in (through the stand-in): {TOKEN} becomes the session's token
        UserAuthManager auth = UserAuthManager.create(app);
        // nanoTime makes the account unique per run, so register does not collide with an account
        // left from an earlier run.
        String account = "dl" + System.nanoTime() + "@example.com";
        assertTrue(call(cb -> auth.register(account, "secret1", "dl", "", cb)).isSuccess());
        assertTrue(call(cb -> auth.login(account, "secret1", cb)).isSuccess());
        // The token is read from the session after login and must be non-empty for the
        // substitution check below to prove anything.
        String token = auth.getAuthResult().getUserAuth().getToken();
        assertFalse(token.isEmpty());
        call(cb -> api.get(base + "/echo?token={TOKEN}&kw=x", cb));
        assertEquals("token=" + token + "&kw=x", decode(query("/echo").substring(5)));
    }

    @Test
    public void answersMapOntoNestedModelsAndListsOfModels() {
        // time_span arrives once as the string "90" and once as the number 120, is_need_buy as
        // "1", and the second session has no items key, so the mapping has to handle all three.
        String lessonJson = ("{'code':1,'msg':'','data':{'id':'9','post_title':'Excel课','is_need_buy':'1','sessions':["
                + "{'id':'s1','name':'第一章','items':[{'id':'v1','video_url':'','time_span':'90'},"
                + "{'id':'v2','video_url':'http://v/2.mp4','time_span':120}]},{'id':'s2','name':'第二章'}]}}").replace('\'', '"');
        LessonModel lesson = ApiResult.parse(app, lessonJson).getModel(LessonModel.class);
        assertEquals("9", lesson.getId());
        assertEquals("Excel课", lesson.getTitle());
        assertTrue(lesson.isNeedBuy());
        List<VideoGroupModel> sessions = lesson.getSessions();
        assertEquals(2, sessions.size());
        assertEquals("第一章", sessions.get(0).getName());
        List<VideoModel> items = sessions.get(0).getItems();
        assertEquals(2, items.size());
        assertEquals(90, items.get(0).getTimeSpan());
        assertEquals("http://v/2.mp4", items.get(1).getVideoUrl());
        // A missing items key leaves the list null, not empty.
        assertNull(sessions.get(1).getItems());
        // the lesson's own logic walks the nested lists
        assertArrayEquals(new int[]{1, 2}, lesson.getDefaultPlay());
        assertEquals(2, lesson.getLessonItemCount());

        // A null post maps to a null field rather than an empty model.
        String wrappersJson = "{'code':1,'data':[{'post':{'id':'1','post_title':'A'}},{'post':null}]}".replace('\'', '"');
        List<ArticleWrapperModel> wrappers = ApiResult.parse(app, wrappersJson).getList(ArticleWrapperModel.class);
        assertEquals(2, wrappers.size());
        assertEquals("A", wrappers.get(0).getPost().getTitle());
        assertNull(wrappers.get(1).getPost());
    }

    /**
     * Runs one asynchronous request and blocks until its callback fills the one-element array,
     * leaving the timeout to AppTestSupport.waitFor.
     */
    private static Response call(Consumer<ResultCallback> request) {
        Response[] out = new Response[1];
        // The array lets the lambda store the result, because captured locals must be effectively
        // final.
        request.accept(r -> out[0] = r);
        AppTestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * Returns the text between the first space and the first "|", the raw query, e.g. "args=x"
     * from "GET args=x|". A path with no recorded request makes seen null and throws.
     */
    private String query(String path) {
        synchronized (arrived) {
            String seen = arrived.get(path);
            return seen.substring(seen.indexOf(' ') + 1, seen.indexOf('|'));
        }
    }

    /**
     * Everything after the first "|" is the request body, which is empty for a GET.
     */
    private String body(String path) {
        synchronized (arrived) {
            String seen = arrived.get(path);
            return seen.substring(seen.indexOf('|') + 1);
        }
    }

    /** The server side of the wire encoding: AES/ECB with key MD5(""), URL-safe base64. */
    private static String decode(String args) throws Exception {
        // Undoes the client's encoding: AES in ECB mode with PKCS5 padding, applied after the
        // base64 is decoded below.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
        // The URL-safe alphabet uses "-" and "_" in place of "+" and "/", so the payload can
        // travel in a query without those two characters being escaped.
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(args)), StandardCharsets.UTF_8);
    }
}
