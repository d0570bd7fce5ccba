/*
 * Runs two image-recognition flows from a feature screen, one for tables and one for text. Each
 * public start method logs a statistics event and hands a gated action to checkOCRFreeUse along
 * with a feature key. The table flow then goes through checkOcrQuota, which may refresh the user
 * session and prompt before it calls pickImage(1); the text flow calls pickImage(2) directly.
 * pickImage opens a cropping photo picker and passes the chosen Uri to handleImage, whose type
 * code decides which upload call runs and which screen opens with the result.
 */
package app.ocr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import app.model.ContentModel;
import app.model.IdModel;

import app.result.ApiClient;

import app.service.CloudDocumentRequests;
import app.service.ImageUploader;
import app.service.PhotoSelector;
import app.service.UserAuthManager;

import app.callback.ResultCallback;

import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.CoinRechargeActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.app.activity.main.OCRWordActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.dialog.DialogHelper;

import max.main.AppContext;

public class OcrRecognizer extends ApiClient {


    /**
     * Private, so instances come only from create, which wraps the activity in an AppContext.
     */
    private OcrRecognizer(AppContext client) {
        super(client);
    }

    public static OcrRecognizer create(BaseFeatureActivity client) {
        return new OcrRecognizer(new AppContext(client));
    }

    /**
     * The type code is passed unchanged to handleImage, where 1 selects the table upload and any
     * other value selects the text upload.
     */
    void pickImage(final int type) {
        PhotoSelector.CropOptions options = new PhotoSelector.CropOptions();
        options.setCropping(true);
        options.setRectangle(false);
        options.setScale(false);
        options.setShowMagnifyingGlass(true);
        // A failed pick shows the callback's message as a toast, and handleImage is not called.
        PhotoSelector.newInstance(client).showPickDialog(options, (ResultCallback) (cb) -> {
            if (cb.isSuccess()) {
                Uri uri = cb.getData(Uri.class);
                handleImage(uri, type);
            } else client.toast(cb.getMessage());
        });
    }

    void checkOcrQuota() {
        final UserAuthManager userAuth = UserAuthManager.create(client);
        // When OCR is unlimited, the session refresh and count prompts are skipped entirely.
        if (AppManager.instance(client).isOcrUnlimited()) {
            pickImage(1);
        } else {
            client.openLoading();
            userAuth.refreshSession(cb -> {
                client.closeLoading();
                // The remaining count is read inside the refresh callback, after the session has
                // been reloaded, and it is read whatever the callback reports.
                int left = userAuth.getUser().getOcrNum();
                // For example, a count of 3 shows a confirm dialog with that number, while 0 or
                // below falls through to the three-button dialog.
                if (left > 0) {
                    client.confirm("尊敬的VIP，您还剩余" + left + "次识别次数，是否继续？", new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            pickImage(1);
                        }
                    }, new DialogHelper.ButtonClickListener() {
                        // Cancelling the confirm dialog does nothing, so no picker opens.
                        @Override
                        public void onClick() {
                        }
                    });
                } else
                    new AlertDialog.Builder(client.getContext()).setTitle("尊敬的VIP：").setMessage("您的识别次数已耗尽，您可以消耗100学习币继续识别！").
                            setPositiveButton("消耗100学习币", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    client.openLoading();
                                    // Only a successful fetchSettings result leads on to
                                    // pickImage(1); on failure its message is toasted.
                                    ImageUploader.create(client).fetchSettings(cb2 -> {
                                        client.closeLoading();
                                        if (cb2.isSuccess()) {
                                            pickImage(1);
                                        } else client.toast(cb2.getMessage());
                                    });
                                }
                            }).setNeutralButton("充值学习币", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CoinRechargeActivity.open();
                        }
                    }).setNegativeButton("做任务免费领取学习币", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            CoinTaskActivity.open();
                        }
                    }).create().show();
            });
        }
    }


    /**
     * Entry point for table recognition; checkOcrQuota runs only if checkOCRFreeUse invokes the
     * Runnable.
     */
    public void startExcelOcr() {
        StatisticsManager.getInstance(client).onEvent("8100", "使用识别表格");
        client.getActivity(BaseFeatureActivity.class).checkOCRFreeUse(new Runnable() {
            @Override
            public void run() {
                checkOcrQuota();
            }
        }, "ocr_excel", false, "您的免费使用次数已过，开通VIP即后可使用！");

    }

    /**
     * A null Uri shows an alert without opening the loading indicator, so there is nothing to
     * close.
     */
    void handleImage(Uri uri, int type) {
        if (uri != null) {
            client.openLoading();
            if (type == 1) {
                // The table path uploads the full image and reads the response as an IdModel
                // holding a cloud document id.
                ImageUploader.create(client).uploadImage(uri, taskCb -> {
                    client.closeLoading();
                    if (taskCb.isSuccess()) {
                        // The session refresh uses an empty callback, so the editor opens without
                        // waiting for it.
                        UserAuthManager.create(client).refreshSession(cb -> {
                        });
                        String id = taskCb.getData(IdModel.class).getId();
                        // requestEditor is called with the feature key before the editor screen
                        // opens with the returned id.
                        CloudDocumentRequests.create(client).requestEditor("ocr_excel");
                        OfficeEditActivity.openCloudId(id, false);
                    } else {
                        client.toast(taskCb.getMessage());
                    }
                });
            } else {
                // The text path uploads a thumbnail and reads the response as a ContentModel
                // holding the recognized text.
                ImageUploader.create(client).uploadThumbnail(uri, taskCb -> {
                    client.closeLoading();
                    if (taskCb.isSuccess()) {
                        String result = taskCb.getData(ContentModel.class).getContent();
                        String path = uri.toString();
                        CloudDocumentRequests.create(client).requestEditor("ocr_word");
                        // The result screen receives the Uri as a string together with the
                        // recognized text.
                        OCRWordActivity.open(path, result);
                    } else {
                        client.toast(taskCb.getMessage());
                    }
                });
            }
        } else client.alert("图片获取失败！");
    }


    /**
     * Entry point for text recognition; after checkOCRFreeUse it skips checkOcrQuota and goes
     * straight to the picker with type 2.
     */
    public void startWordOcr() {
        StatisticsManager.getInstance(client).onEvent("8100", "使用识别表格");
        client.getActivity(BaseFeatureActivity.class).checkOCRFreeUse(new Runnable() {
            @Override
            public void run() {
                pickImage(2);
            }
        }, "ocr_word", false, "您的免费使用次数已过，开通VIP即后可使用！");
    }


}
