/*
 * Base activity that puts each subclass layout inside a shared navigation frame. setContentView
 * picks a frame layout based on which drawer fragments the subclass supplies, initBase looks up
 * the frame's elements and sets up the status bar and drawers, and then the subclass layout is
 * inflated into the container. The title bar is created on the first showNavBar call, and the
 * title and button setters do nothing until then. The transition animation type is a static value
 * shared by every instance: starts read it, and finish uses it and then resets it to the default.
 */
package com.valsanor.scanner.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.valsanor.scanner.R;

import java.lang.reflect.Method;

import max.main.UiElement;
import max.main.android.activity.BaseActivity;
import max.main.android.widget.TitleBar;
import max.main.manager.SoftInputAdjuster;

public abstract class NavBarActivity extends BaseActivity {
    /**
     * Default animation type, which the static value returns to whenever restoreAnimateType runs.
     */
    public static final int ANIMATE_TYPE = 8;
    static final boolean STATUS_BAR_TEXT_COLOR_DARK = true;
    /**
     * Static, so a setAnimateType call from any activity changes the animation of the next start
     * or finish in every NavBarActivity.
     */
    static int animateType = ANIMATE_TYPE;
    UiElement drawerMainLayout;
    UiElement container;
    UiElement navTitleBar;
    UiElement navTitleBarContainer;
    UiElement mainContainer;
    UiElement llMainBox;
    UiElement llMainBg;
    UiElement topAdContainer;
    /**
     * -1 means no type has been captured for this instance, so getCurrentAnimateType falls back to
     * the shared static value.
     */
    int currentAnimateType = -1;
    boolean isLoadNavBar = false;
    protected ImmersionBar mImmersionBar;
    UiElement rlFullContent;

    private long exitTime = 0;
    boolean isPressBackTwiceFinishApp = false;

    public NavBarActivity() {
    }

    private int getCurrentAnimateType() {
        return currentAnimateType == -1 ? animateType : currentAnimateType;
    }

    public static void restoreAnimateType() {
        animateType = ANIMATE_TYPE;
    }

    public static void setAnimateType(int type) {
        animateType = type;
    }

    /**
     * Copies the shared type into this instance and then resets the shared one, so later changes
     * made by other activities don't change how this one finishes.
     */
    private void setCurrentAnimateType() {
        currentAnimateType = animateType;
        NavBarActivity.restoreAnimateType();
    }

    public void confirmFinish() {
        // exitTime starts at 0, so the first press always shows the toast. Example: a press at t
        // stores t, a second press at t+1500 finishes, and a press at t+2500 shows the toast
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            appContext.toast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        appContext.activityAnimateType(getCurrentAnimateType(), true);
        if (isPressBackTwiceFinishApp) {
            setAnimateType(5);
        }
        super.finish();
        // The shared type is reset after finishing, so the next start uses the default 8 unless
        // something sets it again.
        NavBarActivity.restoreAnimateType();
    }

