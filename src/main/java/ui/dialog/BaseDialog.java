/*
 * A Dialog base that holds an AppContext. Constructors given only a Context obtain it from
 * AppContext.instence(this), while those given an AppContext reuse it and take their Context from
 * it.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;

import max.main.AppContext;

public class BaseDialog extends Dialog{

    public AppContext appContext;
    public BaseDialog(Context context) {
        super(context);
        appContext=AppContext.instence(this);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        appContext=AppContext.instence(this);
    }

    public BaseDialog(AppContext appC) {
        super(appC.getContext());
        appContext=appC;
    }

    public BaseDialog(AppContext appC, int theme) {
        super(appC.getContext(), theme);
        appContext=appC;
    }

}
