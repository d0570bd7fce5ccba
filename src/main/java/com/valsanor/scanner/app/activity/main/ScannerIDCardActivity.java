/*
 * Builds a single page image of an identity card's front, back or both, then lets the user save it
 * to the album, save it as a PDF on the device or in cloud documents, or print it. onInit wires
 * the buttons, and startMake launches the camera through startMakeIdCard. That method's result
 * callback detects the card corners with SmartCropper, sends the photo to PhotoSelector for
 * cropping, rounds the corners and stores the result in idCards. Once the sides that the current
 * scannerType needs have arrived, make() draws them onto a fixed-size white page held in a4Output,
 * which every save and print path reads. getFileName caches one PDF name per result, so repeated
 * saves share it until reset.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import java.io.File;

import max.main.android.activity.BaseActivity;

import me.pqpo.smartcropperlib.SmartCropper;

import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.PdfPrinter;
import app.service.PhotoSelector;
import app.service.UserAuthManager;

import ui.dialog.ActionSheetDialog;
import app.dialog.DialogHelper;
import app.callback.ResultCallback;
import app.util.TaskExecutor;
import app.file.FileShareUtil;
import app.file.FileUtil;

public class ScannerIDCardActivity extends BaseFeatureActivity {
    public static final String KEY_IMAGE_PATH = "imagePath";


    public static void open() {
        open(ScannerIDCardActivity.class);
    }

    PhotoSelector selectImageManager;
    Element tv_select_image;
    Element iv_image;
    Element btn_reset;
    Element ll_action_z;
    Element ll_action_f;
    Element ll_action_zf;
    Element hv_save_action;
    Element ll_make_action;

    Element btn_save_alumb;
    Element btn_save_pdf;
    Element btn_save_print;

    /**
     * Holds the cropped, corner-rounded captures: index 0 is filled from an IDCARD_POSITIVE
     * capture and index 1 from IDCARD_NEGATIVE. Entries persist across resets and type changes
     * until they are overwritten.
     */
    Bitmap [] idCards = new Bitmap[]{null,null};
    /**
     * 1 Z  2 F 3 zf
     */
    int scannerType = 3;
    /**
     * Values for scannerType: ScannerTypeZ composes idCards[0] alone, ScannerTypeF composes
     * idCards[1] alone, and ScannerTypeZF composes both and is the starting value.
     */
    private static final int ScannerTypeZ = 1;
    private static final int ScannerTypeF = 2;
    private static final int ScannerTypeZF = 3;
    UserAuthManager userAuthManager;
    /**
     * Composed page produced by make(). It is null until the first composition and is cleared
     * again by the reset button, which is why the album path checks it before saving.
     */
    Bitmap a4Output;
    /**
     * PDF name cached by getFileName; nulling it on reset makes the next save generate a fresh
     * timestamped name.
     */
    String fileName;
    /**
     * Kept in a field so the item listeners built inside the dialog chain can dismiss the same
     * dialog after it has been shown.
     */
    ActionSheetDialog actionSheetDialog = null;

    @Override
    protected void onInit() {

        selectImageManager = PhotoSelector.newInstance(appContext);
        userAuthManager = UserAuthManager.create(appContext);
        showNavBar("身份证扫描件", true);

        // Shows the guide image for the default scannerType before anything is captured.
        updateMeng();

        tv_select_image.click((v)->{
            startMake();

        });

        // Changing the type only updates the highlight and the guide image; no capture starts
        // until the select text or reset is tapped.
        ll_action_z.click((v)->{
            scannerType = ScannerTypeZ;
            updateSelectType();
        });

        ll_action_f.click((v)->{
            scannerType = ScannerTypeF;
            updateSelectType();
        });

        ll_action_zf.click((v)->{
            scannerType = ScannerTypeZF;
            updateSelectType();
        });

        // Discards the current page and its name, swaps the save bar back for the type picker, and
        // immediately starts a new capture sequence for the current type.
        btn_reset.click((v)->{
            a4Output = null;
            fileName = null;
            updateMeng();
            hv_save_action.visible(View.GONE);
            ll_make_action.visible(View.VISIBLE);
            startMake();
        });

        btn_save_print.click((v)->{
            checkUse(new Runnable() {
                @Override
                public void run() {
                    // Printing writes the PDF into the app cache directory rather than external
                    // storage, then passes it to the printer through savePDFCache.
                    String outputDir = appContext.dirCache() + "/scanner_save_pdf";
                    String fileName = getFileName();
                    savePDFCache(outputDir, fileName);
                }
            });
        });
        btn_save_pdf.click((v)->{
            checkUse(new Runnable() {
                @Override
                public void run() {
                    // Both sheet items write the PDF to the same external directory under the name
                    // from getFileName, so saving to the phone and saving to cloud documents
                    // produce the same file path.
                    actionSheetDialog = ActionSheetDialog.create(appContext)
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionSheetDialog.dismiss();
                                }
                            })
                            .addItem("保存到手机", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String outputDir = appContext.dirSDCard() + "/scanner_save_pdf";
                                    String fileName = getFileName();
                                    savePDF(outputDir, fileName);
                                    actionSheetDialog.dismiss();
                                }
                            })
                            .addItem("保存到云文档", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String outputDir = appContext.dirSDCard() + "/scanner_save_pdf";
                                    String fileName = getFileName();
                                    // Unlike savePDF, this path shows no message on failure; it
                                    // opens the file in cloud documents only when the returned
                                    // path is non-empty.
                                    String filePath = PdfPrinter.create(appContext).saveBitmapAsPdf(outputDir, fileName, a4Output);

                                    if (appContext.util().getStringHelper().isNotEmpty(filePath)) {
                                        CloudDocumentRequests.create(appContext)
                                                .openLocalFile(filePath);
                                    }

                                    actionSheetDialog.dismiss();
                                }
                            })
                            .build();

                    actionSheetDialog.show();
                }
            });

        });

        btn_save_alumb.click((v)->{

            checkUse(new Runnable() {
                @Override
                public void run() {

                    // With no composed page, the tap does nothing.
                    if (a4Output != null) {
                        // The album file name is the current time value plus .jpg, computed once
                        // so the background save and the follow-up dialog use the same path.
                        String filename = appContext.util()
                                .getTimeUtils().now() + ".jpg";

                        appContext.openLoading();
                        // run() performs the save off the caller and returns its boolean result.
                        // onFinish receives that value, closes the loading indicator opened above
                        // and reports the outcome.
                        appContext.util().getTaskExecutor()
                                .execute(new TaskExecutor.TaskCallback() {
                                    @Override
                                    public void onFinish(Object o) {
                                        appContext.closeLoading();
                                        boolean flag = (boolean) o;
                                        if (flag) {

                                            String filepath = appContext.albumDir() + "/" + filename;
                                            // Broadcasting a media scan for the new file lets
                                            // gallery apps index it before the user is offered a
                                            // chance to view it.
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.parse("file://" + filepath)));
                                            appContext.confirm("保存成功，是否去相册查看？", new DialogHelper.ButtonClickListener() {
                                                @Override
                                                public void onClick() {
                                                    openImage(filepath);
                                                }
                                            }, new DialogHelper.ButtonClickListener() {
                                                // Declining leaves the page in place and does
                                                // nothing further.
                                                @Override
                                                public void onClick() {

                                                }
                                            });
                                        }
                                        else {
                                            appContext.toast("保存失败");
                                        }
                                    }

                                    @Override
                                    public Object run() {

                                        return appContext.util().getImageProcessor().save(a4Output, appContext.albumDir(), filename);
                                    }
                                });

                    }
                }
            });



        });

    }

    /**
     * Opens a saved JPEG in an external viewer; if the file is missing, the method returns without
     * any message.
     */
    public void openImage(String file) {

        File file1 = new File(file);
        Uri uri;
        if (file1.exists()) {
            //getUriForFile() 的第二个参数为 authority。
            uri = FileProvider.getUriForFile(this, appContext.packageName() + ".fileProvider", file1);
        }
        else {
            return;
        }


        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //临时授权
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        it.setDataAndType(uri, "image/jpeg");//设置图片的 Uri 和文件类型。

        //把Intent传递到手机的其它Activity。
        startActivity(it);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_scanner_idcard;
    }


    /**
     * Writes a4Output as a PDF and, on success, offers to open or share it through a two-button
     * dialog; a null path from saveBitmapAsPdf counts as failure.
     */
    void savePDF( String outputDir, String fileName ) {

        String filePath = PdfPrinter.create(appContext).saveBitmapAsPdf(outputDir, fileName, a4Output);

        if (filePath != null) {
            appContext.confirm("提醒：", "PDF保存到手机目录：\n"+ filePath +"\n", "打开文件", "分享", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    FileUtil.openFile(appContext, filePath);
                }
            }, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    FileShareUtil.shareFile(appContext.getContext(), new File(filePath));
                }
            });
        }
        else {
            appContext.alert("保存失败");
        }

    }

    /**
     * Performs the same PDF write as savePDF, but on success passes the file to printPdf and
     * returns true; on a null path it shows a print-failure alert and returns false.
     */
    boolean savePDFCache( String outputDir, String fileName ) {

        String filePath = PdfPrinter.create(appContext).saveBitmapAsPdf(outputDir, fileName, a4Output);

        if (filePath != null) {
            PdfPrinter.create(appContext).printPdf(filePath);
            return true;
        }

        appContext.alert("打印失败");
        return false;
    }

    /**
     * Only the back-only type starts from the back. Front-only and both-sides start from the
     * front, and for both-sides the callback in startMakeIdCard chains on to the back capture.
     */
    void startMake() {

        if (scannerType == ScannerTypeF) {
            startMakeIdCard(ScannerCameraActivity.MongolianLayerType.IDCARD_NEGATIVE);
        }
        else {

            startMakeIdCard(ScannerCameraActivity.MongolianLayerType.IDCARD_POSITIVE);
        }


    }

    /**
     * Builds the name once from the current time in yyyy_MM_dd_HH_mm_ss form and returns the
     * cached value on every later call until reset clears it.
     */
    String getFileName() {
        if (appContext.util().getStringHelper().isEmpty(fileName)) {
            fileName = "身份证扫描件_" + appContext.util()
                    .getTimeUtils().format(appContext.util().getTimeUtils().now(),
                            "yyyy_MM_dd_HH_mm_ss")
                    + ".pdf";
        }

        return fileName;
    }

    void make() {


        // 结果是 图片A4清晰度 像素
        a4Output = Bitmap.createBitmap(1654, 2340, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(a4Output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        // Filling the whole area gives an opaque white page, since a newly created ARGB_8888
        // bitmap starts transparent.
        canvas.drawRect(new Rect(0, 0, a4Output.getWidth(), a4Output.getHeight()), paint);

        if (scannerType == ScannerTypeZ) {
            Rect src = new Rect(0, 0, idCards[0].getWidth(), idCards[0].getHeight());

            // The box spans x 490 to 1171 and y 520 to 954 (1275 - 321), which is 681 by 434
            // pixels. drawBitmap stretches the whole source into it, so the card is resized
            // whatever its cropped aspect ratio.
            Rect dst = new Rect(490, 520, 1171 , 1275 - 321);


            canvas.drawBitmap(idCards[0], src, dst, paint);
        }
        else if (scannerType == ScannerTypeF) {
            Rect src = new Rect(0, 0, idCards[1].getWidth(), idCards[1].getHeight());

            // The back-only layout reuses the same box as the front-only layout.
            Rect dst = new Rect(490, 520, 1171 , 1275 - 321);


            canvas.drawBitmap(idCards[1], src, dst, paint);
        }
        else if (scannerType == ScannerTypeZF) {

            {
                Rect src = new Rect(0, 0, idCards[0].getWidth(), idCards[0].getHeight());

                Rect dst = new Rect(490, 520, 1171 , 1275 - 321);


                canvas.drawBitmap(idCards[0], src, dst, paint);
            }

            {
                Rect src = new Rect(0, 0, idCards[1].getWidth(), idCards[1].getHeight());

                // The back goes below the front in a box of the same 681 by 434 size, from y 1248
                // to 1682 (1275 + 407), leaving a 294 pixel gap below the front's bottom edge at
                // 954.
                Rect dst = new Rect(490, 1248, 1171 , 1275 + 407);

                canvas.drawBitmap(idCards[1], src, dst, paint);
            }

        }

        // The composed page replaces the guide overlay, and the save bar replaces the type picker,
        // so saving is offered only after a composition.
        iv_image.image(a4Output);

        hv_save_action.visible(View.VISIBLE);
        ll_make_action.visible(View.GONE);
    }

    /**
     * Launches the camera for one side and registers the callback that turns the returned photo
     * into a processed card image. The callback may call this method again for the back, so a
     * both-sides run is two chained captures.
     */
    void startMakeIdCard(ScannerCameraActivity.MongolianLayerType type) {

        ScannerCameraActivity.startMe(this, 2005, type, true);

        setActivityResult(new BaseActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                // Only data is checked; requestCode and resultCode are ignored, and a null intent
                // ends the sequence with no message.
                if (data != null) {
                    String outputPath = data.getStringExtra(KEY_IMAGE_PATH);

                    Uri uri = Uri.fromFile(new File(outputPath));

                    // SmartCropper.scan detects corner points on the decoded photo. These points
                    // seed the crop screen as a free quadrilateral, not a fixed rectangle, with a
                    // magnifier shown.
                    Point[] points = SmartCropper.scan(appContext.uriToBitmap(uri));

                    PhotoSelector.CropOptions options = new PhotoSelector.CropOptions();
                    options.setCropPoints(points);
                    options.setRectangle(false);
                    options.setShowMagnifyingGlass(true);
                    options.setOutputFill(true);

                    // The crop is started from a task posted with a delay of 10 rather than
                    // directly inside the result callback.
                    appContext.util().getTaskExecutor()
                            .postDelayed(10L, new TaskExecutor.DelayCallback() {
                                @Override
                                public void onFinish() {


                                    selectImageManager.startCrop(
                                uri,
                                options, new ResultCallback() {
                                    @Override
                                    public void onResult(Response response) {

                                        if (response.isSuccess()) {
                                            Uri uri = response.getData(Uri.class);
                                            Bitmap bitmap = appContext.uriToBitmap(uri);

                                            // 圆角半径按 1320 像素宽对应 50 像素等比计算
                                            int scale = (int) (50f * bitmap.getWidth() / 1320f);
                                            // Worked example: a 1320 pixel wide crop gives radius
                                            // 50 and a 660 wide one gives 25. The int cast
                                            // truncates, so a 1000 wide crop gives 37.
                                            Bitmap output = toRoundCorner(bitmap, scale);

                                            // The slot is chosen by the type this capture was
                                            // started with, not by scannerType; scannerType only
                                            // decides whether to compose now or chain to the back.
                                            if (type == ScannerCameraActivity
                                                    .MongolianLayerType.IDCARD_POSITIVE) {
                                                idCards[0] = output;
                                                if (scannerType == ScannerTypeZ) {
                                                    make();
                                                }
                                                else if (scannerType == ScannerTypeZF) {
                                                    startMakeIdCard(ScannerCameraActivity.MongolianLayerType.IDCARD_NEGATIVE);
                                                }

                                            }
                                            else if (type == ScannerCameraActivity
                                                    .MongolianLayerType.IDCARD_NEGATIVE) {
                                                idCards[1] = output;

                                                // Both the back-only and the both-sides types
                                                // compose once the back arrives; the latter can do
                                                // so because the front was captured first.
                                                if (scannerType == ScannerTypeF) {
                                                    make();
                                                }

                                                if (scannerType == ScannerTypeZF) {
                                                    make();
                                                }
                                            }
                                            else {
                                                appContext.toast("未知类型");
                                            }

                                        }
                                        else {
                                            // A failed crop shows the selector's message and
                                            // leaves idCards unchanged.
                                            appContext.toast(response.getMessage());
                                        }

                                    }
                                });
                                }
                            });

                }

            }
        });
    }

    /**
     * Returns a new bitmap of the same size with transparent corners. An opaque rounded rectangle
     * is drawn first, then SRC_IN draws the source only where that shape has alpha, so pixels
     * outside the curve stay clear. Only the mask colour's full alpha matters. The input bitmap is
     * left unmodified.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int cornerRadius) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);


        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Picks the guide overlay for the current type; any other scannerType value leaves the image
     * unchanged.
     */
    void updateMeng() {
        if (scannerType == ScannerTypeZ) {
            iv_image.image(R.mipmap.idcard_a4_meng_z);
        }
        else if (scannerType == ScannerTypeF) {
            iv_image.image(R.mipmap.idcard_a4_meng_f);
        }
        else if (scannerType == ScannerTypeZF) {
            iv_image.image(R.mipmap.idcard_a4_meng);
        }
    }

    /**
     * Clears the background of the first child in each of the three options, then applies the
     * selection drawable to the one matching scannerType, so one option is highlighted, and
     * finally refreshes the guide image.
     */
    void updateSelectType() {
        ll_action_z.childAt(0).backgroundColor(0);
        ll_action_f.childAt(0).backgroundColor(0);
        ll_action_zf.childAt(0).backgroundColor(0);

        if (scannerType == ScannerTypeZ) {
            ll_action_z.childAt(0).background(R.drawable.scanner_type_select);
        }

        if (scannerType == ScannerTypeF) {
            ll_action_f.childAt(0).background(R.drawable.scanner_type_select);
        }

        if (scannerType == ScannerTypeZF) {
            ll_action_zf.childAt(0).background(R.drawable.scanner_type_select);
        }

        updateMeng();
    }
}
