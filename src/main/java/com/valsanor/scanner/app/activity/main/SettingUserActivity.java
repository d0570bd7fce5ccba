/*
 * Account-and-security screen that shows the logged-in user's avatar, nickname, email and phone,
 * and sends each row to its own editing screen. onInit sets the fixed click handlers. onResume
 * re-checks login and reruns loadUser on each resume, so values changed on the sub-screens appear
 * when the user comes back. An avatar change runs photo, then uploadAvatarFromBitmap, then a
 * session refresh, then loadUser, with the loading overlay kept open across the upload and the
 * refresh.
 */
package com.valsanor.scanner.app.activity.main;

import android.net.Uri;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.UserModel;

import app.callback.ResultCallback;
import app.dialog.DialogHelper;
import app.result.Response;
import app.service.AccountService;
import app.service.PhotoSelector;
import app.service.UserAuthManager;

public class SettingUserActivity extends BaseFeatureActivity {

    Element rl_action_avatar;
    Element iv_avatar;
    Element ll_password;
    Element rl_action_nickname;
    Element tv_nickname;
    Element rl_action_phone;
    Element tv_phone;
    Element rl_action_email;
    Element tv_email;
    Element rl_action_password;
    Element rl_action_delete_user;
    Element rl_action_change_user;
    Element rl_action_logout;

    /**
     * Starts the screen only when requireLogin returns true, and uses the static curr_max because
     * no instance exists yet.
     */
    public static void open() {
        if (UserAuthManager.create(curr_max).requireLogin()) {
            curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(SettingUserActivity.class);
        }
    }

    void loadUser() {
        UserModel user = UserAuthManager.create(appContext).getUser();
        // With no user it finishes before touching any view.
        if (user == null) {
            finish();
            return;
        }
        // The password row is hidden and gets a do-nothing click handler only when both email and
        // mobile are empty. For example, a user with only an email sees the row, and it opens
        // SettingPasswordActivity.
        if (appContext.util().getStringHelper().isEmpty(user.getEmail())
                && appContext.util().getStringHelper().isEmpty(user.getMobile())) {
            ll_password.visible(View.GONE);
            rl_action_password.click(e -> {

            });
        } else {
            ll_password.visible(View.VISIBLE);
            rl_action_password.click(e -> {
                SettingPasswordActivity.open();
            });
        }
        loadAvatar(iv_avatar, user.getAvatar());
        tv_nickname.text(user.getNickName());
        // A bound email or phone is shown in the accent colour. An empty one shows placeholder
        // text in grey #999.
        if (appContext.util().getStringHelper().isNotEmpty(user.getEmail())) {
            tv_email.text(user.getEmail());
            tv_email.textColor(appContext.util().getColorHelper().parse("#dd9c2b"));
        } else {
            tv_email.text("未绑定");
            tv_email.textColor(appContext.util().getColorHelper().parse("#999"));
        }
        if (appContext.util().getStringHelper().isNotEmpty(user.getMobile())) {
            tv_phone.text(user.getMobile());
            tv_phone.textColor(appContext.util().getColorHelper().parse("#dd9c2b"));
        } else {
            tv_phone.text("未绑定");
            tv_phone.textColor(appContext.util().getColorHelper().parse("#999"));
        }

    }


    @Override
    protected int onLayout() {
        return R.layout.activity_setting_user;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If the user logged out while this screen was in the background, it closes through
        // finishActivity(0) instead of reading a missing user.
        if (!UserAuthManager.create(appContext).isLoggedIn()) {
            appContext.finishActivity(0);
        } else {
            loadUser();
        }
    }

    @Override
    protected void onInit() {
        showNavBar("账号与安全", true);
        rl_action_avatar.click(e -> {
            photo();
        });
        rl_action_nickname.click(e -> {
            SettingNicknameActivity.open();
        });
        rl_action_email.click(e -> {
            // The email and phone rows open the same SettingAccountActivity and differ only in the
            // code passed, 420 for email and 410 for phone.
            SettingAccountActivity.open(420);
        });
        rl_action_phone.click(e -> {
            SettingAccountActivity.open(410);
        });
        rl_action_delete_user.click(e -> {
            DeleteAccountActivity.open();
        });
        rl_action_logout.click(e -> {
            // The event is logged before the confirm dialog, so a cancelled logout is still
            // counted.
            StatisticsManager.getInstance(appContext).onEvent("22", "点击我的页面接错账号绑定");
            appContext.confirm("退出后将无法使用部分功能，确定要退出吗？", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    // Confirming logs out and closes this screen. The second listener is the
                    // cancel branch and does nothing.
                    UserAuthManager.create(appContext).logout();
                    finish();
                }
            }, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {

                }
            });
        });
        rl_action_change_user.click(e -> {
            LoginActivity.open();
        });
    }


    /**
     * The cropper is fixed at a 1:1 aspect ratio, so the avatar comes back square. A failed pick
     * shows the response message as a toast.
     */
    void photo() {
        PhotoSelector.CropOptions options = new PhotoSelector.CropOptions();
        options.setCropping(true);
        options.setAspectRatioX(1);
        options.setAspectRatioY(1);
        PhotoSelector.newInstance(appContext).showPickDialog(options, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    Uri path = response.getData(Uri.class);
                    uploadAvatarFromBitmap(path);
                } else {
                    appContext.toast(response.getMessage());
                }
            }
        });
    }

    void uploadAvatarFromBitmap(Uri bitmap) {
        // A null Uri raises an alert and skips the upload entirely.
        if (bitmap != null) {
            openLoading();
            AccountService.create(appContext).uploadAvatar(bitmap, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    if (response.isSuccess()) {
                        // The session is refreshed before loadUser so that getUser returns the new
                        // avatar rather than the cached one.
                        UserAuthManager.create(appContext).refreshSession(new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                // The loading overlay closes whether or not the refresh succeeded,
                                // and loadUser runs in both cases.
                                closeLoading();
                                loadUser();
                            }
                        });
                    } else {
                        appContext.toast(response.getMessage());
                        // On upload failure the overlay is closed after the toast. No refresh or
                        // reload happens.
                        closeLoading();
                    }
                }
            });
        } else {
            appContext.alert("图片获取失败！");
        }
    }
}
