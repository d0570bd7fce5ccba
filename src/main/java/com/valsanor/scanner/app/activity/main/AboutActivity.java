package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.AppManager;

import app.result.Response;
import app.service.CustomerServiceAction;
import app.service.ShareHelper;
import app.callback.ResultCallback;

public class AboutActivity extends BaseFeatureActivity {

    /**
     * Opens the screen through the base class helper, which is given only the class.
     */
    public static void open() {
        BaseFeatureActivity.open(AboutActivity.class);
    }

    AppManager appManager;

    Element tv_version;
    Element tv_desp;
    Element tv_banquan;
    Element rl_action_fankui;
    Element rl_action_share;
    Element rl_action_connect;
    Element rl_action_zhuce;
    Element rl_action_yinsi;
    Element tv_beian;
    Element rl_action_userInfo_inventory;
    Element rl_action_information_with_third_partie;

    @Override
    protected void onInit() {
        appManager = AppManager.instance(appContext);
        // Shows the bar with its title and a back button that finishes the activity.
        showNavBar("关于我们", true);
        // Prefixes the version with "V", so a version of 2.3.1 is displayed as V2.3.1.
        tv_version.text("V" + appContext.appVersion());
        // Builds the description from the app name string resource followed by fixed text.
        tv_desp.text(appContext.stringResId(R.string.app_name) + "是一款使用手机扫描文档的办公类APP，您可以拍照或者从相册选择照片，进行识别生成PDF，还可以制作身份证扫描件，扫描表格生成" +
                "Excel，扫描识别文字生成Word，打印手机中的文件。");
        tv_banquan.text(appContext.stringResId(R.string.company_name) + " 版权所有");
        // Every row handler creates or looks up its helper when it is clicked, rather than using
        // the appManager field.
        rl_action_connect.click(e -> CustomerServiceAction.create(appContext).openCustomerService());
        rl_action_userInfo_inventory.click(e -> AppManager.instance(appContext).openUserInfoInventory());
        rl_action_information_with_third_partie.click(e -> AppManager.instance(appContext).openThirdPartyInfoList());
        rl_action_zhuce.click(e -> AppManager.instance(appContext).openRegisterAgreement());
        rl_action_yinsi.click(e -> AppManager.instance(appContext).openPrivacyPolicy());
        rl_action_share.click(e -> {
            // The callback ignores the Response, so success or failure of the share isn't handled
            // here.
            ShareHelper.newInstance(appContext).shareApp(new ResultCallback() {
                @Override
                public void onResult(Response response) {

                }
            });
        });
        rl_action_fankui.click(e -> FeedbackActivity.open());
        // Opens the fixed URL through AppManager when this text is tapped.
        tv_beian.click(e -> AppManager.instance(appContext).openUrl("https://beian.miit.gov.cn/"));
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_about;
    }
}
