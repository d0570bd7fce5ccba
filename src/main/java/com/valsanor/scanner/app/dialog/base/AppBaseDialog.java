/*
 * Base for the app's dialogs: after the platform setup it inflates the subclass's layout, binds
 * the annotated view fields, and gives the window a transparent light status bar. Subclasses name
 * their layout by overriding onLayout.
 */
package com.valsanor.scanner.app.dialog.base;

import android.content.Context;
import android.os.Bundle;

import ui.dialog.BaseDialog;

import max.main.AppContext;
import max.main.manager.StatusBarHelper;

public class AppBaseDialog extends BaseDialog {
    public AppBaseDialog(Context context) {
        super(context);
    }

    public AppBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public AppBaseDialog(AppContext appContext) {
        super(appContext);
    }

    public AppBaseDialog(AppContext appContext, int theme) {
        super(appContext, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 means no content view is set here. Binding is skipped too, since there
        // would be no views to find.
        int layoutId = onLayout();
        if (layoutId != 0) {
            setContentView(layoutId);
            appContext.binder(this);
        }
        StatusBarHelper bar = StatusBarHelper.getInstance();
        // Light mode is applied before the status bar colour is set to fully transparent.
        bar.setLightMode(getWindow(), true);
        bar.setStatusBarColor(getWindow(), 0x00000000);
    }

    /**
     * Returns 0 by default, so a subclass that does not override this sets its own content.
     */
    protected int onLayout() {
        return 0;
    }
}
