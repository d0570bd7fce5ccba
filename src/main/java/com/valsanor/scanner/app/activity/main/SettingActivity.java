/*
 * Drives the settings screen, which shows the cache size, a cache on/off switch, the app version,
 * a version check and, for a signed-in user, the avatar and account actions. onInit fills the
 * views and attaches most listeners once. updateUser runs both in onInit and on every onResume, so
 * the account section follows the login state after the user returns from other screens. Each
 * update method reads current state from the cache cleaner, AppPropManager or UserAuthManager and
 * writes it into the Element fields, which SettingActivity$MBinder assigns. Because they read
 * fresh state each time, they can be called again after any change.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.Dialog;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.dialog.main.UpdateVersionDialog;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.UserModel;

import app.model.AppConfigModel;
import app.result.Response;
import app.service.UserAuthManager;
import ui.dialog.ActionSheetDialog;
import app.dialog.DialogHelper;
import max.main.UiElement;
import app.callback.ResultCallback;

public class SettingActivity extends BaseFeatureActivity {
    /**
     * Starts this screen through the inherited open helper, with no login check.
     */
    public static void open() {
        open(SettingActivity.class);
    }

    /**
     * The item and cancel handlers read this field when clicked. By then it holds the sheet from
     * the latest tap, so each handler can dismiss the sheet it belongs to.
     */
    ActionSheetDialog actionSheetDialog ;
    Element iv_avatar;
    Element ll_action_cache2;
    Element ll_user;
    Element ll_user_setting;
    Element rl_action_cache;
    Element rl_action_cache2;
    Element rl_action_change_user;
    Element rl_action_check_version;
    Element rl_action_logout;
    Element rl_action_setting_user;
    Element rl_action_switch_cache;
    Element tv_app_version;
    Element tv_cache;
    Element tv_cache2;
    Element tv_switch_cache;

    @Override
    protected void onInit() {
        showNavBar("设置", true);
        updateUser();
        updateCacheSize();


        // One listener is shared by both cache rows, so they run the same confirm flow. Which
        // cache row the user sees depends on the login state handled in updateUser.
        UiElement.ClickListener clickListener = new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                // Refreshes the first size label before asking, so the figure the user confirms
                // against is current. Only tv_cache is updated here; tv_cache2 waits for
                // updateCacheSize.
                tv_cache.text(appContext.util().getCacheCleaner().getCacheSize(appContext.getContext()));
                appContext.confirm("清理后缓存的图片视频将会被删除，确定要清除缓存吗？", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Clearing and the size refresh that follows run only on confirm. The
                        // cancel listener below is empty, so cancelling leaves the cache
                        // untouched.
                        appContext.util().getCacheCleaner().clearCache(appContext.getContext());
                        updateCacheSize();
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            }
        };

        rl_action_cache2.click(clickListener);
        rl_action_cache.click(clickListener);
        // Prefixes a V to whatever appVersion returns, so for example 2.3.1 is shown as V2.3.1.
        tv_app_version.text("V" + appContext.appVersion());

        // Each tap builds a new action sheet. Both items write the flag through AppPropManager,
        // repaint the label and then dismiss; cancel only dismisses.
        rl_action_switch_cache.click(element -> {
            actionSheetDialog = ActionSheetDialog.create(appContext).addItem("打开", view -> {
                AppPropManager.create(appContext).setEnableCache(true);
                updateEnableCache();
                actionSheetDialog.dismiss();
            }).addItem("关闭", view -> {
                AppPropManager.create(appContext).setEnableCache(false);
                updateEnableCache();
                actionSheetDialog.dismiss();
            }).setCancelListener(view -> {
                actionSheetDialog.dismiss();
            }).build();
        });

        // Paints the switch label once at start-up; after that, only the sheet items repaint it.
        updateEnableCache();

        rl_action_check_version.click(element -> {
            openLoading();
            // Passes true to loadConfig. The callback closes the loading overlay opened above
            // before it looks at the outcome.
            AppManager.instance(appContext).loadConfig(true ,new ResultCallback() {
                @Override
                public void onResult(Response result) {
                    closeLoading();
                    if( result.isSuccess() ){
                        AppConfigModel model = result.getData(AppConfigModel.class);
                        // Any non-zero comparison, in either direction, opens the update dialog.
                        // Only a result of exactly 0 gives the up-to-date toast.
                        int compare = AppManager.instance(appContext).compareVersion(model);
                        if (compare != 0) {
                            Dialog dialog = new UpdateVersionDialog(appContext.getContext());
                            // The update dialog can't be cancelled by the user, so it stays up
                            // until it is closed through its own controls.
                            dialog.setCancelable(false);
                            dialog.show();
                            return;
                        }else{
                            appContext.toast("已经是最新版本");
                        }
                    }else{
                        // Every failed load, whatever its cause, gives the same failure toast.
                        appContext.toast("版本获取失败");
                    }
                }
            });
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResume() {
        // Re-runs updateUser after the user returns from the login or user-settings screens this
        // activity opens, since either may have changed the session or avatar.
        super.onResume();
        updateUser();
    }

    /**
     * Asks the cache cleaner once per label, so both labels show the size at the moment of the
     * call. The result goes straight to text in whatever format getCacheSize returns.
     */
    void updateCacheSize() {
        tv_cache.text(appContext.util().getCacheCleaner().getCacheSize(appContext.getContext()));
        tv_cache2.text(appContext.util().getCacheCleaner().getCacheSize(appContext.getContext()));
    }

    /**
     * Reads the cache flag fresh on each call, so the label text and color always match what
     * AppPropManager holds at that moment.
     */
    void updateEnableCache(){
        if(AppPropManager.create(appContext).isEnableCache()){
            tv_switch_cache.text("已开启");
            tv_switch_cache.textColor(appContext.util().getColorHelper().parse("#dd9c2b"));
        }else{
            tv_switch_cache.text("已关闭");
            tv_switch_cache.textColor(appContext.util().getColorHelper().parse("#999"));
        }
    }

    /**
     * Shows the account section and hides the cache2 row when logged in, and the reverse when
     * logged out. The three account click handlers are registered again on every call.
     */
    void updateUser() {
        if (UserAuthManager.create(appContext).isLoggedIn()) {
            ll_user.visible(View.VISIBLE);
            ll_user_setting.visible(View.VISIBLE);
            ll_action_cache2.visible(View.GONE);

            UserModel user = UserAuthManager.create(appContext).getUser();

            // The avatar is loaded only when a user model is present; otherwise iv_avatar keeps
            // what it showed before.
            if(user != null){
                loadAvatar(iv_avatar, user.getAvatar());
            }

            // Handlers are reassigned on each call, so after logout the else branch below replaces
            // them with no-ops.
            rl_action_setting_user.click(element -> {
                SettingUserActivity.open();
            });

            rl_action_change_user.click(element -> {
                LoginActivity.open();
            });

            rl_action_logout.click(element -> {
                // Logs the event before the confirm dialog appears, so the tap is counted even if
                // the user then cancels.
                StatisticsManager.getInstance(appContext).onEvent("22","点击我的页面接错账号绑定");
                appContext.confirm("退出后将无法使用部分功能，确定要退出吗？", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        UserAuthManager.create(appContext).logout();
                        // Calling updateUser right after logout switches the screen to the
                        // logged-out branch at once, without waiting for onResume.
                        updateUser();
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            });

        } else {

            ll_action_cache2.visible(View.VISIBLE);
            ll_user.visible(View.GONE);
            ll_user_setting.visible(View.GONE);

            // These empty listeners overwrite the logged-in handlers, so while signed out the rows
            // no longer open screens or log out.
            rl_action_setting_user.click(element -> {
            });

            rl_action_change_user.click(element -> {
            });

            rl_action_logout.click(element -> {
            });
        }


    }
}
