/*
 * Binds a phone number or an email address to the logged-in account, chosen by the "type" extra.
 * If the user has neither email nor mobile set, the password fields are shown and their values are
 * sent with the request. The nav bar's save text calls AccountService.updateProfile with the
 * entered account in the phone or email slot, and a shared callback handles the reply. On success
 * the session is refreshed and the screen closes; on failure the server message is toasted. A
 * clear icon follows whether the account field is empty.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.result.Response;
import app.service.AccountService;
import app.service.UserAuthManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.model.prop.UserModel;

import max.main.UiElement;

import app.callback.ResultCallback;

public class SettingAccountActivity extends BaseFeatureActivity {

    /**
     * Only compared against type; any value other than Phone takes the email branch.
     */
    public static final int Email = 420;
    public static final int Phone = 410;

    /**
     * Does nothing unless a user is logged in; it starts the screen from the activity held by
     * curr_max.
     */
    public static void open(int type) {
        UserAuthManager userAuthService = UserAuthManager.create(BaseFeatureActivity.curr_max);
        if (userAuthService.isLoggedIn()) {
            Intent intent = new Intent(BaseFeatureActivity.curr_max.getContext(), SettingAccountActivity.class);
            intent.putExtra("type", type);

            BaseFeatureActivity.curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_account;
    }

    Element ll_password;

    Element et_password;

    Element et_re_password;

    Element et_account;

    Element iv_clear;

    Element tv_tip;


    int type;

    boolean isSetPwd = false;

    @Override
    protected void onInit() {
        // A missing extra defaults to Phone.
        type = getIntent().getIntExtra("type", Phone);


        UserModel userModel = UserAuthManager.create(appContext).getUser();

        // Without any email or mobile bound yet, a password has to be set as well
        if (appContext.util().getStringHelper().isEmpty(userModel.getEmail())
                && appContext.util().getStringHelper().isEmpty(userModel.getMobile())) {
            isSetPwd = true;
            ll_password.visible(View.VISIBLE);
        } else {
            isSetPwd = false;
            ll_password.visible(View.GONE);
        }

        // Shared by both branches. On success the session is refreshed, and the loading closes,
        // the screen finishes and a toast shows whatever the refresh returns. On failure the
        // message is shown and the screen stays open.
        ResultCallback asyncManagerListener = new ResultCallback() {
            @Override
            public void onResult(Response result) {
                if (result.isSuccess()) {
                    UserAuthManager.create(appContext).refreshSession(new ResultCallback() {
                        @Override
                        public void onResult(Response result) {
                            closeLoading();
                            finish();
                            appContext.toast("保存成功");
                        }
                    });
                } else {
                    appContext.toast(result.getMessage());
                    closeLoading();
                }
            }
        };

        if (type == Phone) {
            et_account.toView(EditText.class).setHint("请输入手机号码");
            showNavBar("绑定手机", true);
            tv_tip.text("小提示：绑定后可以使用手机号登录");
            et_account.text(userModel.getMobile());

            getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement element) {
                    // The passwords stay null unless isSetPwd, so they are sent only when the
                    // password box is visible.
                    String password = null;
                    String re_password = null;

                    if (isSetPwd) {
                        password = et_password.text();
                        re_password = et_re_password.text();
                    }

                    openLoading();
                    // The phone branch puts the account text in the third argument of
                    // updateProfile, the email branch in the fourth; all other profile arguments
                    // are null.
                    AccountService.create(appContext).updateProfile(null,
                            null,
                            et_account.text(),
                            null,
                            password,
                            re_password,
                            asyncManagerListener);
                }
            });
        } else {
            et_account.toView(EditText.class).setHint("请输入邮箱");
            showNavBar("绑定邮箱", true);
            tv_tip.text("小提示：绑定后可以使用邮箱登录");
            et_account.text(userModel.getEmail());

            getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement element) {
                    String password = null;
                    String re_password = null;

                    if (isSetPwd) {
                        password = et_password.text();
                        re_password = et_re_password.text();
                    }

                    openLoading();
                    AccountService.create(appContext).updateProfile(null,
                            null,
                            null,
                            et_account.text(),
                            password,
                            re_password,
                            asyncManagerListener);
                }
            });

        }
        // Set after either branch so both get the same save text.
        getNavBar().setRightText("保存");

        et_account.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the clear icon follows the field's current text.
                updateClear();
            }
        });

        iv_clear.click((e) -> {
            et_account.text("");
            updateClear();
        });
    }

    void updateClear() {
        // Empty text hides the icon (GONE); any other text shows it.
        iv_clear.visible(appContext.util().getStringHelper().isEmpty(et_account.text()) ? View.GONE : View.VISIBLE);
    }

}
