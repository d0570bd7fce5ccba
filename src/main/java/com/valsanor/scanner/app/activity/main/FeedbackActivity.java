/*
 * Screen where the user types feedback and sends it from the nav bar's right-hand text. The
 * et_content text goes to FeedbackSubmitter while a loading dialog shows. Success closes the
 * screen with a thank-you toast, and failure keeps it open and toasts the response message.
 */
package com.valsanor.scanner.app.activity.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.service.FeedbackSubmitter;

public class FeedbackActivity extends BaseFeatureActivity {
    Element et_content;

    public static void open() {
        BaseFeatureActivity.open(FeedbackActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("意见反馈", true);
        getNavBar().setRightText("提交");
        getNavBar().setRightTextClickListener(element -> {
            openLoading();
            FeedbackSubmitter.newInstance(appContext).submitFeedback(et_content.text(), response -> {
                // The loading dialog is closed before either outcome is handled.
                closeLoading();
                if (response.isSuccess()) {
                    finish();
                    appContext.toast("意见反馈成功，谢谢您的支持！");
                } else {
                    appContext.toast(response.getMessage());
                }
            });
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_feedback;
    }
}
