/*
 * Lets a signed-in user change their password. The nav bar's save text sends the old password and
 * the new one, entered twice, to AccountService. On success the screen toasts and closes; on
 * failure it shows the server's message and stays open. The clear icon tracks only the
 * old-password field.
 */
package com.valsanor.scanner.app.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.result.Response;
import app.service.AccountService;
import app.service.UserAuthManager;
import max.main.UiElement;
import app.callback.ResultCallback;

public class SettingPasswordActivity extends BaseFeatureActivity {
    Element et_new_password;
    Element et_old_password;
    Element et_re_newpassword;
    Element iv_clear;

    /**
     * This gate uses isLoggedIn rather than requireLogin, so when the user is signed out, open
     * simply does nothing.
     */
    public static void open() {
        if (UserAuthManager.create(curr_max).isLoggedIn()) {
            curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(SettingPasswordActivity.class);
        }
    }

    @Override
    protected void onInit() {
        showNavBar("修改密码", true);

        getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                String oldPassword = et_old_password.text();
                String newPassword = et_new_password.text();
                String newPassword2 = et_re_newpassword.text();
                // No local checks run before the call: empty values, and whether the two new
                // entries match, are left to changePassword.
                openLoading();
                AccountService.create(appContext).changePassword(oldPassword, newPassword, newPassword2, new ResultCallback() {
                    @Override
                    public void onResult(Response result) {
                        // Loading is closed on both branches, but only success finishes the
                        // screen.
                        if (result.isSuccess()) {
                            closeLoading();
                            appContext.toast("密码修改成功，下次登录生效");
                            finish();
                        } else {
                            appContext.toast(result.getMessage());
                            closeLoading();
                        }
                    }
                });
            }
        });
        getNavBar().setRightText("保存");

        et_old_password.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s , int start , int count , int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s , int start , int before , int count ) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the old-password field drives the clear icon; the two new-password fields
                // have no watcher.
                updateClear();
            }
        });


        iv_clear.click(element -> {
            et_old_password.text("");
            updateClear();
        });

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_password;
    }

    /**
     * Hides iv_clear when the old-password field is empty and shows it otherwise.
     */
    void updateClear(){
        if(appContext.util().getStringHelper().isEmpty(et_old_password.text())){
            iv_clear.visible(View.GONE);
        }else{
            iv_clear.visible(View.VISIBLE);
        }
    }
}
