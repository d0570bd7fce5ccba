/*
 * Lets the user edit a name in a single-line field and reports it to an OnResultListener when OK
 * is pressed. The name field and the text field mirror each other: setName pushes a value into the
 * text field, and a text watcher copies every edit back into name. The keyboard is shown on
 * creation and hidden in dismiss.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;

import max.main.AppContext;

/**
 * 重命名弹窗
 */
public class RenameDialog extends AppBaseDialog {

    Element ll_main;

    Element et_name;

    Element btn_cancel;

    Element btn_ok;

    String name;

    public RenameDialog(AppContext context) {
        super(context, R.style.MActionSheetDialog);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard attached to the name field before the dialog goes away, on both the
        // cancel and the OK path.
        appContext.inputHide(et_name);
        super.dismiss();
    }

    public String getName() {
        return name;
    }

    OnResultListener onResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置名称
        et_name.text(name);

        // With all the text selected, the first keystroke replaces the whole current name.
        EditText etName = et_name.toView(EditText.class);
        etName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etName.setSingleLine();
        etName.requestFocus();
        etName.selectAll();
        // Posting delays showing the keyboard until the current onCreate work has finished and the
        // field has taken focus.
        etName.post(new Runnable() {
            @Override
            public void run() {
                appContext.inputShow(et_name);
            }
        });


        et_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps name in step with the field, so the OK handler reports the edited text
                // rather than the value passed to setName.
                name = et_name.text();
            }
        });

        btn_cancel.click(v -> {
            dismiss();
        });

        btn_ok.click(v -> {
            if(onResultListener != null){
                onResultListener.onResult(getName());
            }
            dismiss();
        });

        appContext.inputShow(ll_main);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_rename;
    }

    public void setName(String name) {
        this.name = name;
        // Before onCreate the views are not bound, so the value is only stored here and onCreate
        // writes it into the field.
        if(et_name != null){
            et_name.text(name);
            et_name.toView(EditText.class).selectAll();
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener{
        public void onResult(String name);
    }
}
