/*
 * A lazily created singleton with no state, whose methods each edit the flags of a given window. A
 * null window, or an API level below what a method needs, is ignored. setImmersive and
 * setLightMode read the decor view's current system UI flags and set or clear only their own bits,
 * so the two can be combined in either order.
 */
package max.main.manager;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar settings applied to a window (dialogs and activities).
 */
public class StatusBarHelper {

    private static StatusBarHelper instance;

    private StatusBarHelper() {
    }

    public static StatusBarHelper getInstance() {
        // Created on first call; the helper holds no state, so any instance behaves the same.
        if (instance == null) {
            instance = new StatusBarHelper();
        }
        return instance;
    }

    /**
     * Colour 0 makes the bar fully transparent.
     */
    public void setStatusBarColor(Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent-status flag must be cleared and bar-background drawing turned on, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * true: the window's content is laid out under the status bar.
     */
    public void setImmersive(Window window, boolean immersive) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Passing true adds both layout bits to the existing flags; false clears only those two
        // bits and leaves the others, such as the light-status bit, as they were.
        decor.setSystemUiVisibility(immersive ? (flags | layout) : (flags & ~layout));
    }

    /**
     * true: dark status bar icons, for light backgrounds (API 23 and later).
     */
    public void setLightMode(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }
}
