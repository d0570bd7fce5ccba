/*
 * Drives the home screen's tools end to end under Robolectric with native graphics, against the
 * test server that startServer brings up. Each test builds the main screen through home(), signs
 * in a fresh account, taps a tool and walks the screens it opens. Screen hand-offs are done by
 * hand: open() starts the activity the app last asked for, the screen under it is paused, and
 * back() feeds the finished screen's result into that screen and resumes it, so every open needs a
 * matching back in that order. Gallery answers come from pick() with JPEG files made by picture(),
 * and print jobs are caught by the Printer shadow's static list.
 */
package com.valsanor.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.valsanor.scanner.app.activity.main.CropPictureActivity;
import com.valsanor.scanner.app.activity.main.LoginActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.OCRWordActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;
import com.valsanor.scanner.app.activity.main.PurchaseVipActivity;
import com.valsanor.scanner.app.activity.main.ScannerCameraActivity;
import com.valsanor.scanner.app.activity.main.ScannerDocumentActivity;
import com.valsanor.scanner.app.activity.main.ScannerDocumentFilterActivity;
import com.valsanor.scanner.app.activity.main.ScannerIDCardActivity;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.FileModel;
import app.model.OrderModel;
import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.OrderService;
import app.service.UserAuthManager;
import max.main.AppContext;
import ui.dialog.ActionSheetDialog;

import static com.valsanor.scanner.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tools grid's jobs: document scan to PDF, ID card to A4, picture crop, word and table
 * OCR, printing a phone document; and the login, VIP and free-use checks in front of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanTest.Printer.class)
