/*
 * Helpers for the Robolectric tests that start one API server per sandbox and point the app at it
 * through system properties. They drive the app as a user would: they find views by their shown
 * text, click them and start the activity the app asked for next. Every action ends in a settle or
 * waitFor loop. That loop turns the main looper in 50 ms steps and sleeps briefly in real time, so
 * the app's HTTP calls and background threads can finish. newPhone and signUp create fresh
 * accounts, and resetHttpClient clears the app's shared HTTP client between tests.
 */
package com.valsanor.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsanor.scanner.app.activity.main.LaunchActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;
import app.result.Response;
import app.service.UserAuthManager;
import max.main.AppContext;
import max.main.manager.HttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server stand-in once per test JVM, points the app at it, and drives screens:
 * waiting for the app's background work, clicking views by their text, starting the next screen.
 */
public final class AppTestSupport {

    /**
     * One server per class loader, so each Robolectric sandbox starts its own on first use of
     * server().
     */
    static ApiServer server;

    /**
     * The property key holding the next phone counter value, read and written only by newPhone.
     */
    private static final String PHONE_COUNTER = "scanner.test.nextPhone";

    private AppTestSupport() {
    }

    /**
     * Called before the application is created (from a test's static initialiser or @BeforeClass).
     */
    public static ApiServer server() {
        if (server == null) {
            // Port 0 lets the server pick a free port, so its address is only known from
            // baseUrl().
            server = ApiServer.start(0);
        }
        // Each Robolectric sandbox loads this class, and so its own server, anew: the settings
        // follow the server of the sandbox whose tests run now.
        System.setProperty("scanner.api.base", server.baseUrl());
        // Both properties get the same base URL, so the API calls and the office host reach the
        // one server.
        System.setProperty("scanner.office.host", server.baseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, letting HTTP and background threads finish.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fifteen seconds of wall time, not looper time, so slow background
        // threads still count against it.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The looper advances 50 ms per round, so delayed posts and timers in the app become
            // due even though the clock is paused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short real sleep gives HTTP and worker threads time to post their results
                // before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Runs the main looper for a while so that pending work settles.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final idle() runs whatever became due in the last round, so nothing queued is left
        // behind.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity that the app last asked for, as the system would.
     */
    public static <T extends Activity> T startNext(Class<T> expected) {
        return startNextController(expected).get();
    }

    /**
     * Starts the activity that the app last asked for, as the system would, and returns its
     * controller.
     */
    public static <T extends Activity> ActivityController<T> startNextController(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // consumed only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The check fails when no activity was requested or when a different screen was asked for,
        // and it names the intent that was found.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so views take part in layout and isShown.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup().visible();
        settle(300);
        return controller;
    }

    /**
     * The launcher, the privacy consent ("同意") and the main screen.
     */
    public static MainActivity openMain() {
        return openMainController().get();
    }

    public static ActivityController<MainActivity> openMainController() {
        // The consent dialog shows only after the launch screen is up, so the code waits for it
        // before clicking "同意", which starts MainActivity.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        waitForDialog();
        clickText(launch, "同意");
        ActivityController<MainActivity> main = startNextController(MainActivity.class);
        settle(500);
        return main;
    }

    /**
     * Robolectric makes a new application for each test while statics live on; the app's shared
     * HTTP client would keep the first test's context, whose cache directory is gone by now.
     * Not called for every class: with a live cache directory MyPageTest's cache size and three
     * ApiServicesTest jobs (the one-second HTTP cache) come out differently.
     */
    public static void resetHttpClient() {
        try {
            // The field named "instance" is set to null by reflection, so the next use of
            // HttpClient builds a client with the current application's context.
            java.lang.reflect.Field instance = HttpClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a dialog shows. */
    public static void waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Whether the topmost dialog shows and holds the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and its text must match a whole visible TextView text
        // exactly.
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * A fresh valid mainland mobile number (139 and eight digits). The counter is seeded once per
     * JVM and kept in a system property, which every Robolectric sandbox shares, so no two test
     * classes get the same number.
     */
    public static String newPhone() {
        long n;
        // The lock is on System.class, which like the property is the same for every sandbox.
        // Reading and bumping the counter is therefore one step for all callers.
        synchronized (System.class) {
            String next = System.getProperty(PHONE_COUNTER);
            // The first seed is the clock modulo 50000000. For example, a seed of 12345678 gives
            // "13912345678", and the next call gives "13912345679".
            n = next != null ? Long.parseLong(next) : System.currentTimeMillis() % 50000000L;
            System.setProperty(PHONE_COUNTER, Long.toString(n + 1));
        }
        // The modulo keeps the number to eight digits and "%08d" pads small values with zeros, so
        // 42 becomes "13900000042".
        return "139" + String.format(Locale.ROOT, "%08d", n % 100000000L);
    }

    /**
     * Registers a fresh phone account through the app's register path (UserAuthManager) and logs
     * in with it; both must succeed. Returns the phone number.
     */
    public static String signUp(Activity activity, String password) {
        String phone = newPhone();
        UserAuthManager auth = UserAuthManager.create(new AppContext(activity));
        AtomicReference<Response> reg = new AtomicReference<>();
        // Both password arguments get the same value, and the empty string is passed as the fourth
        // argument. The callback stores the Response, and the poll loop waits for it.
        auth.registerByPhone(phone, password, password, "", reg::set);
        waitFor(() -> reg.get() != null);
        // When the assertion fails, its message is the server's message, so a refused sign-up
        // shows its reason.
        assertTrue(reg.get().getMessage(), reg.get().isSuccess());
        AtomicReference<Response> in = new AtomicReference<>();
        auth.login(phone, password, in::set);
        waitFor(() -> in.get() != null);
        assertTrue(in.get().getMessage(), in.get().isSuccess());
        return phone;
    }

    /**
     * A friend opens the invite link and signs up with the form on its page, posting the fields
     * as a browser would, with the page's hidden inviter uid; the sign-up must succeed.
     */
    public static void signUpByInvite(String link, String fields) {
        try (InputStream in = new URL(link).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // By default "." does not match line breaks, so the form's action and the hidden
            // inviter input must appear on one line of the page.
            Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"inviter\" value=\"(\\d+)\"").matcher(page);
            assertTrue(page, form.find());
            // The action is resolved against the link, so a relative path like "/signup" goes to
            // the same host.
            HttpURLConnection post = (HttpURLConnection) new URL(new URL(link), form.group(1)).openConnection();
            post.setDoOutput(true);
            // The caller's fields are sent URL-encoded as given, with the inviter uid appended as
            // one more field.
            post.getOutputStream().write((fields + "&inviter=" + form.group(2)).getBytes(StandardCharsets.UTF_8));
            String answer = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The success check is a plain substring test on the JSON answer, not a parse.
            assertTrue(answer, answer.contains("\"code\":1"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of the type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in child order and ignores visibility, unlike texts and
        // findByText.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static View findByText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, so a text with extra spaces or a prefix is not found. The first
        // match in depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the visible view showing text, in the topmost dialog if one is showing, else in the
     * activity.
     */
    public static void clickText(Activity activity, String text) {
        // The click goes to the nearest view whose isClickable is set. Its result is not checked,
        // unlike tapView.
        clickable(shown(activity, text)).performClick();
        settle(200);
    }

    /** Taps the view showing text (top dialog first), through the nearest ancestor that listens. */
    public static void tap(Activity activity, String text) {
        tapView(shown(activity, text));
    }

    /** Clicks the view's nearest ancestor (or the view itself) that has a click listener. */
    public static void tapView(View view) {
        // The climb goes up to the first view with a click listener. If none is found, it stops at
        // the root and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick returns false when no listener handled the click, which fails the test
        // here.
        assertTrue(view.performClick());
        settle(300);
    }

    /** The view showing text in the topmost dialog if one shows it, else in the activity. */
    private static View shown(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched first. If the dialog does not show the text, the activity window
        // is searched next.
        View view = dialog != null && dialog.isShowing() ? findByText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = findByText(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            // The failure lists the activity's texts only, even when a dialog was also searched.
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity.getWindow().getDecorView()));
        }
        return view;
    }

    /**
     * The view itself if it takes clicks, else its nearest ancestor that does (a tab's label).
     */
    static View clickable(View view) {
        View at = view;
        // The climb ends at the first clickable ancestor or the root, whichever comes first.
        while (!at.isClickable() && at.getParent() instanceof View) {
            at = (View) at.getParent();
        }
        // When no view up the chain is clickable, the original view is returned, so performClick
        // still goes to it.
        return at.isClickable() ? at : view;
    }
}
