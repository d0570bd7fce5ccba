/*
 * The home screen, with a banner above a six-tab bar, where each tab is a fragment. The other
 * screens reach it through the public methods: showBanner and hideBanner toggle the banner,
 * showMyDocument switches tabs, and updateUserInfo refreshes the signed-in session before running
 * a follow-up step.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.fragment.main.HomeTabHomeFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabJiqiaoListFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabLessonFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabMainFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabMyFragment;
import com.valsanor.scanner.app.fragment.main.HomeTabResourceFragment;
import com.valsanor.scanner.app.view.ui.HomeBannerView;

import java.util.ArrayList;

import app.service.UserAuthManager;
import max.main.android.widget.tab.MTabBarLayout;

/**
 * The main screen that LaunchActivity opens: the home tabs under the banner.
 */
public class MainActivity extends BaseFeatureActivity {

    /**
     * Position of the cloud documents tab (HomeTabMainFragment).
     */
    static final int TAB_DOCUMENT = 1;

    Element hbv_banner;
    Element tab_bar_main;

    @Override
    protected int onLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInit() {
        // The tabs hide or retitle the nav bar, so it must exist before they start.
        showNavBar(getString(R.string.app_name));
        // A single back press does not close the app from here.
        setPressBackTwiceFinishApp(true);
        // The list order sets each tab's position: index 0 is home, and the index-1 entry is the
        // one TAB_DOCUMENT selects.
        ArrayList<CustomTabEntity> items = new ArrayList<>();
        items.add(new MTabBarLayout.TabItem("首页", 0, 0, new HomeTabHomeFragment()));
        // Must stay at index 1, because showMyDocument selects this tab through TAB_DOCUMENT;
        // reordering the list means updating that constant.
        items.add(new MTabBarLayout.TabItem("文档", 0, 0, new HomeTabMainFragment()));
        items.add(new MTabBarLayout.TabItem("课程", 0, 0, new HomeTabLessonFragment()));
        items.add(new MTabBarLayout.TabItem("技巧", 0, 0, new HomeTabJiqiaoListFragment()));
        items.add(new MTabBarLayout.TabItem("资源", 0, 0, new HomeTabResourceFragment()));
        items.add(new MTabBarLayout.TabItem("我的", 0, 0, new HomeTabMyFragment()));
        // The fragments are handed to the activity's own fragment manager, which hosts the tabs.
        tab_bar_main.toView(MTabBarLayout.class).setup(getSupportFragmentManager(), items);
        // The banner starts loading its content as soon as the screen is set up.
        hbv_banner.toView(HomeBannerView.class).load();
    }

    public void showBanner() {
        hbv_banner.visible(View.VISIBLE);
    }

    public void hideBanner() {
        // GONE removes the banner from layout, so the content below moves up; INVISIBLE would keep
        // its space.
        hbv_banner.visible(View.GONE);
    }

    public void showMyDocument() {
        tab_bar_main.toView(MTabBarLayout.class).setCurrentItem(TAB_DOCUMENT);
    }

    /**
     * Reloads the signed-in user from the server, then runs done (which may be null).
     */
    public void updateUserInfo(Runnable done) {
        UserAuthManager userAuthManager = UserAuthManager.create(appContext);
        // When nobody is signed in, done is never run.
        if (!userAuthManager.isLoggedIn()) {
            return;
        }
        userAuthManager.refreshSession(response -> {
            // done runs only after a successful refresh; a failed one ends silently.
            if (done != null && response.isSuccess()) {
                done.run();
            }
        });
    }
}
