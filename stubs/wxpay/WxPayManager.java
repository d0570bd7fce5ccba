// Stand-in for the app's WeChat Pay manager (wxpay.WxPayManager, around the WeChat SDK's PayReq and
// its WXPayEntryActivity). Billing stand-in: no money can move here, so every payment answers
// onFailure(), on the main thread, to the callback set on the class, unless a test's own call chose
// the outcome of the next payment:
//     WxPayManager.setNextOutcome(WxPayManager.PAID | FAILED | CANCELLED)
// Nothing else sets paid. A payment with a blank order id always fails. pay(payInfo) starts a
// payment; setOrderId(id) starts one for that order (the coin order screen pays through it).
package wxpay;

import android.os.Handler;
import android.os.Looper;

import max.main.AppContext;

public class WxPayManager {
    public static final int PAID = 1;
    public static final int FAILED = 0;
    public static final int CANCELLED = -1;

    private static int nextOutcome = FAILED;
    private static WxPayCallback callback;

    public interface WxPayCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    private WxPayManager() {
    }

    public static WxPayManager create(AppContext appContext) {
        return new WxPayManager();
    }

    public static WxPayManager getInstance(AppContext appContext) {
        return create(appContext);
    }

    public static void setCallback(WxPayCallback payCallback) {
        callback = payCallback;
    }

    public static void setPayCallback(WxPayCallback payCallback) {
        setCallback(payCallback);
    }

    /** Test hook: the outcome of the next payment only (PAID, FAILED or CANCELLED). */
    public static synchronized void setNextOutcome(int outcome) {
        if (outcome != PAID && outcome != FAILED && outcome != CANCELLED) {
            throw new IllegalArgumentException("outcome must be PAID, FAILED or CANCELLED");
        }
        nextOutcome = outcome;
    }

    private static synchronized int takeOutcome() {
        int outcome = nextOutcome;
        nextOutcome = FAILED;
        return outcome;
    }

    public void setOrderId(String orderId) {
        pay(orderId);
    }

    public void pay(String payInfo) {
        int outcome = takeOutcome();
        if (payInfo == null || payInfo.trim().isEmpty()) {
            outcome = FAILED;
        }
        final int type = outcome;
        new Handler(Looper.getMainLooper()).post(() -> {
            WxPayCallback target = callback;
            if (target == null) {
                return;
            }
            if (type == PAID) {
                target.onSuccess();
            } else if (type == CANCELLED) {
                target.onCancel();
            } else {
                target.onFailure();
            }
        });
    }
}
