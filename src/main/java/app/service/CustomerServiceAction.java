/*
 * Opens the in-app customer service screen, a QQ chat or a WeChat customer-service page, reading
 * the service contacts from the app config held by AppManager. openQqChat needs the config to be
 * loaded already and otherwise only shows a toast. openWechatService loads the config when it is
 * missing and shows a loading indicator until the load returns. Both WeChat paths end in
 * launchWechatKefu, which checks that WeChat is installed before it hands a link to AppManager.
 */
package app.service;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.ShareSDK;

import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.activity.main.ServiceCustomerActivity;
import com.valsanor.scanner.manager.app.AppManager;

import app.callback.ResultCallback;
import max.main.AppContext;
import app.model.AppConfigModel;
import app.result.ApiClient;
import app.result.Response;

/**
 * 客服操作
 */
public class CustomerServiceAction extends ApiClient{

    /**
     * 构造一个Api客户端
     *
     * @param context
     */
    public CustomerServiceAction(AppContext context) {
        super(context);
    }

    public static CustomerServiceAction create(AppContext context){
        return new CustomerServiceAction(context);
    }

    /**
     * 打开客服
     */
    public void openCustomerService() {
        ServiceCustomerActivity.open();
    }

    /**
     * 打开QQ聊天窗口并跳转
     */
    public void openQqChat() {
        final AppConfigModel config = AppManager.instance(client).getAppConfig();
        if (config != null) {
            // The chat intent is started only once AppManager reports ready; config is final so
            // the Runnable can capture it.
            AppManager.instance(client).whenReady(new Runnable() {
                @Override
                public void run() {
                    // The config's service QQ number fills the {0} slot of the chat URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(client.util().getStringHelper().format("mqqwpa://im/chat?chat_type=wpa&uin={0}", config.getServiceQq())));
                    client.getActivity(NavBarActivity.class).startActivityAnimate(intent);
                }
            });
        }else {
            client.toast("无法连接到QQ，请重试！你也可以自己添加QQ客服好友。");
        }
    }

    /**
     * 打开微信客服
     */
    public void openWechatService() {
        AppConfigModel config = AppManager.instance(client).getAppConfig();
        if (config != null) {                // 已经拿到客服配置，直接拉起客服。
            launchWechatKefu(config);
        }else {                              // 客服信息为空，需要请求一下。
            client.openLoading();
            AppManager.instance(client).loadConfig(false, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    client.closeLoading();
                    // The freshly loaded config goes on; a failed load falls back to the built-in link.
                    launchWechatKefu(response.isSuccess() ? response.getData(AppConfigModel.class) : null);
                }
            });
        }
    }

    /**
     * 拉起微信客服
     * @param config 配置对象
     */
    void launchWechatKefu(AppConfigModel config) {
        // Checked first, so no config, whether loaded or null, reaches openWechatKefu unless
        // WeChat is present.
        if (!AppManager.instance(client).isWechatInstalled()) {
            client.alert("检测到您没有安装微信，无法联系微信客服。");
            return;
        }
        ShareSDK.getDevinfo("Wechat", "AppId");
        // A null config (a failed load) or a blank URL in it falls back to the fixed link, so a
        // non-null link is always passed on.
        String serviceLink = config != null && client.util().getStringHelper().isNotBlank(config.getCompanyWechatCustomerUrl()) ? config.getCompanyWechatCustomerUrl() : "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
        AppManager.instance(client).openWechatKefu(serviceLink);
    }

}
