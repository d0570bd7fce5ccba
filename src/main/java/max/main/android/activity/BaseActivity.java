/*
 * Base activity that prepares the shared AppContext and a TintManager, sets the layout the
 * subclass chooses, binds views through AppContext, and then hands off to the subclass's onInit.
 * It also forwards activity results and permission results, each to one optional callback, after
 * super has handled them.
 */
package max.main.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import max.main.AppContext;
import max.main.manager.TintManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only one result callback is held: setActivityResult replaces any earlier one, and null stops
     * forwarding.
     */
    ActivityResultCallback activityResult;

    ActivityPermissionCallback activityRequestPermissionsResult;

    TintManager tintManager;

    protected AppContext appContext;

    public TintManager getTintManager() {
        return tintManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext and tintManager exist before onLayout and onInit run, so subclasses can use
        // both fields in either method.
        appContext = AppContext.instence(this);
        tintManager = new TintManager(this);
        int viewId = onLayout();
        // A zero or negative id skips both setContentView and binding, but onInit still runs.
        if (viewId > 0) {
            setContentView(viewId);
            // Binding runs only after the layout has been set on the activity.
            appContext.binder(this);
        }
        onInit();
    }

    protected abstract void onInit();

    protected abstract int onLayout();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (activityRequestPermissionsResult != null) {
            activityRequestPermissionsResult.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setActivityRequestPermissionsResult(ActivityPermissionCallback activityRequestPermissionsResult) {
        this.activityRequestPermissionsResult = activityRequestPermissionsResult;
    }

    public void setActivityResult(ActivityResultCallback activityResult) {
        this.activityResult = activityResult;
    }

    public interface ActivityPermissionCallback {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
