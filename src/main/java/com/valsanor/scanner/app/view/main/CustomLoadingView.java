/*
 * Loading view that inflates view_custom_loading into itself through a UiElement wrapper, then
 * binds its child fields such as pb_loading.
 */
package com.valsanor.scanner.app.view.main;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.valsanor.scanner.R;

import max.main.UiElement;

public class CustomLoadingView extends RelativeLayout {

    UiElement pb_loading;

    UiElement max;

    public CustomLoadingView(Context context) {
        super(context);

        max = new UiElement(this);

        max.layoutInflateResId(R.layout.view_custom_loading,max);
        // Binding runs after inflation so that the pb_loading id exists under this view.
        max.binder(this);

        // 维持背景透明
        max.toView(RelativeLayout.class).setBackgroundColor(Color.TRANSPARENT);

    }

}
