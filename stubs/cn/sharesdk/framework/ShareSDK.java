// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the share and third-party sign-in service.
// There is no service here: every share (OnekeyShare.show) and sign-in (Platform.authorize) reports
// the action cancelled, unless a test's own call to setNextOutcome chose the outcome of the next one.
//
// Test hook: ShareSDK.setNextOutcome(ShareSDK.OUTCOME_COMPLETE | OUTCOME_ERROR | OUTCOME_CANCEL), or
// setNextOutcome(OUTCOME_COMPLETE, userValues) to sign in as a user: the keys are PlatformDb's
// ("userID", "token", "unionid", "nickname", "icon"). It applies to the next share or sign-in only.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static final int OUTCOME_CANCEL = 0;
    public static final int OUTCOME_COMPLETE = 1;
    public static final int OUTCOME_ERROR = -1;

    private static int nextOutcome = OUTCOME_CANCEL;
    private static Map<String, String> nextUser;

    private ShareSDK() {
    }

    /** Test hook: the outcome of the next share or sign-in (then back to cancelled). */
    public static void setNextOutcome(int outcome) {
        setNextOutcome(outcome, null);
    }

    /** Test hook: as setNextOutcome(int); a completed sign-in stores userValues in the PlatformDb. */
    public static synchronized void setNextOutcome(int outcome, Map<String, String> userValues) {
        if (outcome != OUTCOME_CANCEL && outcome != OUTCOME_COMPLETE && outcome != OUTCOME_ERROR) {
            throw new IllegalArgumentException("outcome must be OUTCOME_CANCEL, OUTCOME_COMPLETE or OUTCOME_ERROR");
        }
        nextOutcome = outcome;
        nextUser = userValues != null ? new HashMap<>(userValues) : null;
    }

    /** Takes the outcome set for the next action; values[0] is the outcome, the map the user values. */
    static synchronized Object[] takeOutcome() {
        Object[] taken = {nextOutcome, nextUser};
        nextOutcome = OUTCOME_CANCEL;
        nextUser = null;
        return taken;
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : new Platform(name);
    }

    /** The developer info registered for a platform; none is registered in the stand-in. */
    public static String getDevinfo(String platform, String field) {
        return null;
    }
}
