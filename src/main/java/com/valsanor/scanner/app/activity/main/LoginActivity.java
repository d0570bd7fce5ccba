/*
 * Sign-in screen: submitting hands the typed account and password to UserAuthManager behind a
 * loading state, closes the screen on success, and shows the server message on failure.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.service.UserAuthManager;

/**
 * Sign-in with account (phone or e-mail) and password; links to registration.
 */
public class LoginActivity extends BaseFeatureActivity {

    Element et_account;
    Element et_password;
    Element btn_login;
    Element tv_register;

    public static void open() {
        open(LoginActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInit() {
        showNavBar("登录", true);
        btn_login.click(element -> {
            // The keyboard is hidden before the loading view appears.
            appContext.inputHide(et_password);
            openLoading();
            UserAuthManager.create(appContext).login(et_account.text(), et_password.text(), response -> {
                // Loading is closed on both outcomes, before the result is checked.
                closeLoading();
                if (response.isSuccess()) {
                    appContext.toast("登录成功");
                    // Closing on success returns to whichever screen opened the sign-in.
                    finish();
                } else {
                    appContext.toast(response.getMessage());
                }
            });
        });
        tv_register.click(element -> {
            RegisterActivity.open(appContext);
            // Login is finished so that going back from registration does not return here.
            finish();
        });
    }
}
