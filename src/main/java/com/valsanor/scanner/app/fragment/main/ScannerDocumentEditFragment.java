/*
 * Shows the picture behind a Uri in a cropping view, lets the user adjust, reset or rotate the
 * crop, and writes the cropped picture to a cache file. onInit shows a loading indicator,
 * configures the crop view, then decodes and compresses the picture in a background task. When
 * that task completes, SmartCropper looks for document corners, which become the default crop
 * points before the bitmap is set and the indicator hidden. save crops in another task and reports
 * the new file's Uri to the caller.
 */
package com.valsanor.scanner.app.fragment.main;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.fragment.base.ViewFragment;

import java.io.File;

import max.main.UiElement;
import max.main.android.widget.MCropPictureView;

import me.pqpo.smartcropperlib.SmartCropper;

import app.util.TaskExecutor;

public class ScannerDocumentEditFragment extends ViewFragment {

    /**
     * Wrapped view that is cast to MCropPictureView for every crop operation; the binder fills it
     * and unBind clears it.
     */
    Element crop;

    Element pb_loading;

    /**
     * Source picture; it is read only inside the background task that onInit starts.
     */
    Uri uri;

    public ScannerDocumentEditFragment(Uri uri) {
        this.uri = uri;
    }

    public void cropAll() {
        crop.toView(MCropPictureView.class).clearCrop();
    }

    public void restore() {
        crop.toView(MCropPictureView.class).reset();
    }

    public void rotateLeft() {
        crop.toView(MCropPictureView.class).rotate(0);
    }

    public void rotateRight() {
        crop.toView(MCropPictureView.class).rotate(1);
    }

    /**
     * The callback may be null, and it is invoked only when the task result is a Uri.
     */
    public void save(OnFinish onFinish) {
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public void onFinish(Object obj) {
                if (onFinish != null && obj instanceof Uri) {
                    onFinish.onFinish((Uri) obj);
                }
            }

            @Override
            public Object run() {
                try{
                    // A failed or interrupted pause is ignored, so cropping still runs.
                    Thread.sleep(20);
                } catch (Exception exp) {

                }
                Bitmap bitmap = crop.toView(MCropPictureView.class).cropBitmap(true, true);
                String path = appContext.dirCache()+ "scanner_document_cache";
                // The file name is the MD5 of the current time's string form, so each distinct
                // time value gives a distinct name.
                String fileName = appContext.util().getCommonUtils().md5(""+appContext.util().getTimeUtils().now());
                appContext.util().getImageProcessor().save(bitmap, path, fileName);

                // Rebuilds the location from the same path and name handed to the image processor,
                // so the Uri points at the file just written.
                return Uri.fromFile(new File(path+ "/" + fileName));
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_scanner_document_edit;
    }

    @Override
    public void onInit(UiElement view) {
        pb_loading.visible(View.VISIBLE);
        crop.toView(MCropPictureView.class).setRectangle(false);
        crop.toView(MCropPictureView.class).setPointTouchRangeSize(appContext.px(10));
        crop.toView(MCropPictureView.class).setScale(false);
        crop.toView(MCropPictureView.class).setShowMagnifyingGlass(true);

        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public void onFinish(Object obj) {
                final Bitmap b = (Bitmap) obj;
                // Corners are detected and set as default crop points before setBitmap, so they
                // are in place when the bitmap is applied.
                Point[] points = SmartCropper.scan(b);
                crop.toView(MCropPictureView.class).setDefaultCropPoints(points);
                crop.toView(MCropPictureView.class).setBitmap(b);
                pb_loading.visible(View.GONE);
            }

            @Override
            public Object run() {
                // Decoding and compressing happen in run, and the views are touched only in
                // onFinish.
                return appContext.util().getImageProcessor().compress(appContext.uriToBitmap(uri), 2160, 256, 80.0);
            }
        });
    }

    public interface OnFinish {
        void onFinish(Uri uri);
    }

}
