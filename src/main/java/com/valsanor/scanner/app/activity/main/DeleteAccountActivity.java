/*
 * Lets a logged-in user delete the account. The nav bar's submit text opens a confirmation dialog.
 * Confirming sends the typed account and password through AccountService.submitCredentials. On
 * success the session is logged out and the screen closes; a failure shows the response message
 * and leaves the screen open.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.callback.ResultCallback;
import app.dialog.DialogHelper;
import max.main.UiElement;
import app.result.Response;
import app.service.AccountService;
import app.service.UserAuthManager;

public class DeleteAccountActivity extends BaseFeatureActivity {
    UserAuthManager userAuthManager;
    Element et_account;
    Element et_password;

    /**
     * Does nothing when no user is logged in, so the screen only opens with an active session.
     */
    public static void open() {
        UserAuthManager aum = UserAuthManager.create(curr_max);
        if (aum.isLoggedIn()) {
            Intent intent = new Intent(curr_max.getContext(), DeleteAccountActivity.class);
            curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected void onInit() {
        // Created before the click handlers are set, so the success path can log out.
        userAuthManager = UserAuthManager.create(appContext);
        showNavBar("注销账号", true);
        getNavBar().setRightText("提交");
        getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {

                appContext.confirm("注销后账号无法恢复，确定要注销账号吗？",
                        new DialogHelper.ButtonClickListener() {
                            @Override
                            public void onClick() {
                                // Loading is shown before the request and is closed first in
                                // onResult, whichever way the request ends.
                                appContext.openLoading();
                                String account = et_account.text();
                                String password = et_password.text();
                                AccountService accountService = AccountService.create(appContext);
                                accountService.submitCredentials(account, password, new ResultCallback() {
                                    @Override
                                    public void onResult(Response response) {
                                        appContext.closeLoading();
                                        if (response.isSuccess()) {
                                            userAuthManager.logout();
                                            finish();
                                        } else {
                                            // The typed inputs stay in place, so the user can
                                            // correct them and submit again.
                                            appContext.toast(response.getMessage());
                                        }
                                    }
                                });
                            }
                        }, new DialogHelper.ButtonClickListener() {
                            // The cancel listener is empty, so declining sends no request.
                            @Override
                            public void onClick() {
                            }
                        });
            }
        });

    }
}
