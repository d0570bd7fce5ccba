/*
 * Shows customer contact options taken from the app configuration. onInit writes the service QQ
 * and email into their labels. The WeChat and QQ rows hand off to a CustomerServiceAction made
 * once per screen. The email row copies the address to the clipboard and confirms with an alert.
 */
package com.valsanor.scanner.app.activity.main;

import app.model.AppConfigModel;
import app.service.CustomerServiceAction;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.AppManager;

import max.main.UiElement;

public class ServiceCustomerActivity extends BaseFeatureActivity {

    Element rl_action_connect_qqkefu;

    Element tv_qq;

    Element rl_action_weixin;

    Element tv_weixin;

    Element rl_action_email;

    Element tv_email;

    /**
     * Holds the CustomerServiceAction created in onInit, which both chat-row click handlers share.
     */
    CustomerServiceAction customerServiceManager;

    public static void open() {
        BaseFeatureActivity.open(ServiceCustomerActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_service_customer;
    }

    @Override
    protected void onInit() {
        showNavBar("联系客服", true);

        customerServiceManager = CustomerServiceAction.create(appContext);
        // The config is read once; the email lambda captures it, so the address copied is the one
        // present at init.
        AppConfigModel config = AppManager.instance(appContext).getAppConfig();

        tv_qq.text(config.getServiceQq());
        tv_email.text(config.getServiceEmail());

        rl_action_weixin.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                customerServiceManager.openWechatService();
            }
        });

        rl_action_connect_qqkefu.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                customerServiceManager.openQqChat();
            }
        });


        rl_action_email.click((e) -> {
            // The clipboard is written before the alert so the address is already copied when the
            // message says so.
            appContext.clipboardText(config.getServiceEmail());
            appContext.alert("投诉邮箱：" + config.getServiceEmail() + "已经复制到您的剪贴板！");
        });


    }
}
