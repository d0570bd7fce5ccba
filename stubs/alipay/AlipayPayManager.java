// Stand-in for the app's Alipay payment manager (alipay.AlipayPayManager, around the Alipay SDK's
// PayTask). Billing stand-in: no money can move here, so every payment answers FAILED (0), on the
// main thread, unless a test's own call chose the outcome of the next payment:
//     AlipayPayManager.setNextOutcome(AlipayPayManager.PAID | FAILED | CANCELLED)
// Nothing else sets paid. A payment with neither an order id nor pay info always fails.
// pay(callback) starts the payment; setCallback(callback) is the same call (the coin order screen
// pays through it).
package alipay;

import android.os.Handler;
import android.os.Looper;

import max.main.AppContext;

public class AlipayPayManager {
    public static final int PAID = 1;
    public static final int FAILED = 0;
    public static final int CANCELLED = -1;

    private static int nextOutcome = FAILED;

    private String orderId;
    private String payInfo;

    public interface AlipayPayCallback {
        /** type: 1 paid, 0 failed, -1 cancelled. */
        void onFinish(int type, AlipayPayResult result);
    }

    /**
     * The AppContext is ignored and no payment app opens, unlike the app's manager, which hands
     * the payment to the Alipay SDK's PayTask.
     */
    public AlipayPayManager(AppContext appContext) {
    }

    public static AlipayPayManager create(AppContext appContext) {
        return new AlipayPayManager(appContext);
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
        this.orderId = orderId;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setCallback(AlipayPayCallback callback) {
        pay(callback);
    }

    public void pay(final AlipayPayCallback callback) {
        int outcome = takeOutcome();
        if (isBlank(orderId) && isBlank(payInfo)) {
            outcome = FAILED;
        }
        final int type = outcome;
        final AlipayPayResult result = new AlipayPayResult(type == PAID ? "9000" : type == CANCELLED ? "6001" : "4000");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(type, result));
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