    @SuppressWarnings({ "rawtypes" })
    public int[] getAccurateScreenDpi() {
        int[] realWidthAndHeight = new int[2];
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realWidthAndHeight[0] = dm.widthPixels;
            realWidthAndHeight[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realWidthAndHeight;
    }

    public DrawerLayout getDrawerLayout() {
        if (drawerMainLayout != null) {
            return drawerMainLayout.toView(DrawerLayout.class);
        }
        return null;
    }

    /**
     * 获取主内容区
     */
    public UiElement getFullContent() {
        return rlFullContent;
    }

    /**
     * Returns no left drawer by default. Subclasses override this and getRightFragment, and
     * together they decide which frame layout setContentView uses.
     */
    public Fragment getLeftFragment() {
        return null;
    }

    /**
     * 取得导航栏 TitleBar 对象
     */
    public TitleBar getNavBar() {
        // navTitleBar is only assigned by showNavBar, so this and hideNavBar need showNavBar to
        // have been called first.
        return navTitleBar.toNavBar();
    }

    /**
     * 防止用户设置字体大小之后，界面会变得很大
     */
    @Override
    public Resources getResources() {
        // Forces fontScale back to 1 so that the system font-size setting doesn't enlarge the
        // layouts. On API 17 and later the resources come from a configuration context. On older
        // versions the existing resources are updated in place.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (config.fontScale != 1.0F) {
            config.fontScale = 1.0F;// 设置正常字体大小的倍数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context coc = createConfigurationContext(config);
                res = coc.getResources();
                // With fontScale at 1 this makes scaledDensity equal to density, for example 3.0
                // and 3.0, so sp sizes match dp sizes.
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }

    public Fragment getRightFragment() {
        return null;
    }

    public void hideNavBar() {
        navTitleBar.visible(View.GONE);
    }

    /**
     * Must run after the frame layout is set, because every lookup here uses ids from that frame.
     * setContentView calls it at that point.
     */
    void initBase() {
        container = appContext.element(R.id.container);
        navTitleBarContainer = appContext.element(R.id.navTitleBarContainer);
        mainContainer = appContext.element(R.id.mainContainer);
        llMainBox = appContext.element(R.id.ll_main_box);
        llMainBg = appContext.element(R.id.ll_main_bg);
        topAdContainer = appContext.element(R.id.topAdContainer);
        rlFullContent = appContext.element(R.id.rl_full_content);
        drawerMainLayout = appContext.element(R.id.drawer_main_layout);

        // Immersive path: resizes the main box for the soft keyboard, paints the background black,
        // makes the bars transparent with dark status-bar text, and adds the translucent-status
        // flag on API 19 and later. Otherwise, API 23 and later only get light status-bar styling.
        if (isImmerseStatus()) {
            SoftInputAdjuster.attach(llMainBox.toView());
            if (STATUS_BAR_TEXT_COLOR_DARK) {
                llMainBg.toView().setBackgroundColor(appContext.util().getColorHelper().parse("#000"));
            }
            mImmersionBar = ImmersionBar.with(this).transparentBar().keyboardEnable(true);
            if (STATUS_BAR_TEXT_COLOR_DARK) {
                mImmersionBar.statusBarDarkFont(true);
            }
            mImmersionBar.init();
            if(Build.VERSION.SDK_INT >=19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Drawer fragments are only placed when the frame has a drawer layout. The transaction is
        // committed even if neither getter supplied a fragment.
        if (drawerMainLayout != null) {
            Fragment leftFragment = getLeftFragment();
            FragmentTransaction transaction = appContext.supportFragmentManager().beginTransaction();
            if (leftFragment != null) {
                transaction.replace(R.id.left_drawer, leftFragment);
            }
            Fragment rightFragment = getRightFragment();
            if (rightFragment != null) {
                transaction.replace(R.id.right_drawer, rightFragment);
            }
            transaction.commit();
        }
    }

    /**
     * Subclasses return false to skip the immersive setup. This also decides which padding
     * showNavBar(title, showBack) applies.
     */
    public boolean isImmerseStatus(){
        return true;
    }

    public boolean isPressBackTwiceFinishApp() {
        return isPressBackTwiceFinishApp;
    }

    /**
     * Creates the title bar, adds it to its container and styles it. The background comes from
     * bgRes, and the title and right-text colors are fixed.
     */
    void loadNavBar(int bgRes) {
        navTitleBar = appContext.element(new TitleBar(this));
        navTitleBarContainer.add(navTitleBar);
        navTitleBar.toNavBar().setBackgroundResource(bgRes);
        navTitleBar.toNavBar().setTitleColorRes(R.color.colorNavBarTextDark);
        navTitleBar.toNavBar().setRightTextColorRes(R.color.colorNavBarTextDark);
        navTitleBar.toNavBar().applyStatusBarPadding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            // ImmersionBar 3.x releases itself with the activity's lifecycle; no destroy() is needed.
            mImmersionBar = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only consumed when double-press exit is enabled. In every other case the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isPressBackTwiceFinishApp) {
                confirmFinish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResId) {
        int layoutBaseResId;
        // Left only uses sliding_left, right only uses sliding_right, both use sliding, and
        // neither uses normal.
        if (getLeftFragment() == null && getRightFragment() != null) {
            layoutBaseResId = R.layout.activity_navigation_sliding_right;
        } else if (getLeftFragment() != null && getRightFragment() == null) {
            layoutBaseResId = R.layout.activity_navigation_sliding_left;
        } else if (getLeftFragment() != null && getRightFragment() != null) {
            layoutBaseResId = R.layout.activity_navigation_sliding;
        } else {
            layoutBaseResId = R.layout.activity_navigation_normal;
        }
        super.setContentView(layoutBaseResId);
        initBase();
        // The subclass layout is inflated into container last, because initBase has to assign
        // container first.
        appContext.layoutInflateResId(layoutResId, container.toView(ViewGroup.class));
    }

    public void setNavBarTitle(String title) {
        // Silently does nothing until showNavBar has loaded the bar.
        if (isLoadNavBar) {
            navTitleBar.toNavBar().setTitle(title);
        }
    }

    public void setPressBackTwiceFinishApp(boolean pressBackTwiceFinishApp) {
        isPressBackTwiceFinishApp = pressBackTwiceFinishApp;
    }

    public void showNavBar() {
        if (!isLoadNavBar) {
            // The bar is built only once, with the primary color as its background. Later calls
            // only make it visible again.
            loadNavBar(R.color.colorPrimary);
            isLoadNavBar = true;
        }
        navTitleBar.visible(View.VISIBLE);
    }

    public void showNavBar(String title) {
        showNavBar();
        setNavBarTitle(title);
    }

    public void showNavBar(String title, boolean showBack) {
        showNavBar();
        setNavBarTitle(title);
        if (showBack) {
            showNavBarBack();
        }

        // Non-immersive screens reset the toolbar padding, while immersive ones re-apply the
        // status-bar padding so the bar clears the transparent status bar.
        if (!isImmerseStatus()) {
            getNavBar().resetToolbarPadding();
        } else {
            getNavBar().applyStatusBarPadding();
        }
    }

    public void showNavBarBack() {
        if (isLoadNavBar) {
            navTitleBar.toNavBar().setLeftIcon(R.mipmap.nav_icon_back_dark);
            // The back icon calls finish(), so the finish animation and animate-type reset run as
            // they do for any other finish.
            navTitleBar.toNavBar().setLeftIconClickListener(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement e) {
                    finish();
                }
            });
        }
    }

    public void showNavBarLeftButton(int resId, UiElement.ClickListener listener) {
        if (isLoadNavBar) {
            navTitleBar.toNavBar().setLeftIcon(resId);
            navTitleBar.toNavBar().setLeftIconClickListener(listener);
        }
    }

    public void showNavBarRightButton(int resId, UiElement.ClickListener listener) {
        if (isLoadNavBar) {
            navTitleBar.toNavBar().setRightIcon(resId);
            navTitleBar.toNavBar().setRightIconClickListener(listener);
        }
    }

    /**
     * Uses the shared static type, so a setAnimateType call made before this picks the transition.
     */
    public void startActivityAnimate(Intent intent) {
        appContext.startActivity(intent, animateType);
    }

    public void startActivityAnimate(Class<?> clazz) {
        appContext.startActivity(clazz, animateType);
    }

    public void startActivityResultAnimate(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        // The animation is applied after startActivityForResult, through a separate call to
        // appContext.
        appContext.activityAnimateType(animateType);
    }

    public void startActivityResultAnimate(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
        appContext.activityAnimateType(animateType);
    }
}
