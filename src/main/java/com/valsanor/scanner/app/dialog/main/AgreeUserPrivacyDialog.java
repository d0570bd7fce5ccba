/*
 * Asks the user to accept or decline the user agreement and privacy policy, and reports the choice
 * to a listener. On creation it fills the text area from the app config's privacy title and
 * content. It shows the home panel with the privacy panel hidden, and sizes the web view to the
 * screen. Links open the agreement and the policy through AppManager. Each of the two buttons
 * reports the choice and then closes the dialog. Key presses are not passed to the superclass
 * handling.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;

import app.model.AppConfigModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;
import com.valsanor.scanner.manager.app.AppManager;

import max.main.AppContext;

public class AgreeUserPrivacyDialog extends AppBaseDialog {
    public AgreeUserPrivacyDialog(AppContext appContext) {
        super(appContext, R.style.CommonDialog);
    }

    /**
     * May be null; the button handlers check it before calling.
     */
    OnAgreeListener onAgreeListener;

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    Element tv_user;
    Element tv_privacy;
    Element btn_no_agree;
    Element btn_agree;

    Element wv_privacy;

    Element ll_privacy;
    Element ll_home;
    Element iv_back;
    Element tv_title;

    Element uc_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call inflates the layout and binds the view fields, so they can be used
        // from here on.
        super.onCreate(savedInstanceState);
        AppConfigModel appConfig = AppManager.instance(appContext).getAppConfig();
        if (appConfig != null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (appContext.util().getStringHelper().isNotEmpty(appConfig.getUserPrivacyTitle())) {
                stringBuilder.append(appConfig.getUserPrivacyTitle());
            }

            // The text is set only when content is present, for example title "T" and content "C"
            // give "T\n\nC". A title with no content leaves the layout's text unchanged.
            if (appContext.util().getStringHelper().isNotEmpty(appConfig.getUserPrivacyContent())) {
                if (appContext.util().getStringHelper().isNotEmpty(stringBuilder.toString())) {
                    stringBuilder.append("\n\n");
                    stringBuilder.append(appConfig.getUserPrivacyContent());
                } else {
                    stringBuilder = new StringBuilder(appConfig.getUserPrivacyContent());
                }

                uc_title.text(stringBuilder.toString());
            }
        }
        // Lets long privacy text scroll inside the text view.
        uc_title.toTextView().setMovementMethod(ScrollingMovementMethod.getInstance());
        ll_home.visible(View.VISIBLE);
        ll_privacy.visible(View.GONE);
        wv_privacy.webResponsive();
        // Web view height is the screen height less the status bar height and appContext.px(120f).
        wv_privacy.height(appContext.displaySize().getHeight() - appContext.statusHeight() - appContext.px(120f));
        AppManager appManager = AppManager.instance(appContext);

        // Back returns to the home panel and hides the privacy panel.
        iv_back.click(v -> {
            ll_home.visible(View.VISIBLE);
            ll_privacy.visible(View.GONE);
        });

        tv_user.click(v -> {
            appManager.openUserAgreement();
        });
        tv_privacy.click(v -> {
            appManager.openPrivacyPolicy();
        });
        // The listener gets false before the dialog is dismissed.
        btn_no_agree.click(v -> {
            if (onAgreeListener != null) {
                onAgreeListener.onResult(false);
            }
            dismiss();
        });
        btn_agree.click(v -> {
            if (onAgreeListener != null) {
                onAgreeListener.onResult(true);
            }
            dismiss();
        });
    }

    /**
     * Returns false for every key without calling the superclass, so key presses are reported as
     * unhandled and the superclass's key-down handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_agree_user_privacy;
    }

    /**
     * Receives true when the user agrees and false when they decline.
     */
    public interface OnAgreeListener {
        void onResult(boolean e);
    }
}
