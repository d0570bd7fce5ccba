/*
 * A dialog that offers an app update. It shows the current version from the app config, dismisses
 * on the later button, and passes the config's download URL to AppManager on the update button.
 * onCreate also anchors the window to the bottom and makes the status bar transparent with light
 * icons. All of this setup, the click handlers included, sits inside the window null check, so
 * without a window the buttons have no handlers.
 */
package com.valsanor.scanner.app.dialog.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.dialog.base.AppBaseDialog;
import com.valsanor.scanner.manager.app.AppManager;

import app.model.AppConfigModel;

import java.io.File;
import java.lang.reflect.Field;

import max.main.AppContext;

/**
 * 应用更新
 */
public class UpdateVersionDialog extends AppBaseDialog {
    Element ll_action_box;

    Element pbUpdate;

    Element tv_version;

    Element btn_later;

    Element btn_update;

    AppManager appManager;

    /**
     * Both constructors, one taking a plain Context and one taking an AppContext, apply the
     * CommonDialog style.
     */
    public UpdateVersionDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public UpdateVersionDialog(AppContext context) {
        super(context, R.style.CommonDialog);
    }

    /**
     * 安装文件
     *
     * @param filePath 文件路径
     */
    private void install(final String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读权限
            //通过FileProvider，进行共享
            uri = FileProvider.getUriForFile(getContext(), appContext.packageName() + ".fileProvider", file);
            intent.setData(uri);
        } else {
            intent.setData(Uri.fromFile(file));
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The light status bar flag needs API 23 (M) and setStatusBarColor needs API 21
            // (Lollipop), hence the nested version checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //添加Flag把状态栏设为可绘制模式
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //设置状态栏为透明
                window.setStatusBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= 24) {
                    //反射将DecorView的半透明状态栏颜色设为透明
                    try {
                        // On API 24 and above, the decor view's own semi-transparent status bar
                        // color is overwritten through reflection. If the class or the field is
                        // not found, the exception is ignored and the earlier settings stay in
                        // place.
                        Class decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                        Field field = decorViewClass.getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                    } catch (Exception ignored) {
                    }
                }
            }

            // The config is read once, when the dialog is created; the update handler captures
            // this configModel, so the URL it downloads is the one read here.
            appManager = AppManager.instance(appContext);
            AppConfigModel configModel = appManager.getAppConfig();
            tv_version.text("V" + configModel.getCurrentVersion()); //设置当前版本
            // Starts in the idle state, with progress hidden and the action buttons shown.
            pbUpdate.visible(View.GONE);
            ll_action_box.visible(View.VISIBLE);


            btn_later.click(v -> {
                dismiss();
            });

            btn_update.click(v -> {
                // The dialog stays open after the download starts; only the later button dismisses
                // it.
                AppManager.instance(appContext).download(configModel.getDownloadUrl());
            });
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_updater_version;
    }
}
