/*
 * Holds only the activity it was built for and offers no methods of its own.
 */
package max.main.manager;

import android.app.Activity;

/**
 * Per-activity holder for status bar tinting; BaseActivity creates one in onCreate and hands it
 * out through getTintManager(). Status bar changes themselves go through StatusBarHelper.
 */
public class TintManager {

    private final Activity activity;

    public TintManager(Activity activity) {
        this.activity = activity;
    }
}
