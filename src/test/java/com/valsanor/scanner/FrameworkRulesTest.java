/*
 * Checks framework behaviour that the screens build on, with each test independent of the others.
 * The tests cover reflection over AboutActivity's Element fields against its inflated layout, and
 * a PagedList driving a RecyclerView through scroll-triggered load-more and refresh. They also
 * cover the adapter's header, data and footer rows and its click positions, HttpClient callbacks
 * against a throwaway local HttpServer, and EventManager accepting listeners added during
 * delivery. listHost and records build a bare host activity and pages of CommissionRecordModel,
 * and settle lets the main looper run layout and callbacks before each assertion.
 */
package com.valsanor.scanner;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.AboutActivity;
import com.valsanor.scanner.app.adapter.main.CommissionLogAdapater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiResult;
import app.model.CommissionRecordModel;
import max.main.AppContext;
import max.main.manager.EventManager;
import max.main.manager.HttpClient;
import max.main.manager.PagedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The framework rules the screens rest on: binding views into Element fields, paging a list
 * through createRefreshManager and BaseRecyclerAdapter, and HttpClient against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    /**
     * Started once for the class, before any activity or AppContext is created.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void activityElementFieldsAreBoundFromItsLayoutByName() throws Exception {
        // setup runs create, start and resume, so the fields are bound before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int bound = 0;
        // Only fields declared on AboutActivity itself are checked, and inherited Element fields
        // are not counted.
        for (Field field : AboutActivity.class.getDeclaredFields()) {
            if (field.getType() != Element.class) {
                continue;
            }
            field.setAccessible(true);
            Element element = (Element) field.get(about);
            // The field's name is looked up as a view id, so a field named tv_version must match
            // R.id.tv_version.
            int id = about.getResources().getIdentifier(field.getName(), "id", about.getPackageName());
            assertNotNull(field.getName(), element);
            // assertSame proves the Element wraps the exact view from the layout, not some other
            // view with the same id.
            assertSame(field.getName(), about.findViewById(id), element.toView());
            bound++;
        }
        // 11 is the number of Element fields AboutActivity declares, so adding or removing one
        // changes it.
        assertEquals(11, bound);
        // the bound fields are the ones the screen then fills
        assertEquals("V" + new AppContext(about).appVersion(), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void pagedListReplacesOrAppendsPagesAndStopsAfterAShortPage() {
        List<String> asked = new ArrayList<>();
        Activity host = listHost();
        // The page size is 8, and a page shorter than 8 marks the end of the list. The listener
        // only records the page index it is asked for, while the test feeds the data itself
        // through setData.
        PagedList<CommissionLogAdapater> paged = new AppContext(host).createRefreshManager(CommissionLogAdapater.class,
                new AppContext(host).element(R.id.rv_list), 8, new PagedList.LoadListener() {
                    @Override
                    public void onLoadMore(PagedList data) {
                        asked.add("more@" + data.getPageIndex());
                    }

                    @Override
                    public void onRefresh(PagedList data) {
                        asked.add("refresh@" + data.getPageIndex());
                    }
                }, null);
        RecyclerView rv = host.findViewById(R.id.rv_list);
        CommissionLogAdapater adapter = paged.getAdapter();
        assertSame(adapter, rv.getAdapter());
        // Before any data arrives the manager sits on page 1.
        assertEquals(1, paged.getPageIndex());

        // setData(true, ...) is a refresh result and replaces all rows.
        paged.setData(true, records(host, "a", 8));
        // settle lets posted adapter updates and layout run on the main looper before the rows are
        // counted.
        AppTestSupport.settle(200);
        assertEquals(1, paged.getPageIndex()); // what a refresh asks for; a load-more asks for the next page
        assertEquals(8, adapter.getDataSize());
        // Reaching the end after a full page of 8 asks for page 2.
        scrollToEnd(rv);
        assertEquals(Arrays.asList("more@2"), asked);

        // setData(false, ...) appends, giving 8 + 8 = 16 rows with a0 first and b7 last.
        // getPageIndex still reads 1, yet the next load-more asks for page 3.
        paged.setData(false, records(host, "b", 8));
        AppTestSupport.settle(200);
        assertEquals(1, paged.getPageIndex());
        assertEquals(16, adapter.getDataSize());
        assertEquals("a0", adapter.getData(0).getFromUserNickname());
        assertEquals("b7", adapter.getData(15).getFromUserNickname());
        scrollToEnd(rv);
        assertEquals(Arrays.asList("more@2", "more@3"), asked);

        // a short page ends the list: reaching the end no longer asks for more
        paged.setData(false, records(host, "c", 3));
        AppTestSupport.settle(200);
        assertEquals(19, adapter.getDataSize());
        scrollToEnd(rv);
        assertEquals(2, asked.size());

        // a refresh starts over from page 1 and replaces the rows
        paged.setRefreshing(true);
        assertEquals("refresh@1", asked.get(2));
        paged.setData(true, records(host, "d", 8));
        AppTestSupport.settle(200);
        assertEquals(8, adapter.getDataSize());
        assertEquals("d0", adapter.getData(0).getFromUserNickname());
        // Scrolling to the top first means the next scroll reaches the new end after 8 rows, which
        // asks for page 2 again.
        rv.scrollToPosition(0);
        AppTestSupport.settle(200);
        scrollToEnd(rv);
        assertEquals(Arrays.asList("more@2", "more@3", "refresh@1", "more@2"), asked);
    }

    /**
     * The 1000dp-tall screen lets all five rows lay out at once, so getChildAt indexes match
     * adapter positions.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void adapterRowsRunHeaderDataFooterAndClicksReportTheDataRow() {
        Activity host = listHost();
        // No load listener, because this test drives no paging.
        PagedList<CommissionLogAdapater> paged = new AppContext(host).createRefreshManager(CommissionLogAdapater.class,
                new AppContext(host).element(R.id.rv_list), 8, null, null);
        CommissionLogAdapater adapter = paged.getAdapter();
        TextView header = new TextView(host);
        header.setText("HEADER");
        TextView footer = new TextView(host);
        footer.setText("FOOTER");
        adapter.setHeaderView(header);
        adapter.setFooterView(footer);
        List<String> clicked = new ArrayList<>();
        // The listener gets the data position, so r1 reports 1 even though its adapter position is
        // 2 behind the header.
        adapter.setOnItemClickListener((position, item) -> clicked.add(position + ":" + item.getFromUserNickname()));
        paged.setData(true, records(host, "r", 3));
        AppTestSupport.settle(300);

        RecyclerView rv = host.findViewById(R.id.rv_list);
        // 5 = header + 3 records + footer.
        assertEquals(5, adapter.getItemCount());
        List<String> shown = new ArrayList<>();
        // The first text in each child stands for that row, and a child without text shows as an
        // empty string.
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = AppTestSupport.texts(rv.getChildAt(i));
            shown.add(texts.isEmpty() ? "" : texts.get(0));
        }
        assertEquals(Arrays.asList("HEADER", "r0", "r1", "r2", "FOOTER"), shown);
        // withdrawals show a minus sign and their state, other actions a plus sign
        List<String> row0 = AppTestSupport.texts(rv.getChildAt(1));
        assertTrue(row0.toString(), row0.contains("-1.50元") && row0.contains("处理完成"));
        List<String> row1 = AppTestSupport.texts(rv.getChildAt(2));
        assertTrue(row1.toString(), row1.contains("+1.50元") && !row1.contains("处理完成"));

        // Child 2 is r1 at data position 1, while clicks on the header (0) and the footer (4)
        // report nothing, so only "1:r1" is recorded.
        rv.getChildAt(2).performClick();
        rv.getChildAt(0).performClick();
        rv.getChildAt(4).performClick();
        assertEquals(Arrays.asList("1:r1"), clicked);
    }

    @Test
    public void httpClientGetsPostsAndReportsFailures() throws Exception {
        List<String> seen = new ArrayList<>();
        // Separate server for this test only. Its handler logs the method, URI, body, X-Tag header
        // and Content-Type, in that order.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " "
                        + ex.getRequestHeaders().getFirst("X-Tag") + " " + ex.getRequestHeaders().getFirst("Content-Type"));
            }
            // /broken answers 500 with a JSON body, and other paths echo back their raw query.
            boolean broken = ex.getRequestURI().getPath().equals("/broken");
            byte[] out = (broken ? "{\"msg\":\"down\"}" : "answer " + ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(broken ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        local.start();
        try {
            String base = "http://127.0.0.1:" + local.getAddress().getPort();
            AppContext app = new AppContext(RuntimeEnvironment.getApplication());

            Outcome get = new Outcome();
            app.get(base + "/items?page=2", get);
            get.await();
            assertEquals("ok answer page=2", get.result);
            // The callback runs on the main looper even though the request itself runs elsewhere.
            assertTrue(get.onMainThread);

            Outcome post = new Outcome();
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Tag", "t1");
            Map<String, String> params = new HashMap<>();
            params.put("name", "a b");
            app.post(base + "/save", headers, params, post);
            post.await();
            // /save has no query, so the echo reads "answer null".
            assertEquals("ok answer null", post.result);
            assertTrue(post.onMainThread);
            synchronized (seen) {
                // A GET sends an empty body and neither header, hence the two spaces and "null
                // null".
                assertEquals("GET /items?page=2  null null", seen.get(0));
                // params are form-encoded with %20 for the space, and the custom header arrives
                // unchanged.
                assertEquals("POST /save name=a%20b t1 application/x-www-form-urlencoded", seen.get(1));
            }

            // an error status still arrives through onSuccess with the server's body
            Outcome broken = new Outcome();
            app.get(base + "/broken", broken);
            broken.await();
            // A 500 status still goes to onSuccess, and its body reaches the callback as the
            // server sent it.
            assertEquals("ok {\"msg\":\"down\"}", broken.result);

            // nothing listening: onFailure with the reason as the body
            int closedPort;
            // Same trick as in DataLayerTest: a port freed at once, so the connection is refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            Outcome refused = new Outcome();
            app.get("http://127.0.0.1:" + closedPort + "/x", refused);
            refused.await();
            // Requiring more than the 7 characters of "failed " proves the failure reason text is
            // non-empty.
            assertTrue(refused.result, refused.result.startsWith("failed ") && refused.result.length() > 7);
            assertTrue(refused.onMainThread);
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            local.stop(0);
        }
    }

    @Test
    public void listenersMaySetListenersWhileAnEventIsDelivered() {
        AppContext app = new AppContext(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        // Two listeners on the same event, each registering a further listener while the event is
        // being delivered.
        for (String name : Arrays.asList("one", "two")) {
            EventManager.getInstance().addListener("rules.delivered", e -> {
                heard.add(name);
                app.setEvent("rules.set." + name, later -> { });
            });
        }
        // Both listeners must still hear the event, although each adds a listener during delivery.
        app.fireEvent("rules.delivered");
        // Delivery may be posted to the main looper, so it is given time before counting.
        AppTestSupport.settle(100);
        assertEquals(2, heard.size());
    }

    /**
     * Records the callback as text prefixed "ok" or "failed", along with whether it ran on the
     * main looper. result stays null until a callback fires, and await polls for that.
     */
    private static final class Outcome implements HttpClient.ResponseCallback {
        String result;
        boolean onMainThread;

        @Override
        public void onSuccess(HttpClient.Response response) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = "ok " + response.getBody();
        }

        @Override
        public void onFailure(HttpClient.Response response) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = "failed " + response.getBody();
        }

        void await() {
            AppTestSupport.waitFor(() -> result != null);
        }
    }

    /** A visible activity showing the commission-log layout: a RecyclerView in a refresh layout. */
    private static Activity listHost() {
        // visible() attaches the window so the RecyclerView is measured and laid out.
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        host.setContentView(R.layout.activity_commission_log);
        ((RecyclerView) host.findViewById(R.id.rv_list)).setLayoutManager(new LinearLayoutManager(host));
        return host;
    }

    /** One page of commission records as the server sends them, mapped by ApiResult. */
    private static List<CommissionRecordModel> records(Activity host, String prefix, int count) {
        // JSON exceptions become an AssertionError, so callers need no throws clause.
        try {
            JSONArray data = new JSONArray();
            for (int i = 0; i < count; i++) {
                // Only index 0 has the get_money action, and every record has status 1 and price
                // 1.5.
                data.put(new JSONObject().put("from_user_nickname", prefix + i).put("from_user_avatar", "")
                        .put("action", i == 0 ? "get_money" : "invite").put("status", 1).put("commission_price", 1.5));
            }
            String json = new JSONObject().put("code", 1).put("data", data).toString();
            // Mapped through ApiResult, so the models are built the same way as from a server
            // answer.
            return ApiResult.parse(new AppContext(host), json).getList(CommissionRecordModel.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void scrollToEnd(RecyclerView rv) {
        // 100000 pixels is far beyond any list here, so the scroll always lands on the last row.
        rv.scrollBy(0, 100000);
        AppTestSupport.settle(200);
    }
}
