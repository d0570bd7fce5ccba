/*
 * Shows the "My" tab, which hosts a MyFragment in its fl_main container and refreshes it whenever
 * the tab is shown. onInit commits the child fragment. updateUI hides the nav bar and refreshes
 * the child's user info. When hosted by MainActivity, it also asks the activity to update user
 * info and then fill the child's view.
 */
package com.valsanor.scanner.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.fragment.base.LazyFragment;

import max.main.UiElement;

public class HomeTabMyFragment extends LazyFragment {
    private MyFragment myFragment;

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_my;
    }

    @Override
    public void onInit(UiElement rootElement) {
        // updateUI runs before myFragment is created below, so its null checks skip the child on
        // this first call.
        updateUI();

        // 嵌套在Myfragment
        myFragment = new MyFragment();
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.fl_main, myFragment);
        tran.commit();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        updateUI();
    }


    private void updateUI() {
        getBaseActivity().hideNavBar();
        getBaseActivity().getNavBar().setRightIcon(0);
        if (myFragment != null) {
            myFragment.updateUserInfo();
        }
        if (appContext.getActivity() instanceof MainActivity) {
            appContext.getActivity(MainActivity.class).updateUserInfo(new Runnable() {
                @Override
                public void run() {
                    if (myFragment != null) {
                        myFragment.userDataInView();
                    }
                }
            });
            appContext.getActivity(MainActivity.class).hideBanner();
        }
    }
}
