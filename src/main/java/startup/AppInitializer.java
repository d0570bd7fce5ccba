/*
 * Holds a single static start-up step and cannot be instantiated.
 */
package startup;

import android.os.StrictMode;

import com.valsanor.scanner.app.App;

/**
 * Start-up work done in App.onCreate.
 */
public class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Files are shared with other apps (share, open, install) as file:// Uris, which the default
     * VM policy refuses from Android 7 on; this app's policy allows them.
     */
    public static void init(App app) {
        // A builder with no detections set replaces the VM policy, so no VM violation is detected
        // or penalised after this call.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
