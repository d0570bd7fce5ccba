package com.valsanor.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valsanor.scanner.app.activity.main.LaunchActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import app.result.Response;
import app.service.UserAuthManager;
import max.main.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Cloud documents, the office editor, PDF, templates, import and search (JOBS.md C7–C16).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {

    static ApiServer server;
    static int accounts;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @Test
    public void newExcelFromHomeIsSavedAndOpened() throws Exception {
        MainActivity main = startMain();
        login(main);
        tap(main, "新建文档");
        tap(main, "新建Excel表格");
        AppTestSupport.waitFor(() -> nextStarted(OfficeEditActivity.class));
        JSONObject file = cloudFiles(main).getJSONObject(0);
        assertEquals("空表格", file.getString("name"));
        assertEquals("XLSX", file.getString("type"));
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity startMain() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.clickText(launch, "同意");
        return AppTestSupport.startNext(MainActivity.class);
    }

    /** Registers a fresh phone account through the app's register path and logs it in. */
    private static String login(Activity activity) {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L + ++accounts);
        AppContext ctx = new AppContext(activity);
        AtomicReference<Response> result = new AtomicReference<>();
        UserAuthManager.create(ctx).registerByPhone(phone, "secret1", "secret1", "", result::set);
        AppTestSupport.waitFor(() -> result.get() != null);
        result.set(null);
        UserAuthManager.create(ctx).login(phone, "secret1", result::set);
        AppTestSupport.waitFor(() -> result.get() != null);
        assertTrue(result.get().getMessage(), result.get().isSuccess());
        return phone;
    }

    private static String token(Activity activity) {
        return UserAuthManager.create(new AppContext(activity)).getAuthResult().getUserAuth().getToken();
    }

    /** The user's cloud files as the server lists them, newest first. */
    private static JSONArray cloudFiles(Activity activity) throws Exception {
        return new JSONObject(get("/api/cloud/list?token=" + token(activity))).getJSONArray("data");
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks the row showing text (the nearest ancestor with a click listener), in the top dialog first. */
    private static void tap(Activity activity, String text) {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = AppTestSupport.findByText(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = AppTestSupport.findByText(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + AppTestSupport.texts(activity.getWindow().getDecorView()));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestSupport.settle(300);
    }

    private static boolean nextStarted(Class<?> cls) {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(cls.getName());
    }
}
