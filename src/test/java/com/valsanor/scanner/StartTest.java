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

import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher screen asks for privacy consent, then opens the main screen. Prints the
 * main screen's texts and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void launcherOpensMainScreenAfterConsent() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().visible().get();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        AppTestSupport.clickText(launch, "同意");
        MainActivity main = AppTestSupport.startNext(MainActivity.class);
        AppTestSupport.settle(1500);
        View root = main.getWindow().getDecorView();
        System.out.println("SCREEN " + AppTestSupport.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(!consent.isShowing());
        assertTrue(AppTestSupport.texts(root).contains("首页"));
    }
}
