/*
 * Wraps a View as a UI element and adds a typed accessor that returns the view as a GoldInfoView,
 * or null when it is any other type.
 */
package com.valsanor.scanner.app;

import android.view.View;

import com.valsanor.scanner.app.view.ui.GoldInfoView;

import max.main.UiElement;

public class Element extends UiElement {

    public Element(View view) {
        super(view);
    }

    public GoldInfoView toGoldInfoView() {
        if (toView() instanceof GoldInfoView) {
            return toView(GoldInfoView.class);
        }
        return null;
    }
}
