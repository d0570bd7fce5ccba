/*
 * Checks the launcher's consent gate and the login screen under Robolectric, against the shared
 * test server started once per class. Accepting consent must close the dialog and start the main
 * screen, whose texts are printed and whose drawing is written to a PNG. A second launch must show
 * no new dialog and move on, so the consent is kept between launches. Declining finishes the
 * launcher with nothing started. Login is checked with a wrong then the right password for an
 * account registered just before.
 */
package com.valsanor.scanner;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valsanor.scanner.app.activity.main.LaunchActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import android.widget.EditText;

import com.valsanor.scanner.app.activity.main.LoginActivity;

import app.service.UserAuthManager;
import max.main.AppContext;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher screen asks for privacy consent, then opens the main screen. Prints the
 * main screen's texts and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so all tests share one server.
        AppTestSupport.server();
    }

    @Test
    public void launcherOpensMainScreenAfterConsent() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        // The consent dialog comes up asynchronously, so the test waits for it before reading it.
        AppTestSupport.waitForDialog();
        Dialog consent = ShadowDialog.getLatestDialog();
        AppTestSupport.clickText(launch, "同意");
        MainActivity main = AppTestSupport.startNext(MainActivity.class);
        AppTestSupport.settle(1500);
        View root = main.getWindow().getDecorView();
        System.out.println("SCREEN " + AppTestSupport.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first so see-through parts of the screen show on white in the
        // PNG.
        canvas.drawColor(android.graphics.Color.WHITE);
        root.draw(canvas);
        // FileOutputStream does not create folders, so target must already exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(!consent.isShowing());
        assertTrue(AppTestSupport.texts(root).contains("首页"));

        // The consent is kept: a second launch goes straight on to the main screen.
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        AppTestSupport.settle(1500);
        // The latest dialog is still the first one, so this launch showed none.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
        AppTestSupport.startNext(MainActivity.class);
        // The launcher finishes after handing over to the main screen.
        assertTrue(again.isFinishing());
    }

    @Test
    public void declinedConsentOpensNothing() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        AppTestSupport.waitForDialog();
        AppTestSupport.clickText(launch, "不同意");
        assertTrue(launch.isFinishing());
        // Nothing was started after declining, so the queue of started intents is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginHoldsTheUserAndShowsTheServersRefusal() {
        MainActivity main = AppTestSupport.openMain();
        String phone = AppTestSupport.newPhone();
        String[] registered = new String[1];
        // The callback stores ok on success, otherwise the server's message, which the assertion
        // shows if it fails.
        UserAuthManager.create(new AppContext(main)).registerByPhone(phone, "secret12", "secret12", "", r -> registered[0] = r.isSuccess() ? "ok" : r.getMessage());
        AppTestSupport.waitFor(() -> registered[0] != null);
        assertEquals("ok", registered[0]);

        // An entry that needs an account sends a signed-out user to the login screen.
        AppTestSupport.clickText(main, "我的");
        AppTestSupport.clickText(main, "我的订单");
        LoginActivity login = AppTestSupport.startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // The wait skips the not-logged-in toast from the entry, so the toast read next is the
        // server's refusal.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("您还没有登录"));
        String refusal = ShadowToast.getTextOfLatestToast();
        assertFalse(login.isFinishing());
        // A refused login leaves no signed-in session and keeps the login screen open.
        assertFalse(UserAuthManager.create(new AppContext(login)).isLoggedIn());

        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login closes the screen; the session then holds the registered phone as the
        // mobile number.
        AppTestSupport.waitFor(login::isFinishing);
        UserAuthManager session = UserAuthManager.create(new AppContext(login));
        assertTrue(session.isLoggedIn());
        assertEquals(phone, session.getUser().getMobile());
        assertFalse(refusal.isEmpty());
    }
}
