/*
 * Handles phone registration. Register does nothing until the agreement checkbox is ticked; then
 * it registers with the typed username and both password fields. On success it logs in with the
 * same credentials and closes the screen. The gouxuantongyi view starts hidden, appears when
 * Register is pressed with the box unticked, and hides again when the checkbox or textView1 is
 * clicked. The nav bar's right text closes this screen and opens the login screen.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;
import android.widget.CheckBox;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.manager.app.AppManager;

import max.main.AppContext;
import max.main.UiElement;
import app.result.Response;
import app.callback.ResultCallback;
import app.service.UserAuthManager;

public class RegisterActivity extends BaseFeatureActivity{

    @Override
    protected int onLayout() {
        return R.layout.activity_register;
    }

    public static void open(AppContext appContext){
        appContext.getActivity(NavBarActivity.class).startActivityAnimate(RegisterActivity.class);
    }
    Element btnRegister;Element etUsername;Element etPassword;Element etRepassword;
    Element rule;Element user;Element cb_agree;Element textView1;Element ll_form_box;

    Element gouxuantongyi,rl_privacy;

    UserAuthManager userAuthManager;

    @Override
    protected void onInit() {
        userAuthManager=UserAuthManager.create(appContext);
        showNavBar("",true);
        rl_privacy.visible(View.VISIBLE);
        gouxuantongyi.visible(View.GONE);
        getNavBar().setRightText("登录");
        getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                finish();
                LoginActivity.open();
            }
        });
        btnRegister.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                // Hides the keyboard before the checkbox test, so it goes away even when
                // registration is blocked.
                appContext.inputHide(ll_form_box);
                if(!cb_agree.toView(CheckBox.class).isChecked()){
                    gouxuantongyi.visible(View.VISIBLE);
                    return;
                }
                // Every path after this closes the loading view: a failed registration at once,
                // and a successful one after the login result, whether login works or not.
                openLoading();
                String username=etUsername.text();
                String password=etPassword.text();
                String repassword=etRepassword.text();
                // The fourth argument is always "". The password pair is passed as typed; this
                // screen does not compare the two fields itself.
                userAuthManager.registerByPhone(username, password,repassword,"", new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if(response.isSuccess()){
                            // Uses the same username and password as the registration. On login
                            // failure the screen stays open and shows the server message.
                            userAuthManager.login(username,password,new ResultCallback(){
                                @Override
                                public void onResult(Response response) {
                                    if(response.isSuccess())finish();else appContext.toast(response.getMessage());
                                    closeLoading();
                                }
                            });
                        }else{
                            closeLoading();
                            appContext.toast(response.getMessage());
                        }
                    }
                });
            }
        });
        rule.click(element -> AppManager.instance(appContext).openUserAgreement());
        user.click(element -> AppManager.instance(appContext).openPrivacyPolicy());
        // Clicking textView1 also hides gouxuantongyi and passes on to cb_agree. Either the label
        // or the box clears the hint.
        textView1.click(element -> {  gouxuantongyi.visible(View.GONE);cb_agree.click(); });
        cb_agree.click(element -> { gouxuantongyi.visible(View.GONE); });
    }

}
