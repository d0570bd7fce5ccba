/*
 * Shows a promotion QR image taken from membership data and lets the user save it to the gallery.
 * onInit requests loadMembership. On success it loads the image into pic and attaches a long-press
 * handler; on failure the screen finishes. A confirmed long press makes returnBitMap download the
 * image again on a new thread and decode it. The bitmap is then posted back through the task
 * executor, where it is inserted into the media store and a toast is shown.
 */
package com.valsanor.scanner.app.activity.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import app.model.WalletModel;
import app.result.Response;
import app.service.AccountRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import max.main.UiElement;
import app.callback.ResultCallback;

//个人二维码推广
public class CommissionErcodeActivity extends BaseFeatureActivity {
    AccountRequests commissionManager;

    Element pic;

    public static void open() {
        open(CommissionErcodeActivity.class);
    }

    @Override
    protected void onInit() {

        showNavBar("二维码推广", true);
        commissionManager = AccountRequests.create(appContext);

        commissionManager.loadMembership(new ResultCallback() {
            @Override
            public void onResult(Response r) {
                if (r.isSuccess()) {
                    WalletModel data = r.getData(WalletModel.class);
                    // The image shown here and the one saved later come from the same getQrCode
                    // URL but are fetched separately.
                    pic.loadImageFadeIn(data.getQrCode());
                    pic.longClick(new UiElement.LongClickListener() {
                        @Override
                        public boolean onLonbgClick(UiElement e) {
                            // The empty second lambda makes cancelling do nothing.
                            appContext.confirm("确定要将推广二维码保存到相册吗？", () -> {
                                returnBitMap(data.getQrCode(), new ReturnBitmapListener() {
                                    @Override
                                    public void onReturn(Bitmap bap) {
                                        // The image is saved with fixed title and description
                                        // strings.
                                        MediaStore.Images.Media.insertImage(getContentResolver(), bap, "title", "description");
                                        appContext.toast("图片已经保存到相册！");
                                    }
                                });
                            }, () -> {
                            });
                            return true;
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission_ercode;
    }

    /**
     * Callback for returnBitMap, called with the decoded bitmap on the thread the task executor
     * posts to.
     */
    public interface ReturnBitmapListener {
        void onReturn(Bitmap bap);
    }

    /**
     * Does the download on a new thread because Android does not allow network access on the main
     * thread.
     */
    public void returnBitMap(String qrCode, ReturnBitmapListener listener) {
        new Thread(new Runnable() {
            public void run() {
                URL myFileUrl = null;
                // If the URL is malformed, the thread ends without calling the listener.
                try {
                    myFileUrl = new URL(qrCode);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                // An IO failure is printed and the listener is never called, so no toast appears.
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the data is not a decodable image, and that
                    // null is passed on as it is.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // deliver the decoded image back on the main thread
                    appContext.util().getTaskExecutor().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onReturn(bitmap);
                                                }
                                            }
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