public class ScanTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so all tests share one server; vipUser later
        // reaches the same object through server() to mark orders paid.
        AppTestSupport.server();
    }

    @Test
    public void scanTwoPagesToPdfOnPhoneAndCloud() throws Exception {
        MainActivity main = home().get();
        vipUser(main);
        tap(main, "文档扫描");
        ScannerDocumentActivity scan = AppTestSupport.startNext(ScannerDocumentActivity.class);
        // Page 1 is 800×600 with its ink bar at x 200..600, y 150..200 (see picture).
        pick(scan, "相册", picture(800, 600, Color.BLUE));
        // The right turn comes before the second pick, so it applies to page 1 only, which is why
        // page 1 is expected as 600 wide and 800 high.
        AppTestSupport.clickText(scan, "右转");
        AppTestSupport.settle(500);
        // Drawing lets the screen lay out again after the turn, before the next gallery answer
        // arrives.
        draw(scan);
        pick(scan, "相册", picture(600, 900, Color.GRAY));
        AppTestSupport.clickText(scan, "完成");
        // The filter screen is asked for asynchronously, so the test waits until its intent is
        // queued before starting it.
        AppTestSupport.waitFor(() -> next() != null);
        ScannerDocumentFilterActivity filter = AppTestSupport.startNext(ScannerDocumentFilterActivity.class);
        AppTestSupport.settle(1500);
        tap(filter, "保存PDF");
        tap(filter, "保存到手机");
        AppTestSupport.settle(500);
        // The phone save writes into scanner_save_pdf under the storage root; exactly one file
        // shows that one save made one PDF.
        File dir = new File(Environment.getExternalStorageDirectory(), "scanner_save_pdf");
        File[] pdfs = dir.listFiles();
        assertNotNull(pdfs);
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getAbsolutePath());
        assertEquals(2, reader.getNumberOfPages());
        // Each page its own: page 1 turned right and whole (its blue bar now upright on the right).
        Bitmap first = pageImage(reader, 1), second = pageImage(reader, 2);
        // The delta of 1 allows a one-pixel rounding in the page size.
        assertEquals(600, first.getWidth(), 1);
        assertEquals(800, first.getHeight(), 1);
        assertEquals(900, second.getHeight(), 1);
        // Worked point: turning the 800×600 picture right maps (x, y) to (599 - y, x), so the bar
        // at y 150..200, x 200..600 moves to x 400..450, y 200..600, and (425, 400) lies inside
        // it.
        assertTrue(Color.blue(first.getPixel(425, 400)) > 200);
        // The colour scan's tone curve (test.acv) takes page 2's grey bar, 73 after the blend, to 63.
        assertTrue(Color.red(second.getPixel(300, 262)) < 68);
        // The filter changes before the cloud save; the cloud check below looks only at the name
        // and type.
        tap(filter, "黑白扫描件");
        AppTestSupport.settle(1500);
        tap(filter, "保存PDF");
        tap(filter, "保存到云文档");
        AppTestSupport.waitFor(() -> next() != null);
        // A finished cloud save opens the editor screen.
        assertEquals(OfficeEditActivity.class.getName(), started().getComponent().getClassName());
        FileModel cloud = cloudFiles(filter).get(0);
        // The newest cloud file (cloudFiles lists newest first) carries the same base name as the
        // phone PDF, without the extension.
        assertEquals(pdfs[0].getName(), cloud.getName() + ".pdf");
        assertEquals("PDF", cloud.getType());
    }

    @Test
    public void idCardFrontAndBackToA4InAlbum() throws Exception {
        MainActivity main = home().get();
        vipUser(main);
        tap(main, "证件扫描");
        // The ID card screen is opened through its controller rather than startNext, because its
        // camera and crop steps need it paused and resumed.
        ActivityController<ScannerIDCardActivity> id = open(ScannerIDCardActivity.class);
        tap(id.get(), "选择证件照片");
        // Front in blue, back in red; each side runs camera album answer, then crop, then return.
        idSide(id, picture(856, 540, Color.BLUE));
        idSide(id, picture(856, 540, Color.RED));
        // The save button appears only once both sides are in.
        assertTrue(AppTestSupport.texts(id.get().getWindow().getDecorView()).contains("保存到相册"));
        tap(id.get(), "保存到相册");
        AppTestSupport.waitForDialog();
        // home() points the public folders at the storage root, so Pictures lies under it; one
        // file means one A4 image was written.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()).listFiles();
        assertEquals(1, saved.length);
        Bitmap a4 = BitmapFactory.decodeFile(saved[0].getPath());
        // The album image is a fixed 1654×2340 page.
        assertEquals(1654, a4.getWidth());
        assertEquals(2340, a4.getHeight());
        // Front is sampled at y 645 in the upper half and back at y 1375 in the lower half; each
        // point must be dominated by its side's colour.
        int front = a4.getPixel(830, 645);
        int back = a4.getPixel(830, 1375);
        assertTrue(Color.blue(front) > 200 && Color.red(front) < 60);
        assertTrue(Color.red(back) > 200 && Color.blue(back) < 60);
        // Confirming the saved dialog opens a viewer on a content URI rather than a file URI.
        AppTestSupport.clickText(id.get(), "确定");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        File pdfs = new File(Environment.getExternalStorageDirectory(), "scanner_save_pdf");
        tap(id.get(), "保存为PDF");
        tap(id.get(), "保存到手机");
        // The phone save shows a dialog that has to be closed before the reset can be tapped.
        ShadowDialog.getLatestDialog().dismiss();
        // The reset opens the camera screen; backing out of it returns to an ID screen that is
        // back at its first step.
        tap(id.get(), "重新制作");
        ActivityController<ScannerCameraActivity> camera = open(ScannerCameraActivity.class);
        id.pause();
        camera.get().onBackPressed();
        back(id, camera);
        List<String> shown = AppTestSupport.texts(id.get().getWindow().getDecorView());
        assertTrue(shown.contains("选择证件照片") && !shown.contains("保存到相册"));
        // The card made after the reset is saved under a name of its own, beside the first.
        tap(id.get(), "选择证件照片");
        idSide(id, picture(856, 540, Color.GREEN));
        idSide(id, picture(856, 540, Color.GREEN));
        tap(id.get(), "保存为PDF");
        tap(id.get(), "保存到手机");
        // Two PDFs: the first card's and the second card's, since the second did not overwrite the
        // first.
        assertEquals(2, pdfs.list().length);
    }

    @Test
    public void wordOcrEditStripAndExportDocx() throws Exception {
        ActivityController<MainActivity> main = home();
        // A plain signed-in user is enough here; word OCR is not behind the VIP check.
        user(main.get());
        tap(main.get(), "文字识别");
        // The OCR tile first shows an action sheet whose album entry pick() taps.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog);
        pick(main.get(), "从相册选择", picture(640, 480, Color.BLACK));
        // After the crop returns, the main screen goes on to ask for the OCR result screen.
        cropped(main);
        OCRWordActivity word = open(OCRWordActivity.class).get();
        EditText text = word.findViewById(R.id.et_content);
        // The result text always begins with the same fixed first line.
        assertTrue(text.getText().toString().startsWith("识别结果（文字识别替身）\n"));
        text.append("\n补一行");
        tap(word, "去换行");
        // After the strip no newline remains and the appended line is still last, so lines are
        // joined in their order.
        assertTrue(!text.getText().toString().contains("\n") && text.getText().toString().endsWith("补一行"));
        tap(word, "复制");
        ClipboardManager clip = (ClipboardManager) word.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the whole edited text, not only a selection.
        assertEquals(text.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(word, "导出");
        tap(word, "导出Word");
        // The Word export lands at ocr_files/export.docx in the external cache; its first
        // paragraph must equal the whole text, and a share chooser follows.
        File docx = new File(word.getExternalCacheDir(), "ocr_files/export.docx");
        try (XWPFDocument doc = new XWPFDocument(new java.io.FileInputStream(docx))) {
            assertEquals(text.getText().toString(), doc.getParagraphs().get(0).getText());
        }
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void cropRotatedResetAndRotatedAgainComesBackToCaller() throws Exception {
        ActivityController<MainActivity> main = home();
        user(main.get());
        tap(main.get(), "文字识别");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog);
        pick(main.get(), "从相册选择", picture(640, 480, Color.BLACK));
        // Right, reset, then left: the reset undoes the first turn, so the net effect is one left
        // turn and 640×480 becomes 480×640, portrait.
        cropped(main, "右旋", "还原", "左旋");
        OCRWordActivity word = open(OCRWordActivity.class).get();
        // The result text reports the picture's size as width×height after the size label; the
        // test parses it back out.
        Matcher size = Pattern.compile("尺寸：(\\d+)×(\\d+)").matcher(word.<EditText>findViewById(R.id.et_content).getText());
        assertTrue(size.find());
        assertTrue(Integer.parseInt(size.group(1)) < Integer.parseInt(size.group(2)));
    }

    @Test
    public void tableOcrSpendsCoinsAndOpensNewCloudSheet() throws Exception {
        ActivityController<MainActivity> main = home();
        user(main.get());
        tap(main.get(), "表格识别");
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Table OCR asks first in an alert; the positive button accepts the coin cost.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog);
        pick(main.get(), "从相册选择", picture(640, 480, Color.BLACK));
        cropped(main);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfficeEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor intent carries the new workbook's id, which must match the newest cloud file,
        // typed XLSX.
        String id = edit.getStringExtra("EXTRA_CLOUD_SPREAD_WORK_BOOK_ID");
        FileModel sheet = cloudFiles(main.get()).get(0);
        assertEquals(id, sheet.getId());
        assertEquals("XLSX", sheet.getType());
        // The balance is updated asynchronously, so the test waits until the new account's coins
        // reach 0.
        AppTestSupport.waitFor(() -> UserAuthManager.create(new AppContext(main.get())).getUser().getCoin() == 0);
    }

    @Test
    public void printPhoneDocument() throws Exception {
        ActivityController<MainActivity> main = home();
        user(main.get());
        // The document is put in Download under the storage root, where the file picker browses.
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream report = new FileOutputStream(new File(folder, "report.docx"))) {
            doc.createParagraph().createRun().setText("print me");
            doc.write(report);
        }
        // The job list is static and outlives each test, so it is emptied before this one counts
        // jobs.
        Printer.jobs.clear();
        tap(main.get(), "文档打印");
        ActivityController<LFilePickerActivity> picker = open(LFilePickerActivity.class);
        // The main screen is paused while the picker is in front, so back() can resume it.
        main.pause();
        // First the folder row, then the file row; labels must equal the adapter's items exactly.
        choose(picker.get(), "Download/");
        choose(picker.get(), "report.docx");
        back(main, picker);
        // Choosing the file leads the app to hand one adapter to PrintManager, caught by the
        // Printer shadow.
        AppTestSupport.waitFor(() -> Printer.jobs.size() == 1);
        File out = new File(main.get().getCacheDir(), "spool.pdf");
        // The test plays the print system: it calls onWrite on the caught adapter with all pages
        // into spool.pdf, and a write failure fails the test.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            Printer.jobs.get(0).onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFailed(CharSequence error) {
                            throw new AssertionError(error);
                        }
                    });
        }
        // The text of page 1 of the spooled PDF must hold the docx paragraph.
        assertTrue(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new PdfReader(out.getAbsolutePath()), 1).contains("print me"));
    }

    @Test
    public void checksRefuseWithoutLoginFreeUseOrVip() throws Exception {
        // No account is signed in yet for the first checks.
        ActivityController<MainActivity> main = home();
        // The ID tool sends a signed-out user straight to login, while word OCR first shows a
        // dialog whose confirm does so.
        tap(main.get(), "证件扫描");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        tap(main.get(), "文字识别");
        assertTrue(dialogTexts().contains("登录后才可以使用！"));
        AppTestSupport.clickText(main.get(), "确定");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        user(main.get());
        // Asking for the ocr_word editor directly spends the new account's free use, so the next
        // tap is refused.
        CloudDocumentRequests.create(new AppContext(main.get())).requestEditor("ocr_word");
        AppTestSupport.settle(500);
        tap(main.get(), "文字识别");
        AppTestSupport.waitFor(() -> dialogTexts().contains("您的免费使用次数已过，开通VIP即后可使用！"));
        AppTestSupport.clickText(main.get(), "确定");
        assertEquals(PurchaseVipActivity.class.getName(), started().getComponent().getClassName());

        // Scanning itself stays open to a non-VIP user; only the PDF save is refused.
        tap(main.get(), "文档扫描");
        ScannerDocumentActivity scan = AppTestSupport.startNext(ScannerDocumentActivity.class);
        pick(scan, "相册", picture(800, 600, Color.BLUE));
        AppTestSupport.clickText(scan, "完成");
        ScannerDocumentFilterActivity filter = open(ScannerDocumentFilterActivity.class).get();
        tap(filter, "保存PDF");
        assertTrue(dialogTexts().contains("开通VIP后才可以使用此功能！"));
        AppTestSupport.clickText(filter, "确定");
        assertEquals(PurchaseVipActivity.class.getName(), started().getComponent().getClassName());
        // The refused save leaves the PDF folder uncreated.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "scanner_save_pdf").exists());
    }

    // ------------------------------------------------------------------ helpers

    /** The signed-in user's cloud documents, newest first, as the app loads them. */
    @SuppressWarnings("unchecked")
    private static List<FileModel> cloudFiles(Activity activity) {
        // Page 1 with room for 20 entries; the answer comes through a callback, polled until set.
        AtomicReference<Response> list = new AtomicReference<>();
        CloudDocumentRequests.create(new AppContext(activity)).loadDocumentList(1, 20, false, list::set);
        AppTestSupport.waitFor(() -> list.get() != null);
        // getData with the raw List class gives an unchecked list, hence the suppressed warning.
        return (List<FileModel>) list.get().getData(List.class);
    }

    /** The picture on the PDF's page (a JPEG, as the app writes it). */
    private static Bitmap pageImage(PdfReader reader, int page) throws Exception {
        // Only the first XObject key is read, so a page is expected to carry one image.
        PdfDictionary images = reader.getPageResources(page).getAsDict(PdfName.XOBJECT);
        // The raw stream bytes are the JPEG itself and are decoded without applying PDF filters.
        byte[] jpeg = PdfReader.getStreamBytesRaw((PRStream) images.getAsStream(images.getKeys().iterator().next()));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static Intent started() {
        // getNextStartedActivity takes the intent off the queue, unlike next(), which only peeks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> dialogTexts() {
        return AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The system print service: keeps the documents handed to it. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * Static so the test can read what the shadow caught; it lives across tests.
         */
        static final List<PrintDocumentAdapter> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(adapter);
            // No PrintJob is made; the caller gets null.
            return null;
        }
    }

    /** Taps the picker's row showing the label. */
    private static void choose(Activity picker, String label) {
        // The list is found by position: the third child of the first child of the content view in
        // the picker's layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                // A null view is passed; the position and id identify the row.
                list.performItemClick(null, i, i);
                AppTestSupport.settle(200);
                return;
            }
        }
        // No matching row fails the test with the label it looked for.
        throw new AssertionError(label);
    }

    /** One ID card side: the camera screen's album answer, then the crop screen's save. */
    private void idSide(ActivityController<?> under, File file) {
        ActivityController<ScannerCameraActivity> camera = open(ScannerCameraActivity.class);
        // The screen underneath is paused so back() can resume it after the camera returns.
        under.pause();
        pick(camera.get(), "相册", file);
        back(under, camera);
        // The camera's answer leads to a crop screen, handled on the same screen underneath.
        cropped(under);
    }

    /** On the crop screen the app opened: the buttons, then save; the result goes back. */
    private static void cropped(ActivityController<?> under, String... buttons) {
        ActivityController<CropPictureActivity> crop = open(CropPictureActivity.class);
        under.pause();
        // Each button is followed by a draw so the crop view lays out its frame again before the
        // next step.
        draw(crop.get());
        for (String button : buttons) {
            tap(crop.get(), button);
            draw(crop.get());
        }
        AppTestSupport.clickText(crop.get(), "保存");
        back(under, crop);
    }

    /** Starts the activity the app last asked for and returns its controller. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // Activities may be requested asynchronously, so the test waits for a queued intent before
        // taking it.
        AppTestSupport.waitFor(() -> next() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A wrong screen fails here with both class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; visible attaches the window so it gets a size that
        // draw() can use.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        AppTestSupport.settle(300);
        return controller;
    }

    /** The finished screen's result goes back to the one under it, which resumes. */
    private static void back(ActivityController<?> under, ActivityController<?> done) {
        // The finished screen must have ended itself; its own intent stands for the request, its
        // result code and intent are passed on.
        assertTrue(done.get().isFinishing());
        shadowOf(under.get()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                shadowOf(done.get()).getResultIntent());
        under.resume();
        AppTestSupport.settle(500);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Storage and camera granted; launcher, privacy consent, main screen. */
    private ActivityController<MainActivity> home() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera are granted up front so no permission prompt interrupts the flows.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a phone: one shared storage holding the public folders (Pictures ...).
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        return AppTestSupport.openMainController();
    }

    /** Registers and signs in a new account through the app, then makes it VIP by a paid order. */
    private void vipUser(Activity activity) {
        user(activity);
        AppContext ctx = new AppContext(activity);
        AtomicReference<Response> order = new AtomicReference<>();
        // The call's answer carries an order for vip_year whose id is then marked paid on the test
        // server.
        OrderService.create(ctx).refundOrder("vip_year", order::set);
        AppTestSupport.waitFor(() -> order.get() != null);
        assertTrue(order.get().getMessage(), order.get().isSuccess());
        assertTrue(AppTestSupport.server().markOrderPaid(order.get().getData(OrderModel.class).getOrderId()));
        AtomicReference<Response> session = new AtomicReference<>();
        // The session is refreshed so the locally held user reflects the paid order before isVip
        // is checked.
        UserAuthManager.create(ctx).refreshSession(session::set);
        AppTestSupport.waitFor(() -> session.get() != null);
        assertTrue(UserAuthManager.create(ctx).getUser().isVip());
    }

    /** Registers a new phone account through the app's register path, which signs it in. */
    private void user(Activity activity) {
        AtomicReference<Response> reg = new AtomicReference<>();
        // The account is registered with the password secret123 and two empty fields.
        UserAuthManager.create(new AppContext(activity)).register(AppTestSupport.newPhone(), "secret123", "", "", reg::set);
        AppTestSupport.waitFor(() -> reg.get() != null);
        // A refused registration fails with the server's message.
        assertTrue(reg.get().getMessage(), reg.get().isSuccess());
    }

    /** A picture file: a light page on a dark ground. */
    private static File picture(int w, int h, int ink) throws Exception {
        // Worked numbers for 800×600: dark ground, white page at x 80..720, y 60..540, and the ink
        // bar at x 200..600, y 150..200.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(w / 10f, h / 10f, w * 9 / 10f, h * 9 / 10f, paint);
        paint.setColor(ink);
        canvas.drawRect(w / 4f, h / 4f, w * 3 / 4f, h / 3f, paint);
        // nanoTime keeps file names apart when several pictures are made in one test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 shifts colours slightly, which is why the checks use thresholds
            // rather than exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Clicks the button that opens the gallery and answers it with the file. */
    private static void pick(Activity activity, String button, File file) {
        AppTestSupport.clickText(activity, button);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The gallery request is answered with RESULT_OK and a file URI of the picture.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The screen is drawn after settling so it has laid out the new picture.
        AppTestSupport.settle(800);
        draw(activity);
    }

    /** Draws the screen once, as the display would (the crop view lays out its frame when drawn). */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
