/*
 * Two-button dialog: btn_continue only closes it, while btn_out first calls the optional finish
 * listener and then dismisses. The caller therefore learns of the btn_out choice only through that
 * listener.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;

import max.main.AppContext;

public class VipTequanFangqiDialog extends AppBaseDialog {
    Element btn_continue;
    Element btn_out;

    public VipTequanFangqiDialog(AppContext appContext) {
        super(appContext, R.style.CommonDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_vip_tequan_fangqi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_continue.click(view -> {
            dismiss();
        });
        btn_out.click(view -> {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            dismiss();
        });
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * May be set before or after the dialog is shown, since it is read only when btn_out is
     * tapped; null means no callback.
     */
    OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void onFinish();
    }
}
