package app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintManager;

import com.valsanor.scanner.app.adapter.main.PDFPrintAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import k6.e0_2;
import k6.j_2;
import k6.r_2;

import p6.a3_2;

import api.ApiPaths;
import callback.ResultCallback;
import download.ImageDownloader;
import max.main.AppContext;
import app.model.FileUrlModel;
import app.result.ApiClient;
import result.Response;
import util.FileUtil;

public class PdfPrinter extends ApiClient {
    public PdfPrinter(AppContext context) {
        super(context);
    }

    public static PdfPrinter create(AppContext context){
        return new PdfPrinter(context);
    }

    /**
     * 上传Pdf资料地址
     * @param fileUrl
     * @param number
     * @param callback
     */
    public void uploadPdfUrl(String fileUrl, String number, final ResultCallback callback){
        // The number selects the target in the upload path, and the file URL goes in the body.
        final String api = client.util().text().format(ApiPaths.PDF_URL_UPLOAD, number);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", fileUrl);
        postWithFlag(api, false, params, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                dispatchModel(callback, FileUrlModel.class, response);
            }
        });
    }

    /**
     * 上传文件到服务器
     * @param path
     */
    public void uploadPdfFile(String path, ResultCallback callback){
        // The extension is upper-cased here and lower-cased again when the data URI is built.
        String extension = FileUtil.getExtension(path).toUpperCase();
        FileUtil.checkFile(path);
        client.util().taskExecutor().execute(new PdfFileUploadTask(this, path, extension, callback));
    }

    /**
     * 保存图像到Pdf文件
     * @param fileDir
     * @param fileName
     * @param bitmap
     * @return
     */
    public String saveBitmapAsPdf(String fileDir, String fileName, Bitmap bitmap){
        String path = null;
        j_2 doc = new j_2();                                             // 创建Document
        try {
            File dir = new File(fileDir);
            if (!dir.exists()) {
                // Missing parent folders are created; the result of mkdirs is not checked.
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // The returned path joins the folder and name with "/", so fileDir should have no
            // trailing slash.
            path = fileDir + "/" + fileName;
            a3_2.Y(doc, new FileOutputStream(file));     // 将doc写入到输出流
            doc.open();                                                  // 打开Document
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 before being embedded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            r_2 img = r_2.j0(stream.toByteArray());

            // The image is scaled only when it exceeds the page width or height; smaller images
            // keep their own size.
            if (bitmap.getWidth() > e0_2.a.D() || bitmap.getHeight() > e0_2.a.u()) {
                // A taller aspect than the page fits to height, otherwise to width. For example, a
                // 1000 by 3000 bitmap on a page of 600 by 800 has a ratio of 3, above 800/600, so
                // it becomes 266.7 by 800.
                if ((float)bitmap.getHeight()/(float)bitmap.getWidth() >= e0_2.a.u()/e0_2.a.D()) {
                    img.K0((float)bitmap.getWidth()/(float)bitmap.getHeight() * e0_2.a.u(), e0_2.a.u());
                }else {
                    img.K0(e0_2.a.D(), e0_2.a.D()/((float)bitmap.getWidth()/(float)bitmap.getHeight()));
                }
            }

            // The image is centered by placing it at half the leftover width and height.
            img.N0( (e0_2.a.D()-img.p0())/2,  (e0_2.a.u()-img.o0())/2);

            doc.g(img);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally runs even after an exception, although null is still returned in
            // that case.
            doc.close();
        }
        return path;
    }

    /**
     * 保存多图到Pdf文件，图像顺序对应。
     * @param fileDir
     * @param fileName
     * @param bitmaps
     * @return
     */
    public String saveBitmapsAsPdf(String fileDir, String fileName, ArrayList<Bitmap> bitmaps){

        String path = null;
        j_2 doc = new j_2();
        try {
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            path = fileDir + "/" + fileName;
            a3_2.Y(doc, new FileOutputStream(file));

            doc.open();
            for (Bitmap bitmap : bitmaps) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                r_2 img = r_2.j0(stream.toByteArray());

                if (bitmap.getWidth() > e0_2.a.D() || bitmap.getHeight() > e0_2.a.u()) {
                    if ((float)bitmap.getHeight()/(float)bitmap.getWidth() >= e0_2.a.u()/e0_2.a.D()) {
                        img.K0((float)bitmap.getWidth()/(float)bitmap.getHeight() * e0_2.a.u(), e0_2.a.u());
                    }else {
                        img.K0(e0_2.a.D(), e0_2.a.D()/((float)bitmap.getWidth()/(float)bitmap.getHeight()));
                    }
                }
                img.N0( (e0_2.a.D()-img.p0())/2,  (e0_2.a.u()-img.o0())/2);
                doc.g(img);
                // A new page is started after each image.
                doc.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            doc.close();
        }
        return path;
    }

    /**
     * 打印Pdf
     * @param path
     */
    public void printPdf(String path) {
        PrintManager printManager = (PrintManager) client.getContext().getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        // Printing uses color mode. The job name "test pdf print" is what the system print UI
        // shows.
        printManager.print("test pdf print", new PDFPrintAdapter(client.getContext(), path), builder.build());
        // The print is recorded as soon as the job is handed off, whether or not it succeeds.
        EventRecorder.create(client).record("print");
    }

    /**
     * 下载资料并打印
     * @param url
     */
    public void downloadAndPrint(String url, String number) {
        String fileName = buildFileName(number);
        // The name includes a hash of the current time, so repeated downloads of the same number
        // do not overwrite each other.
        final String path = client.getContext().getExternalFilesDir("").getPath() + "/" + fileName;
        client.openLoading();
        ImageDownloader.create(client).download(url, fileName, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // The print call runs whatever the download response, so a failed download still
                // tries to print this path.
                printPdf(path);
                client.closeLoading();
            }
        });
    }

    private String buildFileName(String number) {
        // For example, number "A1" gives "A1_" plus the time hash plus ".pdf".
        return number + "_" + client.util().hash().digest("" + client.util().time().now())+".pdf";
    }
}
