/*
 * Wraps ui.dialog.AlertDialog so callers get a one- or two-button dialog with default button
 * texts. Its listeners close the dialog before running the caller's action. Both public methods
 * check canShow before building anything. They return null when nothing was shown and otherwise
 * return the dialog already on screen.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import ui.dialog.AlertDialog;

/**
 * Builds and shows the framework's alert and confirm dialogs (ui.dialog.AlertDialog). Obtained
 * through max.main.manager.InstanceProvider, which either calls create(Context, mode) or
 * instantiates a configured subclass through the public no-argument constructor and then sets
 * the context field.
 */
public class DialogHelper {

    public static final String DEFAULT_OK_TEXT = "确定";
    public static final String DEFAULT_CANCEL_TEXT = "取消";

    /**
     * Set after construction by InstanceProvider, so it is public and not final.
     */
    public Context context;

    /**
     * The display mode InstanceProvider was configured with; every mode builds the same
     * ui.dialog.AlertDialog.
     */
    protected int mode;

    /**
     * Leaves context null, and until it is set every dialog call returns null.
     */
    public DialogHelper() {
    }

    public static DialogHelper create(Context context, int mode) {
        DialogHelper helper = new DialogHelper();
        helper.context = context;
        helper.mode = mode;
        return helper;
    }

    /**
     * One button; the dialog closes on the click and then ok (which may be null) runs.
     */
    public Dialog alert(String title, String message, String okText, ButtonClickListener ok) {
        // Returns null rather than throwing, so callers must handle a missing dialog.
        if (!canShow()) {
            return null;
        }
        return show(builder(title, message, okText, ok));
    }

    /**
     * Two buttons; either closes the dialog and then runs its listener (null listeners only
     * close).
     */
    public Dialog confirm(String title, String message, String okText, String cancelText,
                          ButtonClickListener ok, ButtonClickListener cancel) {
        if (!canShow()) {
            return null;
        }
        // The negative button is added to the shared builder, so the ok button keeps the same text
        // and behavior as in alert.
        return show(builder(title, message, okText, ok)
                .setNegativeButton(cancelText == null ? DEFAULT_CANCEL_TEXT : cancelText, listener(cancel)));
    }

    /** Title, message and the ok button that alert and confirm share. */
    private AlertDialog.AlertDialogBuilder builder(String title, String message, String okText,
                                                   ButtonClickListener ok) {
        return new AlertDialog.AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText == null ? DEFAULT_OK_TEXT : okText, listener(ok));
    }

    private static AlertDialog show(AlertDialog.AlertDialogBuilder builder) {
        // create must come before show; the dialog is returned so callers can dismiss it later.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A dialog needs a live window: no context, or a finishing activity, shows nothing.
     */
    protected boolean canShow() {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Any non-activity context, such as an application context, passes the check as is.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static DialogInterface.OnClickListener listener(final ButtonClickListener l) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The caller's listener therefore always runs with this dialog already dismissed.
                dialog.dismiss();
                if (l != null) {
                    l.onClick();
                }
            }
        };
    }

    /**
     * Button actions take no arguments; the dialog and the button index are not passed on.
     */
    public interface ButtonClickListener {
        void onClick();
    }
}
