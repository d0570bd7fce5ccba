/*
 * Base activity for feature screens. It gates actions behind login, VIP and server-checked
 * free-use rules, and asks for storage and camera permissions differently below and from Android
 * 11. It runs app-store rating prompts and checks for a rating reward when the user returns, and
 * it sets the window bars and the loading view. State is shared across calls in three places.
 * goAppStoreRating stores a timestamp that the next onResume reads once and then clears. The two
 * back-press flags are read by onKeyDown and finish. The static curr_max is replaced on every
 * resume and is used by open.
 */
package com.valsanor.scanner.app.activity.base;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.main.CoinRechargeActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.app.activity.main.LoginActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.VipActivity;
import com.valsanor.scanner.app.view.main.CustomLoadingView;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.model.prop.UserModel;

import app.model.FreeFlagModel;
import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.ImageUploader;
import app.service.StoreGradeLoader;
import app.service.UserAuthManager;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.activity.BaseActivity;
import max.main.manager.LoadingManager;

import app.dialog.DialogHelper;
import ui.Session;
import app.callback.ResultCallback;
import app.util.TaskExecutor;

// 通用Activity
abstract public class BaseFeatureActivity extends NavBarActivity {
    /**
     * Measured in seconds: onResume turns the elapsed milliseconds into seconds by dividing by
     * 1000d and compares that with this value. Only returns from the store at or past this value
     * count as a rating.
     */
    static final int APP_STORE_RATING_WAIT_TIME = 10; // 应用商店评分等待时长
    /**
     * Replaced with a new AppContext for this activity in every onResume, so it points at the most
     * recently resumed subclass instance. The static open dereferences it and throws a
     * NullPointerException if no such activity has resumed yet.
     */
    public static AppContext curr_max;

    /**
     * Non-null only between goAppStoreRating (for a logged-in user) and the next onResume, which
     * reads the timestamp once and clears it before acting on it.
     */
    Calendar appRatingCalendar;

    /**
     * Called from onResume. onSuccess fires after a successful store-grade request, and the
     * listener is then set to null. onFail fires when the user came back too early, and the
     * listener stays registered in that case.
     */
    AppStoreRatingListener onAppStoreRatingListener;
    /**
     * When true, the back key goes to confirmFinish, and finish selects animate type 5.
     */
    boolean isPressBackTwiceFinishApp = false;
    /**
     * When true, the back key shows the rate-or-exit dialog. setPressBackReviewFinishApp turns
     * this flag off in favour of the twice flag once the rating prompt has been recorded as done.
     */
    boolean isPressBackReviewFinishApp = false;
    /**
     * Per-instance counter. confirmGoAppStoreRating increments it on every call, and it is reset
     * to 0 when the user postpones the rating dialog.
     */
    int count = 0;

    /**
     * Starts cls from the NavBarActivity that curr_max wraps, which is the last resumed activity,
     * not necessarily the instance it is called on.
     */
    public static void open(Class cls) {
        curr_max.getActivity(NavBarActivity.class).startActivityAnimate(cls);
    }

    // 检查Excel表格免费使用
    public void checkExcelFreeUse(Runnable runnable) {
        // Applies the defaults: key "open_excel", no finish after the prompt, and the standard VIP
        // upsell message.
        checkExcelFreeUse(runnable, "open_excel",false,"您的免费使用次数已过，开通VIP后永久免费！");
    }

