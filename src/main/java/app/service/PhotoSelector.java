/*
 * Lets the user take or pick a photo from an action sheet, then either returns its Uri or opens a
 * crop screen. Each sheet choice ends in deliverUri. On Android Q and later, deliverUri first
 * swaps the content Uri for a file Uri through resolveUri, then delivers the Uri or calls
 * startCrop, depending on CropOptions. startCrop requests storage permission and launches the crop
 * activity with settings copied from CropOptions. It then registers an activity-result callback on
 * the host activity that turns the crop outcome into a Uri or a message. The dialog field is
 * shared by all the click listeners so each can dismiss the sheet.
 */
package app.service;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.CropPictureActivity;

import app.callback.ResultCallback;
import ui.dialog.ActionSheetDialog;
import app.result.ApiClient;
import app.result.Response;
import app.util.FileUtils;
import max.main.AppContext;
import max.main.android.activity.BaseActivity;
import max.main.manager.ImagePicker;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * 这是一个图片选择和裁剪器
 */

public class PhotoSelector extends ApiClient {


    private PhotoSelector(AppContext client) {
        super(client);
    }

    public static PhotoSelector newInstance(AppContext client) {
        return new PhotoSelector(client);
    }

    /**
     * Kept in a field because the anonymous listeners are created before build() returns, and they
     * read the finished dialog only later, when clicked, in order to dismiss it.
     */
    ActionSheetDialog dialog;

    public void showPickDialog(CropOptions options, ResultCallback callback) {

        dialog = new ActionSheetDialog.ActionSheetBuilder(client.getContext())
                .setCancelText("取消").setCancelColor(client.util().getColorHelper().parse("#f00")).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .addItem("拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera opens only after permission is granted; when permission is
                        // denied, the callback is not invoked at all.
                        client.getActivity(BaseFeatureActivity.class).gainTakePhotoPermissions("为了拍照上传头像，需要获取相机权限！", new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                if (response.isSuccess()) {
                                    client.takePhoto(new AppContext.UriCallback() {
                                        @Override
                                        public void onResult(Uri uri) {
                                            deliverUri(uri, options, callback);
                                        }
                                    });
                                }
                            }
                        });

