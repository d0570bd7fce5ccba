/*
 * Lets a signed-in user edit and save their nickname. onInit prefills the field from the session
 * user and shows the clear icon only while the field has text. It wires the nav bar's save text to
 * a profile update, followed by a session refresh, after which the screen closes.
 */
package com.valsanor.scanner.app.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.model.prop.UserModel;

import app.result.Response;
import app.service.AccountService;
import app.service.UserAuthManager;
import max.main.UiElement;
import app.callback.ResultCallback;

public class SettingNicknameActivity extends BaseFeatureActivity {
    Element et_name;
    Element iv_clear;

    /**
     * The screen opens only when requireLogin returns true. It is started from whichever
     * BaseFeatureActivity curr_max returns, using startActivityAnimate.
     */
    public static void open() {
        if (UserAuthManager.create(curr_max).requireLogin()) {
            curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(SettingNicknameActivity.class);
        }
    }

    @Override
    protected void onInit() {
        showNavBar("昵称", true);

        getNavBar().setRightText("保存");
        getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                String nickname = et_name.text();
                // Blank input stops here with a toast and no network call; the string helper
                // decides what counts as empty.
                if (appContext.util().getStringHelper().isEmpty(nickname)) {
                    appContext.toast("你好像没有填写昵称奥！");
                    return;
                }
                openLoading();
                // Only the nickname argument is set; the other five are passed as null.
                AccountService.create(appContext).updateProfile(null, nickname, null, null, null, null, new ResultCallback() {
                    @Override
                    public void onResult(Response result) {
                        // On success the session is refreshed before the screen closes, so the
                        // stored user picks up the new name. The inner callback closes loading,
                        // finishes and toasts whatever result the refresh returns.
                        if (result.isSuccess()) {
                            //刷新
                            UserAuthManager.create(appContext).refreshSession(new ResultCallback() {
                                @Override
                                public void onResult(Response result) {
                                    closeLoading();
                                    finish();
                                    appContext.toast("保存成功");
                                }
                            });

                        } else {
                            // On failure the server's message is shown and the screen stays open
                            // for another try.
                            appContext.toast(result.getMessage());
                            closeLoading();
                        }
                    }
                });
            }
        });

        updateClear();

        et_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s , int start , int count , int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s , int start , int before , int count ) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the clear icon after every edit to the field.
                updateClear();
            }
        });

        iv_clear.click(element -> {
            // Empties the field, then calls updateClear, which hides the icon because the field is
            // now empty.
            et_name.text("");
            updateClear();
        });

        // Prefills the field with the current nickname. getUser is used without a null check, so
        // this relies on open's login gate.
        UserModel userModel = UserAuthManager.create(appContext).getUser();
        et_name.text(userModel.getNickName());

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_nickname;
    }

    /**
     * Shows iv_clear only when the string helper does not consider the field empty; otherwise it
     * hides the icon.
     */
    void updateClear(){
        if(appContext.util().getStringHelper().isEmpty(et_name.text())){
            iv_clear.visible(View.GONE);
        }else{
            iv_clear.visible(View.VISIBLE);
        }
    }
}
