// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: one share / sign-in platform. authorize()
// and share() report to the listener at once, on the calling thread, with the outcome
// ShareSDK.setNextOutcome chose (cancelled when none was).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authValid;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** false keeps sign-in through the platform's own app; nothing to switch in the stand-in. */
    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        report(ACTION_AUTHORIZING);
    }

    /** Shares what OnekeyShare gathered. */
    public void share() {
        report(ACTION_SHARE);
    }

    @SuppressWarnings("unchecked")
    private void report(int action) {
        Object[] taken = ShareSDK.takeOutcome();
        int outcome = (Integer) taken[0];
        if (action == ACTION_AUTHORIZING) {
            authValid = outcome == ShareSDK.OUTCOME_COMPLETE;
            db.clear();
            if (authValid && taken[1] != null) {
                db.putAll((Map<String, String>) taken[1]);
            }
        }
        if (listener == null) {
            return;
        }
        if (outcome == ShareSDK.OUTCOME_COMPLETE) {
            listener.onComplete(this, action, new HashMap<>());
        } else if (outcome == ShareSDK.OUTCOME_ERROR) {
            listener.onError(this, action, new Throwable(name + ": the share service is not available"));
        } else {
            listener.onCancel(this, action);
        }
    }
}
