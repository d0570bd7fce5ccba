/*
 * Shows a VIP reminder dialog with an image, an optional message and two actions. The image is
 * loaded from the app config's VIP image when the config exists and that string is not empty;
 * otherwise a bundled mipmap is used. The VIP action opens VipActivity and dismisses without
 * notifying the close listener. The close action notifies the listener first, then dismisses.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;

import app.model.AppConfigModel;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.VipActivity;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;
import com.valsanor.scanner.manager.app.AppManager;
import max.main.AppContext;

public class VipRemindDialog extends AppBaseDialog {
    Element tv_vip, tv_close, tv_msg, iv_vip;
    AppManager appManager;
    String messgae = "";

    @Override
    protected int onLayout() {
        return R.layout.dialog_vip_remind;
    }

    public VipRemindDialog(AppContext appContext, String message) {
        super(appContext, R.style.MActionSheetDialog);
        this.messgae = message;
    }

    /**
     * The Element fields are used right after super.onCreate, so they must already be bound by
     * then, or these calls throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.instance(appContext);
        AppConfigModel appConfigModel = appManager.getAppConfig();
        if (appConfigModel != null && appContext.util().getStringHelper().isNotEmpty(appConfigModel.getVipImage())) {
            iv_vip.loadImage(appConfigModel.getVipImage());
        } else {
            iv_vip.image(R.mipmap.vip_remind);
        }
        tv_vip.click(view -> {
            VipActivity.open();
            dismiss();
        });
        tv_close.click(view -> {
            if (onCloseLietener != null) {
                onCloseLietener.onClose();
            }
            dismiss();
        });
        // With an empty message, tv_msg keeps whatever text the layout gives it.
        if (appContext.util().getStringHelper().isNotEmpty(messgae)) {
            tv_msg.text(messgae);
        }
    }

    /**
     * Optional: when null, the close action only dismisses.
     */
    OnCloseLietener onCloseLietener;


    public void setOnCloseLietener(OnCloseLietener onCloseLietener) {
        this.onCloseLietener = onCloseLietener;
    }

    public interface OnCloseLietener {
        void onClose();
    }

}
