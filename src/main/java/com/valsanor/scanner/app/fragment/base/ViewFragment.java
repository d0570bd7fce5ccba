/*
 * Base fragment that inflates the subclass's layout once, keeps it in view, and returns that same
 * view on every onCreateView call. When the activity is created, it binds the fragment's fields to
 * the view and passes the view to onInit wrapped in a UiElement.
 */
package com.valsanor.scanner.app.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import max.main.UiElement;
import max.main.android.fragment.BaseFragment;

public abstract class ViewFragment extends BaseFragment {
    View view;

    public abstract int onLayout();

    public abstract void onInit(UiElement ui);

    public BaseFeatureActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFeatureActivity) {
            return ((BaseFeatureActivity) activity);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext.binder(view, this);
        onInit(new UiElement(view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view reuses the cached one, so onInit can run again on the same view.
        if (view == null) {
            view = inflater.inflate(onLayout(), container, false);
        }
        return view;
    }
}
