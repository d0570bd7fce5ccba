/*
 * Base fragment that builds its main element from the subclass's layout, animated unless
 * onAnimated returns false. It then binds the fragment's fields to that view and hands the element
 * to onInit. getBaseActivity returns null when the host is not a BaseFeatureActivity, including
 * when no activity is attached.
 */
package com.valsanor.scanner.app.fragment.base;

import androidx.fragment.app.FragmentActivity;

import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import max.main.UiElement;
import max.main.android.fragment.ElementFragment;

public abstract class LayoutFragment extends ElementFragment {
    public abstract int onLayout();

    public abstract void onInit(UiElement ui);

    public boolean onAnimated() {
        return true;
    }

    @Override
    protected void onCreateElement() {
        super.onCreateElement();
        // Binding runs before onInit, so the subclass's fields are filled when onInit runs.
        setMainElement(onLayout(), onAnimated(), new ElementCallback() {
            @Override
            public void onCreated(UiElement element) {
                appContext.binder(element.toView(), LayoutFragment.this);
                onInit(element);
            }
        });
    }

    public BaseFeatureActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFeatureActivity) {
            return ((BaseFeatureActivity) activity);
        }
        return null;
    }


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }
}
