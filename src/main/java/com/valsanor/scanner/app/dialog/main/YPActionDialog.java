/*
 * Base for bottom action sheets. It inflates a shared frame with a title bar and close and back
 * buttons, then inflates the subclass's action layout into ll_action_box and binds the subclass's
 * fields. The frame is pushed down so the top 30% of the screen height stays free. setTitle
 * switches the header between close mode and back mode through updateBtn, which null-checks every
 * view so it can run before or after onCreate. An action layout id of zero or less shows a toast
 * and dismisses.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;

import max.main.AppContext;
import max.main.UiElement;

public abstract class YPActionDialog extends AppBaseDialog {
    //布局
    UiElement ll_main, iv_close, ll_action_box, tv_title, iv_back, rl_box;

    //当前动作View
    UiElement action_layout;


    //动作布局
    protected abstract int onActionLayout();

    public YPActionDialog(AppContext appContext) {
        super(appContext, R.style.ExcelSmartActionSheetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_excel_smart_action);
        ll_main = appContext.element(findViewById(R.id.ll_main));
        iv_close = appContext.element(findViewById(R.id.iv_close));
        ll_action_box = appContext.element(findViewById(R.id.ll_action_box));
        tv_title = appContext.element(findViewById(R.id.tv_title));
        iv_close = appContext.element(findViewById(R.id.iv_close));
        iv_back = appContext.element(findViewById(R.id.iv_back));
        rl_box = appContext.element(findViewById(R.id.rl_box));

        //顶部留出30%的屏幕高度
        int hh = (int) (appContext.displaySize().getHeight() * 0.7f);
        // For a 2000 px tall screen, hh is 1400 and the top margin is 600; the cast truncates the
        // float product.
        ll_main.marginTop(appContext.displaySize().getHeight() - hh);


        ll_main.click(view -> {
            dismiss();
        });


        // Applies the header mode chosen by any setTitle call made before the views existed.
        updateBtn();
        if (onActionLayout() > 0) {
            int layoutId = onActionLayout();
            action_layout = appContext.layoutInflateResId(layoutId, ll_action_box, true);
            // Runs after inflation, so the action layout's views are already in the dialog when
            // the subclass's fields are bound.
            appContext.binder(this);
        } else {
            appContext.toast("无效的操作");
            dismiss();
        }

        iv_close.click(view -> {
            dismiss();
        });
        ll_main.click(view -> {

        });
        // Taps on rl_box close the dialog only after setCancelable(true); the flag defaults to
        // false.
        rl_box.click(view -> {
            if (cancelable) {
                dismiss();
            }
        });
    }

    /**
     * Stores the flag for the rl_box tap only; it is not passed to the base dialog.
     */
    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
    }

    boolean cancelable = false;

    protected void setTitle(String title) {
        setTitle(title, null);
    }


    /**
     * A non-null listener puts the header in back mode, where the back button dismisses and then
     * calls the listener; null restores close mode.
     */
    protected void setTitle(String title, UiElement.ClickListener clickListener) {
        this.onBackClickListener = clickListener;
        if (this.tv_title != null) {
            tv_title.text(title);
        }
        updateBtn();
    }

    UiElement.ClickListener onBackClickListener;

    void updateBtn() {
        if (onBackClickListener != null) {
            if (iv_close != null) {
                iv_close.visible(View.GONE);
            }
            if (iv_back != null) {
                iv_back.visible(View.VISIBLE);
                iv_back.click(new UiElement.ClickListener() {
                    @Override
                    public void onClick(UiElement uiElement) {
                        dismiss();
                        onBackClickListener.onClick(uiElement);
                    }
                });
            }
            if (tv_title != null) {
                tv_title.marginLeft(0);
            }
        } else {
            if (iv_back != null) {
                iv_back.click(new UiElement.ClickListener() {
                    @Override
                    public void onClick(UiElement uiElement) {
                    }
                });
            }

            if (iv_close != null) {
                iv_close.visible(View.VISIBLE);
            }

            if (iv_back != null) {
                iv_back.visible(View.GONE);
            }


            if (tv_title != null) {
                // In close mode the title is indented by 14 converted through px; in back mode the
                // indent is 0.
                tv_title.marginLeft(appContext.px(14));
            }
        }
    }
}
