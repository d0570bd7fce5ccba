// Stand-in for KProgressHUD (com.kaopiz:kprogresshud): a small dialog with a rounded dark box holding
// a spinner (or the custom view) and an optional label. Two members keep the shrunk names that the
// app calls: o(OnDismissListener) = the dismiss listener, p(boolean) = animated (kept, no animation
// here).
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private View customView;
    private String label;
    private boolean cancellable;
    private int animationSpeed = 1;
    private boolean animated = true;
    private DialogInterface.OnDismissListener dismissListener;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        this.customView = null;
        return this;
    }

    public KProgressHUD setCustomView(View view) {
        this.customView = view;
        return this;
    }

    /**
     * The speed is stored but never read: the spinner turns at the platform ProgressBar's own
     * speed. In KProgressHUD, this setting changes how fast the spinner turns.
     */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.animationSpeed = speed;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    /** The listener told when the dialog goes away (dismissed or cancelled). */
    public KProgressHUD o(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    /** Animated on/off; the stand-in's spinner is the platform ProgressBar either way. */
    public KProgressHUD p(boolean animated) {
        this.animated = animated;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            // The dialog is built once, so a label set after the first show() is never displayed
            // here. KProgressHUD, by contrast, updates the label on a HUD that is already shown.
            dialog = build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        View indicator = customView;
        if (indicator == null) {
            ProgressBar bar = style == Style.BAR_DETERMINATE
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            // Every style is indeterminate here. PIE_DETERMINATE and ANNULAR_DETERMINATE get the
            // round platform spinner, and BAR_DETERMINATE gets an indeterminate horizontal bar.
            // KProgressHUD draws its own pie, ring or bar for these styles, filled to the progress
            // it is given.
            bar.setIndeterminate(true);
            indicator = bar;
        } else if (indicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
        box.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (label != null && !label.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout root = new FrameLayout(context);
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(false);
        if (dismissListener != null) {
            d.setOnDismissListener(dismissListener);
        }
        return d;
    }
}
