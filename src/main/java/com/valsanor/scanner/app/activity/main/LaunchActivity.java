/*
 * Entry screen that holds the app back until privacy consent is given. After a 500 ms delay,
 * onInit loads the app config, picks the consent key and checks whether it was already agreed. If
 * so it goes straight on; if not it shows the consent dialog, where refusing finishes the screen.
 * openActivity turns on the statistics and sharing SDKs and opens MainActivity, and it is reached
 * only after consent is found or given.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.MobSDK;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.dialog.main.AgreeUserPrivacyDialog;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.model.AppConfigModel;
import app.result.Response;

import max.main.android.activity.BaseActivity;

import app.callback.ResultCallback;
import app.util.TaskExecutor;

public class LaunchActivity extends BaseActivity
{
    /**
     * Animation type passed when starting MainActivity in openActivity.
     */
    final int LAUNCH_ANIMATE = 5;
    Element tv_banquan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .barColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        // A launcher MAIN intent arriving at an activity that is not the task root means the app's
        // task already exists. Finishing here brings the user back to that task instead of
        // launching again, and the return skips the footer setup.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory( Intent.CATEGORY_LAUNCHER ) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // The footer is the company name string resource followed by a fixed suffix.
        tv_banquan.text(appContext.stringResId(R.string.company_name) + " 版权所有");
    }

    @Override
    protected void onInit() {
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(true)
                .init();

        appContext.util().getTaskExecutor().postDelayed(500L, new TaskExecutor.DelayCallback() {
            @Override
            public void onFinish() {
                // The delayed work goes ahead only while isFinish is false.
                if(isFinish)return;
                AppManager.instance(appContext).loadConfig(true, new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        // Default consent key. It is replaced by the server's privacy version when
                        // the config loads and that version is non-empty, so a new version string
                        // asks users to agree again. If the config fails to load, the default key
                        // is still used and startup continues.
                        String uck = "APP_PROP_AGREE_USER_PRIVACY_20230612";

                        if(response.isSuccess()){
                            AppConfigModel appConfigModel = response.getData(AppConfigModel.class);
                            if(appConfigModel != null){
                                String version = appConfigModel.getUserPrivacyVersion();
                                if(!appContext.util().getStringHelper().isEmpty(version)){
                                    uck = version;
                                }
                            }
                        }

                        NavBarActivity.setAnimateType(8);

                        AppPropManager appPropManager = AppPropManager.create(appContext);
                        if(appPropManager.isAgreed(uck)){
                            openActivity();
                        }else{
                            AgreeUserPrivacyDialog aupd = new AgreeUserPrivacyDialog(appContext);
                            // An effectively final copy is needed because uck is reassigned above
                            // and the anonymous listener captures it.
                            String uck_final = uck;
                            aupd.setOnAgreeListener(new AgreeUserPrivacyDialog.OnAgreeListener() {
                                @Override
                                public void onResult(boolean result) {
                                    if(result){
                                        // Agreement is stored under the same key that isAgreed
                                        // checked, so the next launch with that key skips the
                                        // dialog.
                                        appPropManager.setAgreed(uck_final, true);
                                        openActivity();
                                    }else{
                                        finish();
                                    }
                                }
                            });
                            aupd.show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int onLayout(){
        return R.layout.activity_launch;
    }

    boolean isFinish = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Pressing Back on this screen clears AppManager's exit flag before the default key
            // handling runs.
            AppManager.instance(appContext).setExitEnabled(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * SDK authorisation, policy grant and init, the statistics session and prop sync all happen
     * here, after consent. Then MainActivity opens and this activity finishes.
     */
    void openActivity(){
        StatService.setAuthorizedState(this, true);
        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(this);

        StatisticsManager.getInstance(appContext).startSession();
        AppPropManager.create(appContext).syncProps();

        appContext.startActivity(MainActivity.class, LAUNCH_ANIMATE);
        appContext.finishActivity(0);
    }
}
