/*
 * Builds PDF files from bitmaps, sends PDFs to the Android print service and exchanges PDF data
 * with the server. saveBitmapAsPdf and saveBitmapsAsPdf write one image per A4 page with iText,
 * scale oversized bitmaps and centre them, and return the file path, or null on any exception.
 * uploadPdfUrl posts a remote URL and uploadPdfFile reads a local file on the TaskExecutor; both
 * answer with a FileUrlModel. downloadAndPrint fetches a file under a generated name into the
 * app's external files directory and then prints that path.
 */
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

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;

import com.itextpdf.text.pdf.PdfWriter;

import app.api.ApiPaths;
import com.valsanor.scanner.manager.app.StatisticsManager;
import app.callback.ResultCallback;
import app.download.ImageDownloader;
import max.main.AppContext;
import app.model.FileUrlModel;
import app.result.ApiClient;
import app.result.Response;
import app.file.FileUtil;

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
        // The order number fills the placeholder in the upload path, and the file URL goes in the
        // request body as url.
        final String api = client.util().getStringHelper().format(ApiPaths.PDF_URL_UPLOAD, number);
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
        String extension = FileUtil.getExtension(path).toUpperCase();
        FileUtil.checkFile(path);
        client.util().getTaskExecutor().execute(new PdfFileUploadTask(this, path, extension, callback));
    }

    /**
     * 保存图像到Pdf文件
     * @param fileDir
     * @param fileName
     * @param bitmap
     * @return
     */
    public String saveBitmapAsPdf(String fileDir, String fileName, Bitmap bitmap){
        // path is set only after the directory exists and the catch returns null, so a caller sees
        // either the full path or null.
        String path = null;
        Document doc = new Document();                                             // 创建Document
        try {
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            path = fileDir + "/" + fileName;
            PdfWriter.getInstance(doc, new FileOutputStream(file));     // 将doc写入到输出流
            doc.open();                                                  // 打开Document
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compressed as JPEG at quality 100 so iText receives encoded image bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image img = Image.getInstance(stream.toByteArray());

            // Scaling happens only when either side exceeds the A4 page size in points; smaller
            // bitmaps keep their size.
            if (bitmap.getWidth() > PageSize.A4.getWidth() || bitmap.getHeight() > PageSize.A4.getHeight()) {
                // A tall image is fitted to the page height and a wide one to the page width,
                // keeping the aspect ratio. For example, a 1000x2000 bitmap has a ratio of 2.0,
                // above A4's roughly 1.41 (842/595), so it becomes about 421x842. A 2000x1000
                // bitmap is scaled to about 595x298.
                if ((float)bitmap.getHeight()/(float)bitmap.getWidth() >= PageSize.A4.getHeight()/PageSize.A4.getWidth()) {
                    img.scaleAbsolute((float)bitmap.getWidth()/(float)bitmap.getHeight() * PageSize.A4.getHeight(), PageSize.A4.getHeight());
                }else {
                    img.scaleAbsolute(PageSize.A4.getWidth(), PageSize.A4.getWidth()/((float)bitmap.getWidth()/(float)bitmap.getHeight()));
                }
            }

            // Centres the image by splitting the leftover page space evenly; for the 421x842 case
            // x is (595-421)/2, about 87, and y is 0.
            img.setAbsolutePosition( (PageSize.A4.getWidth()-img.getScaledWidth())/2,  (PageSize.A4.getHeight()-img.getScaledHeight())/2);

            doc.add(img);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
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
        Document doc = new Document();
        try {
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            path = fileDir + "/" + fileName;
            PdfWriter.getInstance(doc, new FileOutputStream(file));

            doc.open();
            // Each bitmap goes on its own page in list order, sized and centred as in
            // saveBitmapAsPdf.
            for (Bitmap bitmap : bitmaps) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image img = Image.getInstance(stream.toByteArray());

                if (bitmap.getWidth() > PageSize.A4.getWidth() || bitmap.getHeight() > PageSize.A4.getHeight()) {
                    if ((float)bitmap.getHeight()/(float)bitmap.getWidth() >= PageSize.A4.getHeight()/PageSize.A4.getWidth()) {
                        img.scaleAbsolute((float)bitmap.getWidth()/(float)bitmap.getHeight() * PageSize.A4.getHeight(), PageSize.A4.getHeight());
                    }else {
                        img.scaleAbsolute(PageSize.A4.getWidth(), PageSize.A4.getWidth()/((float)bitmap.getWidth()/(float)bitmap.getHeight()));
                    }
                }
                img.setAbsolutePosition( (PageSize.A4.getWidth()-img.getScaledWidth())/2,  (PageSize.A4.getHeight()-img.getScaledHeight())/2);
                doc.add(img);
                // newPage after every image makes the next one start on a fresh page.
                doc.newPage();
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
        // The adapter reads the PDF at path; colour mode is set, and a print statistic is recorded
        // after the job is handed to the print service.
        printManager.print("test pdf print", new PDFPrintAdapter(client.getContext(), path), builder.build());
        StatisticsManager.getInstance(client).onEvent("print", "打印");
    }

    /**
     * 下载资料并打印
     * @param url
     */
    public void downloadAndPrint(String url, String number) {
        String fileName = buildFileName(number);
        // printPdf is given this path, which is built from the same fileName passed to the
        // download.
        final String path = client.getContext().getExternalFilesDir("").getPath() + "/" + fileName;
        client.openLoading();
        ImageDownloader.create(client).download(url, fileName, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // printPdf runs once the download callback fires, whatever the response, and the
                // loading indicator closes after the print request.
                printPdf(path);
                client.closeLoading();
            }
        });
    }

    private String buildFileName(String number) {
        // The MD5 of the current time keeps names for the same number apart; for example, number
        // 42 gives 42_<hash>.pdf.
        return number + "_" + client.util().getCommonUtils().md5("" + client.util().getTimeUtils().now())+".pdf";
    }
}