                        // Dismissed as soon as the permission request starts, not when the photo
                        // arrives; the camera flow continues through its own callbacks.
                        dialog.dismiss();
                    }
                }).addItem("从相册选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        client.pickPhoto(new AppContext.UriCallback() {
                            @Override
                            public void onResult(Uri uri) {
                                deliverUri(uri, options, callback);
                            }
                        });

                        dialog.dismiss();
                    }
                })
                .build();


    }

    /**
     * A null Uri, including one that resolveUri turned into null, stops here without calling the
     * callback.
     */
    final void deliverUri(Uri uri, CropOptions options, ResultCallback callback) {
        if (uri != null) {
            uri = resolveUri(uri);
            if (options.isCropping()) {
                startCrop(uri, options, callback);
            } else {
                deliverData(callback, uri);
            }
        }
    }

    /**
     * Only on API 29 (Q) and later, it prefers a real file path found by FileUtils; if that path
     * is empty or missing on disk, the content is copied to a new image Uri from ImagePicker. A
     * NullPointerException or IOException from that copy yields null. Older versions return the
     * Uri unchanged.
     */
    private Uri resolveUri(Uri uri) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String realPath = getRealPath(uri);


            if (!TextUtils.isEmpty(realPath) && new File(realPath).exists()) {
                uri = Uri.fromFile(new File(realPath));
            } else {
                try {
                    uri = copyUriToFile(uri, ImagePicker.createImageUri(client.getActivity()));
                } catch (NullPointerException | IOException e) {
                    uri = null;
                }
            }
        }
        return uri;
    }

    public void startCrop(Uri uri, CropOptions options, ResultCallback callback) {

        // If permission is denied, the callback gets a no-permission message and the crop screen
        // is never launched.
        client.getActivity(BaseFeatureActivity.class).gainStoragePermissions("为了裁剪图片，需要允许访问管理所有文件权限！", new ResultCallback() {
            @Override
            public void onResult(Response response) {

                if (response.isSuccess()) {

                    // Every crop setting comes from CropOptions, so unset fields keep its
                    // defaults: 0 for the width, height and aspect ratios, and true for scale and
                    // rectangle.
                    CropPictureActivity.CropPictureBuilder builder = CropPictureActivity.CropPictureBuilder.create()
                            .setDefaultCropPoints(options.getCropPoints())
                            .setAspectRatioY(options.getAspectRatioY())
                            .setAspectRatioX(options.getAspectRatioX())
                            .setCropHeight(options.getCropHeight())
                            .setCropWidth(options.getCropWidth())
                            .setRectangle(options.isRectangle())
                            .setScale(options.isScale())
                            .setOutputFormat(options.getOutputFormat())
                            .setOutputFill(options.isOutputFill())
                            .setOutputOriginalSize(options.isOutputOriginalSize())
                            .setShowMagnifyingGlass(options.isShowMagnifyingGlass());

                    builder.start(uri);

                    client.getActivity(BaseFeatureActivity.class).setActivityResult(new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {

                            client.util().getLogger().debug(PhotoSelector.class, resultCode + "");

                            // 378 为裁剪请求码，377 为裁剪出错的结果码
                            if (requestCode == 378) {
                                // -1 and 0 are Android's RESULT_OK and RESULT_CANCELED. Any other
                                // result code, or any other request code, is ignored and leaves
                                // the callback unanswered.
                                if (resultCode == -1) {
                                    deliverData(callback, CropPictureActivity.getResultImageUri(data));
                                } else if (resultCode == 0) {
                                    deliverMessage(callback, "取消裁剪");
                                } else if (resultCode == 377) {
                                    deliverMessage(callback, "图片处理过程中出现异常");
                                }
                            }
                        }
                    });
                } else {
                    deliverMessage(callback, "没有权限");
                }
            }
        });

    }

    /**
     * The returned path may be empty, or may name a file that does not exist; resolveUri checks
     * both before using it.
     */
    private String getRealPath(Uri contentUri) {

        String filePathAbove19 = FileUtils.getInstance()
                .getPath(client.getContext(), contentUri);
        return filePathAbove19;
    }

    /**
     * Copies the input content into the file at the output Uri's path in 1 KB chunks. A null
     * output throws before any stream is opened. A null input stream throws inside the try, so the
     * catch below absorbs it like any other read or write error.
     */
    private Uri copyUriToFile(Uri input, Uri output) throws NullPointerException, IOException {
        Objects.requireNonNull(output, "Output Uri is null - cannot copy image");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = client.getContext().getContentResolver().openInputStream(input);
            outputStream = new FileOutputStream(new File(output.getPath()));
            if (inputStream == null) throw new NullPointerException("InputStream for given input Uri is null");
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream; the > 0 test also ends the loop on a zero-length
            // read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Throwable e) {
            // 复制失败时仍返回输出 Uri
        } finally {
            // Both streams are closed on every path, and closeQuietly drops close errors so they
            // cannot replace the method's result.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return output;
    }

    void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }


    /**
     * Settings holder read by startCrop; the cropping flag decides in deliverUri whether any
     * cropping happens. Crop width and height, output format and original-size output have getters
     * but no setters. Their fields are package-private, so only code in this package can change
     * them from the defaults.
     */
    public static class CropOptions {
        boolean cropping;
        /**
         * Passed to the crop builder exactly as stored, which is null when setCropPoints was never
         * called.
         */
        Point[] cropPoints;
        boolean scale = true;
        boolean rectangle = true;
        float cropWidth = 0F;
        float cropHeight = 0F;
        boolean showMagnifyingGlass = false;
        int aspectRatioX = 0;
        int aspectRatioY = 0;
        boolean outputOriginalSize = false;
        String outputFormat;
        boolean outputFill = false;

        public int getAspectRatioX() {
            return aspectRatioX;
        }

        public int getAspectRatioY() {
            return aspectRatioY;
        }

        public float getCropHeight() {
            return cropHeight;
        }

        public Point[] getCropPoints() {
            return cropPoints;
        }

        public float getCropWidth() {
            return cropWidth;
        }

        public String getOutputFormat() {
            return outputFormat;
        }

        public boolean isCropping() {
            return cropping;
        }

        public boolean isOutputFill() {
            return outputFill;
        }

        public boolean isOutputOriginalSize() {
            return outputOriginalSize;
        }

        public boolean isRectangle() {
            return rectangle;
        }

        public boolean isScale() {
            return scale;
        }

        public boolean isShowMagnifyingGlass() {
            return showMagnifyingGlass;
        }

        public void setAspectRatioX(int aspectRatioX) {
            this.aspectRatioX = aspectRatioX;
        }

        public void setAspectRatioY(int aspectRatioY) {
            this.aspectRatioY = aspectRatioY;
        }

        public void setCropping(boolean cropping) {
            this.cropping = cropping;
        }

        public void setCropPoints(Point[] points) {
            this.cropPoints = points;
        }

        public void setOutputFill(boolean outputFill) {
            this.outputFill = outputFill;
        }

        public void setRectangle(boolean rectangle) {
            this.rectangle = rectangle;
        }

        public void setScale(boolean scale) {
            this.scale = scale;
        }

        public void setShowMagnifyingGlass(boolean showMagnifyingGlass) {
            this.showMagnifyingGlass = showMagnifyingGlass;
        }
    }

}