    // 检查Excel表格免费使用
    public void checkExcelFreeUse(Runnable runnable, String key, boolean isFinish, String message) {
        // A null runnable ends the check before any dialog, loading view or network request.
        if (runnable == null)
            return;

        AppManager.instance(appContext);
        UserAuthManager userAuthManager = UserAuthManager.create(appContext);

        // 已登录
        if (userAuthManager.isLoggedIn()) {
            // A user with either VIP flag (isNvip or isVip) runs the action at once. Only a user
            // with neither flag goes to op, which asks the server whether this key is still free.
            UserModel user = userAuthManager.getUser();
            // 非VIP用户则验证免费次数
            if (!user.isNvip() && !user.isVip()) {
                op(runnable, isFinish, key, message, userAuthManager);
            } else {
                // VIP用户，执行
                runnable.run();
            }
        } else {
            // A logged-out user gets an alert. Confirming it opens login and, if isFinish is set,
            // also closes this screen.
            appContext.alert("登录后才可以使用！", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    LoginActivity.open();
                    if (isFinish) {
                        finish();
                    }
                }
            });
        }
    }

    // 检查Excel表格免费使用
    public void checkExcelFreeUse(Runnable runnable, boolean finish) {
        // Passes a null message on to the three-argument variant, which reaches op's VIP alert
        // unchanged.
        checkExcelFreeUse(runnable, finish, null);
    }

    // 检查Excel表格免费使用
    public void checkExcelFreeUse(Runnable runnable, boolean finish, String message) {
        // Fixes the key to "open_excel" and keeps the caller's finish flag and message.
        checkExcelFreeUse(runnable, "open_excel", finish,message);
    }

    // 检查Excel表格免费使用
    public void checkExcelFreeUse(String key, Runnable runnable) {
        // Same defaults as the single-argument variant, but with a caller-chosen key for the
        // server free-use lookup.
        checkExcelFreeUse(runnable, key, false,"您的免费使用次数已过，开通VIP后永久免费！");
    }

    // 检查OCR免费使用
    public void checkOCRFreeUse(final Runnable runnable, final String key, final boolean isFinish, String msg) {

        // A null runnable returns at once, with no loading view and no session refresh.
        if (runnable == null) {
            return;
        }

        final AppManager appManager = AppManager.instance(appContext);
        final UserAuthManager userAuthManager = UserAuthManager.create(appContext);

        // 已登录
        if (userAuthManager.isLoggedIn()) {
            final UserModel user = userAuthManager.getUser();
            // 非VIP用户验证免费次数
            if (!user.isNvip() && !user.isVip()) {
                // Non-VIP users go through the same server free-use check as the Excel path, using
                // the given key.
                op(runnable, isFinish, key, msg, userAuthManager);
            } else {
                final UserAuthManager userAuth = UserAuthManager.create(appContext);
                // VIPs with unlimited OCR run the action at once. Other VIPs first have their
                // remaining count read after a session refresh.
                if (appManager.isOcrUnlimited()) {
                    runnable.run();
                } else {
                    appContext.openLoading();
                    //刷新用户信息
                    userAuth.refreshSession(new ResultCallback() {
                        @Override
                        public void onResult(Response result) {
                            appContext.closeLoading();
                            final int ocrNum = userAuth.getUser().getOcrNum();
                            // Example: an ocrNum of 3 shows a confirm dialog naming 3 remaining
                            // uses, and the action runs only if the user confirms. A count of 0 or
                            // below opens the three-button dialog instead.
                            if (ocrNum > 0) {
                                //提示剩余识别次数
                                appContext.confirm("尊敬的VIP，您还剩余" + ocrNum + "次识别次数，是否继续？", new DialogHelper.ButtonClickListener() {
                                    @Override
                                    public void onClick() {
                                        runnable.run();
                                    }
                                }, new DialogHelper.ButtonClickListener() {
                                    // Declining the confirm leaves the action unrun and gives no
                                    // further feedback.
                                    @Override
                                    public void onClick() {

                                    }
                                });
                            } else {
                                // Not-cancelable is not set here, so the dialog can be dismissed.
                                // Of its three buttons, only the positive one can lead to running
                                // the action.
                                new AlertDialog
                                        .Builder(appContext.getContext())
                                        .setTitle("尊敬的VIP：")
                                        .setMessage("您的识别次数已耗尽，您可以消耗" + "100" + "学习币继续识别！")
                                        .setPositiveButton("消耗100学习币", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                appContext.openLoading();
                                                ImageUploader imageUploader = ImageUploader.create(appContext);
                                                imageUploader.fetchSettings(new ResultCallback() {
                                                    @Override
                                                    public void onResult(Response result) {
                                                        // The loading view closes before the result is
                                                        // checked. The action runs only when fetchSettings
                                                        // reports success; otherwise the response message is
                                                        // shown as a toast.
                                                        appContext.closeLoading();
                                                        if (result.isSuccess()) {
                                                            runnable.run();
                                                        } else {
                                                            appContext.toast(result.getMessage());
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                        .setNeutralButton("充值学习币", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opening the recharge or task screen never runs the
                                                // action, so the user has to trigger the feature
                                                // again afterwards.
                                                CoinRechargeActivity.open();
                                            }
                                        })
                                        .setNegativeButton("做任务免费领取学习币", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                CoinTaskActivity.open();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
                }
            }
        } else {
            // Same login alert as the Excel path. isFinish also closes this screen after login
            // opens.
            appContext.alert("登录后才可以使用！", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    LoginActivity.open();
                    if (isFinish) {
                        finish();
                    }
                }
            });
        }
    }

    // 验证使用
    public void checkUse(Runnable runnable) {

        // Default: stay on this screen and show the VIP-required message.
        checkUse(runnable, false, "开通VIP后才可以使用此功能！");
    }

    // 验证使用
    public void checkUse(final Runnable runnable, final boolean isFinish, String msg) {

        if (runnable == null) {
            return;
        }

        // 已登录
        UserAuthManager userAuthManager = UserAuthManager.create(appContext);
        if (userAuthManager.isLoggedIn()) {
            UserModel user = userAuthManager.getUser();
            // Only isVip is checked here, unlike the free-use checks, which also accept isNvip. A
            // user with only isNvip is sent to VipActivity.
            if (user.isVip()) {
                runnable.run();
            } else {
                appContext.alert(msg, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        VipActivity.open();
                        if (isFinish) {
                            finish();
                        }
                    }
                });
            }
        } else {
            appContext.alert("登录后才可以使用！", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    LoginActivity.open();
                    if (isFinish) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Drops the pending store-return timestamp. The next onResume then skips the reward check and,
     * outside MainActivity, rolls the random prompt instead.
     */
    void clearAppStoreRating() {
        appRatingCalendar = null;
    }

    // 关闭加载
    public void closeLoading() {
        appContext.closeLoading();
    }

    // 确认开启权限
    public void confirmEnablePermission(String message, final Runnable runnable) {
        // Both buttons run the runnable, so the caller continues either way. "设置" first opens this
        // app's details page in system settings.
        appContext.confirm("", message, "设置", "取消", new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {
                gotoAppDetailIntent();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    // 确认开启存储和相机权限
    public void confirmEnableStorageAndCameraPermission() {
        // No follow-up runnable, so nothing runs after either button.
        confirmEnablePermission("需要开启存储和相机权限才可以使用，您可在设置 > 应用 > 权限中手动开启。", null);
    }

    // 确认开启存储权限
    public void confirmEnableStoragePermission() {

        confirmEnableStoragePermission(null);
    }

    // 确认开启存储权限
    public void confirmEnableStoragePermission(Runnable runnable) {
        confirmEnablePermission("需要开启存储权限才可以使用，您可在设置 > 应用 > 权限中手动开启。", runnable);
    }

    //判断展示应用市场评论
    public void confirmGoAppStoreRating() {
        //自增调用次数
        if (++count % 3 == -1) {
            //随机数
            int percentValue = new Random().nextInt(10) % 10 + 1;
            //随机弹出
            if (percentValue > 9) {
                //验证是否弹过应用市场评论
                AppPropManager appPropManager = AppPropManager.create(appContext);
                // Reached with a 1-in-10 chance: nextInt(10) gives 0..9, the % 10 leaves it
                // unchanged, and +1 maps it to 1..10, so only 10 is greater than 9. The persisted
                // prompted flag then hides the dialog for good once it is true.
                if (!appPropManager.isRatingPrompted()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("应用评价：").setMessage("软件好用吗？去应用商店给一个评分吧！");
                    // Not cancelable, so the user has to pick a button, and both buttons write the
                    // prompted flag.
                    builder.setCancelable(false);
                    builder.setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Recording true after the user agrees stops future random prompts. It
                            // also makes setPressBackReviewFinishApp switch to the plain exit
                            // mode.
                            goAppStoreRating();
                            //更新状态
                            AppPropManager appPropManager = AppPropManager.create(appContext);
                            appPropManager.setRatingPrompted(true);
                        }
                    });
                    builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Postponing resets the counter and writes false, so the random prompt
                            // can appear again on later resumes.
                            count = 0;
                            //更新状态
                            AppPropManager appPropManager = AppPropManager.create(appContext);
                            appPropManager.setRatingPrompted(false);
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Either back-press mode selects animate type 5 before the normal finish. This applies to
        // every finish call, including those from dialog buttons.
        if (isPressBackTwiceFinishApp || isPressBackReviewFinishApp)
            setAnimateType(5);

        super.finish();
    }

    // 获取存储和拍照权限
    public void gainStorageAndTakePhotoPermissions(String message, final ResultCallback callback) {
        // Below Android 11 (R), storage is a runtime permission. From R on, all-files access from
        // Environment.isExternalStorageManager is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

            boolean isPermissionRequested = false;
            // One denied permission is enough to show the alert and then request the whole array
            // in one call. The result of requestPermissions goes to the callback unchanged.
            for (String permission : permissions) {
                // 验证权限
                if (ContextCompat.checkSelfPermission(appContext.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    isPermissionRequested = true;
                    break;
                }
            }

            if (isPermissionRequested) {
                // 确认框
                appContext.alert(message, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        // 申请权限
                        AppManager appManager = AppManager.instance(appContext);
                        appManager.requestPermissions(permissions, new ResultCallback() {
                            @Override
                            public void onResult(Response result) {
                                callback.onResult(result);
                            }
                        });
                    }
                });

            } else {
                // 按流程进行, success通知
                Response response = new Response();
                // When nothing is denied, a code 1 response is built locally, so the caller gets
                // the same callback without any dialog.
                response.setCode(1);
                response.setMessage("用户已经同意获取存储权限");

                callback.onResult(response);
            }
        } else {
            if (Environment.isExternalStorageManager()) {
                // Storage access is already granted, so only the camera check remains, and it
                // keeps the caller's message.
                gainTakePhotoPermissions(message, callback);
            } else {
                // 确认框
                appContext.alert(message, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Opens the system all-files-access page for this package with request
                        // code 555, which the result callback below matches on.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + appContext.packageName());
                        intent.setData(uri);
                        appContext.startActivityResult(intent, 555);

                        // The callback is registered on the BaseActivity found through appContext
                        // and fires when the settings page returns. Results with any other request
                        // code are ignored, and the caller's callback is not called for them.
                        appContext.getActivity(BaseActivity.class).setActivityResult(new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                                if (requestCode == 555) {
                                    if (Environment.isExternalStorageManager()) {
                                        // If access was granted on return, the flow moves on to
                                        // the camera check with its default message, not the
                                        // caller's. If it was not granted, the caller gets a code
                                        // 0 response.
                                        gainTakePhotoPermissions(callback);
                                    } else {
                                        Response response = new Response();
                                        response.setCode(0);
                                        response.setMessage("用户没有获取存储权限");

                                        callback.onResult(response);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    // 获取存储和拍照权限
    public void gainStorageAndTakePhotoPermissions(final ResultCallback callback) {

        // Default message naming both camera and file permissions.
        gainStorageAndTakePhotoPermissions("需要获取相机和读写文件权限！", callback);
    }

    // 获取存储权限
    public void gainStoragePermissions(String message, final ResultCallback callback) {
        // Same version split as the combined method, but only WRITE_EXTERNAL_STORAGE below R, and
        // no camera step on R and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            boolean isPermissionRequested = false;
            for (String permission : permissions) {
                // 验证权限
                if (ContextCompat.checkSelfPermission(appContext.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    isPermissionRequested = true;
                    break;
                }
            }

            if (isPermissionRequested) {
                // 确认框
                appContext.alert(message, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        // 申请权限
                        AppManager appManager = AppManager.instance(appContext);
                        appManager.requestPermissions(permissions, new ResultCallback() {
                            @Override
                            public void onResult(Response result) {
                                callback.onResult(result);
                            }
                        });
                    }
                });

            } else {
                // 按流程进行, success通知
                Response response = new Response();
                response.setCode(1);
                response.setMessage("用户已经同意获取存储权限");

                callback.onResult(response);
            }
        } else {
            if (Environment.isExternalStorageManager()) {
                // 按流程进行, success通知
                Response response = new Response();
                // All-files access is already held, so success is reported at once without an
                // alert.
                response.setCode(1);
                response.setMessage("用户已经同意获取存储权限");

                callback.onResult(response);
            } else {
                // 确认框
                appContext.alert(message, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + appContext.packageName());
                        intent.setData(uri);
                        appContext.startActivityResult(intent, 555);

                        appContext.getActivity(BaseActivity.class).setActivityResult(new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                                // Matches the 555 code used when this method opened the settings
                                // page. If access is still missing, the caller gets a code 0
                                // response.
                                if (requestCode == 555) {
                                    if (Environment.isExternalStorageManager()) {
                                        // 按流程进行, success通知
                                        Response response = new Response();
                                        response.setCode(1);
                                        response.setMessage("用户已经同意获取存储权限");

                                        callback.onResult(response);
                                    } else {
                                        Response response = new Response();
                                        response.setCode(0);
                                        response.setMessage("用户没有获取存储权限");

                                        callback.onResult(response);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    // 获取存储权限
    public void gainStoragePermissions(final ResultCallback callback) {

        // Default message asking for all-files management access.
        gainStoragePermissions("需要允许访问管理所有文件权限！", callback);
    }

    // 获取拍照权限
    public void gainTakePhotoPermissions(String message, final ResultCallback callback) {
        // Used on every Android version. It is also the second stage of
        // gainStorageAndTakePhotoPermissions.
        final String[] permissions = {Manifest.permission.CAMERA};

        boolean isPermissionRequested = false;
        for (String permission : permissions) {
            // 验证权限
            if (ContextCompat.checkSelfPermission(appContext.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                isPermissionRequested = true;
                break;
            }
        }

        if (isPermissionRequested) {
            // 确认框
            appContext.alert(message, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    // 申请权限
                    AppManager appManager = AppManager.instance(appContext);
                    appManager.requestPermissions(permissions, new ResultCallback() {
                        @Override
                        public void onResult(Response result) {
                            callback.onResult(result);
                        }
                    });
                }
            });

        } else {
            // 按流程进行, success通知
            Response response = new Response();
            response.setCode(1);
            // The success message is the same text the storage methods use, so callers tell
            // outcomes apart by the code alone.
            response.setMessage("用户已经同意获取存储权限");

            callback.onResult(response);
        }
    }

    // 获取拍照权限
    public void gainTakePhotoPermissions(final ResultCallback callback) {

        // Default camera-only message. The combined storage method uses this variant after a
        // return from settings.
        gainTakePhotoPermissions("需要获取相机权限！", callback);
    }

    /**
     * Finds this process's name by matching Process.myPid against the running app processes. A
     * null context or no matching pid gives null.
     */
    protected String getProcessName(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }

        return null;
    }

    // 前往应用商店评分
    public void goAppStoreRating() {

        // Only logged-in users get a timestamp, so only they reach the reward request in onResume.
        // For other users any pending timestamp is cleared.
        if (UserAuthManager.create(appContext).isLoggedIn()) {
            appRatingCalendar = appContext.util().getTimeUtils().getCalendar();
        } else {
            clearAppStoreRating();
        }

        // 跳转应用商店
        Uri uri = Uri.parse("market://details?id=" + appContext.packageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK starts the store as a separate task. Coming back from it triggers
        // onResume, where the time spent away is checked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAnimate(intent);
    }

    // 前往应用详情
    public void gotoAppDetailIntent() {

        // Opens this package's system details page, where the user can turn on permissions by
        // hand.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public boolean isPressBackTwiceFinishApp() {

        return isPressBackTwiceFinishApp;
    }

    // 载入头像
    public void loadAvatar(UiElement uiElement, String url) {

        // Passes the default avatar resource to setOffsetX and setOffsetY, along with
        // appContext.px(64) as height and 500 as width. The session is then handed to
        // uiElement.loadImage.
        Session session = new Session(url);
        session.setEnabled(true);
        session.setOffsetX(R.mipmap.avatar_default);
        session.setOffsetY(R.mipmap.avatar_default);
        session.setHeight(appContext.px(64.0F));
        session.setWidth(500);

        uiElement.loadImage(session);
    }

    // 载入网格图片
    public void loadGridImage(UiElement uiElement, String url) {

        // Differs from the list variant only in the height passed to appContext.px: 80 here, 200
        // there.
        Session session = new Session(url);
        session.setVisible(true);
        session.setHeight(appContext.px(80.0F));

        uiElement.loadImage(session);
    }

    // 载入列表图片
    public void loadListImage(UiElement uiElement, String url) {

        Session session = new Session(url);
        session.setVisible(true);
        session.setHeight(appContext.px(200.0F));

        uiElement.loadImage(session);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 更改底部导航栏颜色
        Window window = getWindow();
        // Window.setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(Color.WHITE);
        }

        //加载动画提示
        LoadingManager.LoadingOptions loadingOptions = new LoadingManager.LoadingOptions();
        // Builds the custom loading view with style 0, animated and cancellable, and passes it to
        // appContext.loadingOption on every creation. openLoading builds the same options.
        loadingOptions.setCustomView(new CustomLoadingView(appContext.getContext()));
        loadingOptions.setStyle(0);
        loadingOptions.setAnimated(true);
        loadingOptions.setCancellable(true);
        appContext.loadingOption(loadingOptions);

        // White status and navigation bars with a dark status-bar font, applied after
        // super.onCreate so the window already exists.
        ImmersionBar.with(this)
                .barColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        //当单击返回键发生：
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            //提示退出或退出应用
            if (isPressBackTwiceFinishApp) {
                // Twice mode hands the exit to confirmFinish and consumes the event, so
                // super.onKeyDown does not run.
                confirmFinish();
                return true;
            }

            // Review mode shows a non-cancelable dialog. "去评分" records the prompt, opens the store
            // and finishes; "去意已决" only finishes; "再逛逛" stays. Both finishing paths use animate
            // type 5 because this flag is set.
            if (isPressBackReviewFinishApp) {
                //应用市场提示强弹
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("确认退出：").setMessage("临走之前，麻烦去应用商店给我们一个评分好不好？");
                builder.setNeutralButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //更新状态
                        AppPropManager appPropManager = AppPropManager.create(appContext);
                        appPropManager.setRatingPrompted(true);

                        //前往应用商城评分
                        goAppStoreRating();

                        //退出本界面
                        finish();
                    }
                });
                builder.setPositiveButton("去意已决", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出界面
                        finish();
                    }
                });
                builder.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                return true;
            }
        }
        // Other keys, key-up events, and back presses with neither flag set fall through to the
        // parent handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // On every resume, curr_max is refreshed first. Then either a pending store return is
        // checked, or, outside MainActivity, the random rating prompt is rolled.
        super.onResume();

        // 记录当前上下文
        curr_max = new AppContext(this);

        // 应用评价
        if (appRatingCalendar != null) {
            // Example: a user who left for the store and came back 12.5 s later gets 12500 / 1000d
            // = 12.5, which is at least 10, so the store-grade request runs. Coming back after 8 s
            // shows the failure alert. The timestamp is cleared before branching, so each store
            // visit is checked once.
            double totalSeconds = (appContext.util().getTimeUtils().getCalendar().getTimeInMillis() - appRatingCalendar.getTimeInMillis()) / 1000d;

            clearAppStoreRating();

            if (totalSeconds >= APP_STORE_RATING_WAIT_TIME) {
                // 领取评分学习币
                StoreGradeLoader storeGradeLoader = StoreGradeLoader.create(appContext);
                storeGradeLoader.loadStoreGrade(new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if(response.isSuccess()){
                            //把应用市场评论更新为true
                            AppPropManager appPropManager = AppPropManager.create(appContext);
                            // On success, the prompted flag is written, the listener's onSuccess
                            // runs, and the listener is then dropped. A failed response still
                            // shows a thank-you alert, but writes no flag and notifies no
                            // listener.
                            appPropManager.setRatingPrompted(true);
                            //领取成功
                            appContext.alert("恭喜您评分成功，谢谢您的宝贵建议，首评学习币已奉上，请您查收！");

                            if (onAppStoreRatingListener != null) {
                                onAppStoreRatingListener.onSuccess();
                            }
                            onAppStoreRatingListener = null;
                        }else{
                            //评分成功
                            appContext.alert("评分成功，谢谢您的宝贵建议！");
                        }
                    }
                });
            } else {
                // The user came back too soon to count as a rating. onFail runs, but the listener
                // is kept for a later attempt.
                appContext.alert("评论失败，请您认真填写评分内容！");

                if (onAppStoreRatingListener != null) {
                    onAppStoreRatingListener.onFail();
                }
            }
        } else if (!(this instanceof MainActivity)) {
            //随机弹出评价弹层
            confirmGoAppStoreRating();
        }
    }

    // 检查功能使用
    void op(final Runnable runnable, final boolean isFinish, String key, final String msg, UserAuthManager userAuthManager) {

        // Shows the loading view, asks the server about key through loadCloudSheet, closes the
        // view when the reply arrives, and waits 200 ms before acting on it.
        appContext.openLoading();
        CloudDocumentRequests cloudDocumentRequests = CloudDocumentRequests.create(appContext);
        cloudDocumentRequests.loadCloudSheet(key, new ResultCallback() {
            @Override
            public void onResult(final Response response) {
                appContext.closeLoading();
                //延时执行
                appContext.util().getTaskExecutor().postDelayed(200L, new TaskExecutor.DelayCallback() {
                    @Override
                    public void onFinish() {
                        // Success with isFree runs the action. Success without it shows msg and
                        // sends the user to VipActivity. A failed request shows a toast and, if
                        // isFinish is set, closes the screen.
                        if (response.isSuccess()) {
                            FreeFlagModel freeFlagModel = response.getData(FreeFlagModel.class);
                            if (freeFlagModel.isFree()) {
                                runnable.run();
                            } else {
                                appContext.alert(msg, new DialogHelper.ButtonClickListener() {
                                    @Override
                                    public void onClick() {
                                        VipActivity.open();
                                        if (isFinish) {
                                            finish();
                                        }
                                    }
                                });
                            }
                        } else {
                            appContext.toast("数据加载失败，请稍后再试！");
                            if (isFinish) {
                                finish();
                            }
                        }
                    }
                });
            }
        });
    }

    // 打开加载
    public void openLoading() {
        // Same options as those set in onCreate, but they open the loading view right away.
        // Cancellable lets the user dismiss it.
        LoadingManager.LoadingOptions loadingOptions = new LoadingManager.LoadingOptions();
        loadingOptions.setCustomView(new CustomLoadingView(appContext.getContext()));
        loadingOptions.setStyle(0);
        loadingOptions.setCancellable(true);
        loadingOptions.setAnimated(true);
        appContext.openLoading(loadingOptions);
    }

    //弹出应用市场评论
    public void popAppStoreRating() {

        // Agreeing goes through goAppStoreRating, so a logged-in user is checked for the reward on
        // return. Declining clears any pending timestamp.
        appContext.confirm("温馨提示：", "觉得我们的APP怎么样？给我们一个棒棒的评分吧！首次评分成功后将会送出大量学习币哦！", "现在就去APP商店评分", "以后再说吧", new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {
                goAppStoreRating();
            }
        }, new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {
                clearAppStoreRating();
            }
        });
    }

    // 设置应用商店评分监听器
    public void setOnAppStoreRatingListener(AppStoreRatingListener onAppStoreRatingListener) {

        this.onAppStoreRatingListener = onAppStoreRatingListener;
    }

    public void setPressBackReviewFinishApp(boolean pressBackReviewFinishApp) {
        // Setting review mode is replaced by twice mode when AppPropManager already records the
        // prompt as done, so users who were already prompted only get the plain exit confirmation.
        this.isPressBackReviewFinishApp = pressBackReviewFinishApp;
        //验证是否已评论
        if (isPressBackReviewFinishApp) {
            //已经评论过，则转为提示退出弹层
            AppPropManager appPropManager = AppPropManager.create(appContext);
            if (appPropManager.isRatingPrompted()) {
                isPressBackTwiceFinishApp = true;
                isPressBackReviewFinishApp = false;
            }
        }
    }

    @Override
    public void setPressBackTwiceFinishApp(boolean isPressBackTwiceFinishApp) {

        // Read by onKeyDown and finish. It is not cleared when review mode is set, so if both
        // flags are true, twice mode takes effect.
        this.isPressBackTwiceFinishApp = isPressBackTwiceFinishApp;
    }

    /**
     * Callback for the reward check that onResume runs after a return from the store.
     */
    public interface AppStoreRatingListener {

        void onFail();

        void onSuccess();
    }
}
