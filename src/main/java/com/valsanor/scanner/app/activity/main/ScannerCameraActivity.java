/*
 * Opened for a result through startMe. It shows a title and a guide text for one side of an ID
 * card, then gets a picture either from the camera, after a permission check, or from the album
 * when that is allowed. Both paths end in returnPicture, which copies the picture into the cache
 * directory and returns its path as the result.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import max.main.AppContext;

/**
 * Takes one picture of an ID card side under a guide showing which side is wanted, and returns the
 * picture's file path under ScannerIDCardActivity.KEY_IMAGE_PATH.
 */
public class ScannerCameraActivity extends BaseFeatureActivity {

    /**
     * Intent extra keys, shared by startMe, which writes them, and onInit, which reads them.
     */
    static final String EXTRA_LAYER_TYPE = "layerType";
    static final String EXTRA_SHOW_ALBUM = "showAlbum";

    Element tv_layer_hint;
    Element ll_take;
    Element ll_pick;

    public enum MongolianLayerType {
        IDCARD_POSITIVE,
        IDCARD_NEGATIVE
    }

    public static void startMe(Activity activity, int requestCode, MongolianLayerType type, boolean showAlbum) {
        Intent intent = new Intent(activity, ScannerCameraActivity.class);
        // The enum travels as its name and is rebuilt with valueOf in onInit.
        intent.putExtra(EXTRA_LAYER_TYPE, type.name());
        intent.putExtra(EXTRA_SHOW_ALBUM, showAlbum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_scanner_camera;
    }

    @Override
    protected void onInit() {
        // valueOf throws when the extra is missing or unknown, so this screen has to be started
        // through startMe.
        MongolianLayerType type = MongolianLayerType.valueOf(getIntent().getStringExtra(EXTRA_LAYER_TYPE));
        showNavBar(type == MongolianLayerType.IDCARD_POSITIVE ? "身份证人像面" : "身份证国徽面", true);
        tv_layer_hint.text(type == MongolianLayerType.IDCARD_POSITIVE ? "请将身份证人像面放入框内" : "请将身份证国徽面放入框内");
        // The album action stays hidden unless the caller passed showAlbum as true.
        ll_pick.visible(getIntent().getBooleanExtra(EXTRA_SHOW_ALBUM, false) ? View.VISIBLE : View.GONE);
        // A single callback serves both the camera and the album.
        AppContext.UriCallback returnPicture = this::returnPicture;
        // The camera permission is requested before every capture; when it is refused, nothing
        // happens.
        ll_take.click(element -> gainTakePhotoPermissions("为了拍摄身份证，需要获取相机权限！", response -> {
            if (response.isSuccess()) {
                appContext.takePhoto(returnPicture);
            }
        }));
        ll_pick.click(element -> appContext.pickPhoto(returnPicture));
    }

    void returnPicture(Uri uri) {
        // A null picture, as when the camera or album is left without one, keeps the screen open.
        if (uri == null) {
            return;
        }
        // The timestamp in the name keeps each capture in a new file in the cache directory.
        File output = new File(appContext.dirCache(), "idcard_" + System.currentTimeMillis() + ".jpg");
        // The picture is read through the content resolver rather than a file path.
        // try-with-resources closes the stream on every outcome.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            appContext.toast("图片读取失败");
            return;
        }
        // Only the absolute path of the copy is returned, under ScannerIDCardActivity's key.
        setResult(RESULT_OK, new Intent().putExtra(ScannerIDCardActivity.KEY_IMAGE_PATH, output.getAbsolutePath()));
        finish();
    }
}
