/*
 * Covers cloud documents, the office editor, PDF export and saving, templates, import and phone
 * search, run under Robolectric on a tall 360×1600dp screen. Tests act through the UI with tap and
 * then check results over plain HTTP against the shared ApiServer, using the logged-in user's
 * token. cloudFiles lists the stored documents, get fetches editor pages, and seed stores
 * documents directly, skipping the UI. grantAllFiles and makeVip set up storage access and
 * membership before a flow that needs them. nextStarted only peeks at the queued Intent, so a
 * later startNext can still take the same one.
 */
package com.valsanor.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.app.activity.main.CloudDocumentMuBanActivity;
import com.valsanor.scanner.app.activity.main.DocumentSearchInMobileActivity;
import com.valsanor.scanner.app.activity.main.OtherAppOpenDocumentActivity;
import com.valsanor.scanner.app.activity.main.SpreadImportActivity;
import com.valsanor.scanner.app.activity.main.PDFSaveAsMobileActivity;
import com.valsanor.scanner.app.activity.main.PDFViewerActivity;
import com.valsanor.scanner.app.activity.main.ResourceActivity;
import com.valsanor.scanner.app.activity.main.SearchSpreadMubanActivity;

import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import app.result.Response;
import app.service.UserAuthManager;
import max.main.AppContext;

import static com.valsanor.scanner.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud documents, the office editor, PDF, templates, import and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OfficeTest {

    /**
     * Shared by all tests and obtained once. Document lists are always read for the user behind
     * the current token, so data from other tests' accounts does not appear.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @Test
    public void newExcelFromHomeIsSavedAndOpened() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        tap(main, "新建文档");
        tap(main, "新建Excel表格");
        // The editor is launched only after the new sheet is created on the server, so the test
        // waits for the queued Intent.
        AppTestSupport.waitFor(() -> nextStarted(OfficeEditActivity.class));
        JSONObject file = cloudFiles(main).getJSONObject(0);
        assertEquals("空表格", file.getString("name"));
        // The server stores the type in upper case, such as "XLSX" here and "CSV" and "PDF"
        // elsewhere.
        assertEquals("XLSX", file.getString("type"));
    }


    @Test
    public void templateFromCreateDialogOpensAsCloudDocument() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        tap(main, "新建文档");
        tap(main, "从模板新建");
        Activity muban = AppTestSupport.startNext(CloudDocumentMuBanActivity.class);
        // Template rows load from the server, so each screen is polled until its label appears.
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(muban.getWindow().getDecorView(), "月度预算表") != null);
        tap(muban, "月度预算表");
        Activity resource = AppTestSupport.startNext(ResourceActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(resource.getWindow().getDecorView(), "打开模板") != null);
        tap(resource, "打开模板");
        AppTestSupport.waitFor(() -> nextStarted(OfficeEditActivity.class));
        JSONObject file = cloudFiles(main).getJSONObject(0);
        assertEquals("月度预算表", file.getString("name"));
        // The editor page for the new document contains the template's name. This shows the
        // template became a document of this user, not just a link to the template.
        assertTrue(get("/officev3/index?id=" + file.getString("id") + "&token=" + token(main)).contains("月度预算表"));
    }

    @Test
    public void templateSearchShowsHotKeysResultsAndHistory() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        tap(main, "新建文档");
        tap(main, "从模板新建");
        Activity muban = AppTestSupport.startNext(CloudDocumentMuBanActivity.class);
        tap(muban, "搜索");
        SearchSpreadMubanActivity search = AppTestSupport.startNext(SearchSpreadMubanActivity.class);
        View root = search.getWindow().getDecorView();
        // Hot keys such as "预算" show up before any search. Waiting for one means the screen has
        // finished loading.
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(root, "预算") != null);
        ((EditText) root.findViewById(R.id.et_key)).setText("考勤");
        root.findViewById(R.id.sl_search).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(root, "员工考勤表") != null);
        // Results are filtered, so a template that does not match the key is gone.
        assertTrue(AppTestSupport.findByText(root, "月度预算表") == null);
        // Focusing the key field brings up the history list. The short settle lets it redraw
        // before the check.
        root.findViewById(R.id.et_key).requestFocus();
        AppTestSupport.settle(300);
        assertTrue(AppTestSupport.findByText(root.findViewById(R.id.rv_history_key), "考勤") != null);
    }

    @Test
    public void editorOpensDocumentExportsPdfAndSavesOnClose() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        // The returned id lets the editor URL be checked exactly.
        String id = seed(main, "预算草稿", "CSV", "项目,金额\n房租,3000");
        tap(main, "文档");
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(main.getWindow().getDecorView(), "预算草稿.csv") != null);
        tap(main, "预算草稿.csv");
        AppTestSupport.waitFor(() -> nextStarted(OfficeEditActivity.class));
        OfficeEditActivity edit = AppTestSupport.startNext(OfficeEditActivity.class);
        WebView web = AppTestSupport.find(edit.getWindow().getDecorView(), WebView.class);
        String page = shadowOf(web).getLastLoadedUrl();
        // The editor loads the office page with the document id and the user's token as query
        // parameters.
        assertEquals(server.baseUrl() + "/officev3/index?id=" + id + "&token=" + token(main), page);
        // Strips the base so the path can go through get.
        String html = get(page.substring(server.baseUrl().length()));
        assertTrue(html.contains("房租,3000"));
        // Pulls the href of the element with id "export" out of the HTML. In the page, the server
        // base is written as {BASE} and the ampersands are HTML-escaped, so both are undone. For
        // example, href="{BASE}/x?a=1&amp;b=2" becomes baseUrl + "/x?a=1&b=2".
        String export = html.replaceAll("(?s).*id=\"export\" href=\"([^\"]+)\".*", "$1").replace("{BASE}", server.baseUrl()).replace("&amp;", "&");
        // Feeds the link to the WebView's download listener as a PDF. The app is then expected to
        // store a PDF in the cloud under the same name.
        shadowOf(web).getDownloadListener().onDownloadStart(export, "", "", "application/pdf", 0);
        // A lambda here cannot throw checked exceptions, so JSON or I/O errors are rethrown as
        // AssertionError.
        AppTestSupport.waitFor(() -> {
            try {
                return cloudFiles(main).getJSONObject(0).getString("type").equals("PDF");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("预算草稿", cloudFiles(main).getJSONObject(0).getString("name"));
        // Closing the editor first runs the page's saveDocument script, so edits made in the page
        // are saved.
        edit.findViewById(R.id.rl_header_action_close).performClick();
        assertEquals("javascript:window.saveDocument();", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cloudListRenamesAndDeletesDocuments() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        seed(main, "旧名字", "CSV", "a,b");
        tap(main, "文档");
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(main.getWindow().getDecorView(), "旧名字.csv") != null);
        // Opens the row's action menu. The settle gives the popup time to show before tapping an
        // entry.
        rowView(main, "旧名字.csv", R.id.iv_action).performClick();
        AppTestSupport.settle(200);
        tap(main, "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("");
        rename.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> "请输入文件名".equals(ShadowToast.getTextOfLatestToast()));
        // The menu is opened again for the second rename attempt.
        rowView(main, "旧名字.csv", R.id.iv_action).performClick();
        AppTestSupport.settle(200);
        tap(main, "重命名");
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("新名字");
        rename.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(main.getWindow().getDecorView(), "新名字.csv") != null);
        assertEquals("新名字", cloudFiles(main).getJSONObject(0).getString("name"));
        rowView(main, "新名字.csv", R.id.iv_action).performClick();
        AppTestSupport.settle(200);
        tap(main, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(200);
        AppTestSupport.waitFor(() -> {
            try {
                return cloudFiles(main).length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void cloudListStillListsBothDocumentsAfterLeavingTheScreen() throws Exception {
        // A controller is used instead of openMain so the activity can be paused and resumed
        // later.
        ActivityController<MainActivity> controller = AppTestSupport.openMainController();
        MainActivity main = controller.get();
        AppTestSupport.signUp(main, "secret1");
        seed(main, "一月", "CSV", "a");
        seed(main, "二月", "CSV", "b");
        tap(main, "文档");
        View root = main.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(root, "一月.csv") != null && AppTestSupport.findByText(root, "二月.csv") != null);
        AppTestSupport.settle(1100); // past the app's one-second HTTP cache of the document list
        controller.pause().resume(); // as when a document was opened and closed: the list reloads
        // Gives the reloaded list time to arrive. Both rows must still be there, not just the last
        // seeded one.
        AppTestSupport.settle(1000);
        assertNotNull(AppTestSupport.findByText(root, "一月.csv"));
        assertNotNull(AppTestSupport.findByText(root, "二月.csv"));
    }

    @Test
    public void pdfFromCloudListIsSavedToPhoneKeepingBoth() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        // Storage access must be granted before saving the PDF to the phone's shared storage.
        grantAllFiles(main);
        AppTestSupport.signUp(main, "secret1");
        seed(main, "周报", "CSV", "本周,完成");
        AppTestSupport.settle(1100); // past the app's one-second HTTP cache of the document list
        tap(main, "文档");
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(main.getWindow().getDecorView(), "周报.csv") != null);
        rowView(main, "周报.csv", R.id.iv_action).performClick();
        AppTestSupport.settle(200);
        tap(main, "转换为PDF");
        AppTestSupport.waitFor(() -> nextStarted(PDFViewerActivity.class));
        PDFViewerActivity viewer = AppTestSupport.startNext(PDFViewerActivity.class);
        WebView viewerWeb = AppTestSupport.find(viewer.getWindow().getDecorView(), WebView.class);
        AppTestSupport.waitFor(() -> shadowOf(viewerWeb).getLastLoadedUrl() != null);
        // The viewer loads the server's office page with the user's token.
        assertTrue(shadowOf(viewerWeb).getLastLoadedUrl().startsWith(server.baseUrl() + "/office/index/app?token="));
        File saved = new File(Environment.getExternalStorageDirectory(), "周报.pdf");
        File kept = new File(Environment.getExternalStorageDirectory(), "周报(1).pdf");
        // Removes files left by earlier runs, so the first round writes 周报.pdf fresh and only the
        // second round finds a clash.
        saved.delete();
        kept.delete();
        // Round 0 saves straight away. In round 1 the same name exists, and the dialog's negative
        // button keeps both files, so the second copy is written as 周报(1).pdf. Both rounds end
        // with the same success toast.
        for (int round = 0; round < 2; round++) {
            AppTestSupport.settle(500);
            tap(viewer, "保存到相册");
            PDFSaveAsMobileActivity save = AppTestSupport.startNext(PDFSaveAsMobileActivity.class);
            tap(save, "保存");
            if (round == 1) {
                AlertDialog exists = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(shadowOf(exists).getMessage().toString().contains("目标文件已存在"));
                exists.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                AppTestSupport.settle(200);
            }
            assertEquals("保存成功，请到文件中查看", ShadowToast.getTextOfLatestToast());
        }
        // ISO-8859-1 maps every byte to one char, so the check sees the raw "%PDF" header bytes.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(kept.isFile());
    }

    @Test
    public void phoneDocumentFromDownloadsIsImportedAndOpened() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        grantAllFiles(main);
        AppTestSupport.signUp(main, "secret1");
        // The file is placed in the shared Download folder, which is where the download-folder
        // entry lists files from.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        Files.write(new File(dir, "账单.csv").toPath(), "日期,金额\n1日,88".getBytes(StandardCharsets.UTF_8));
        tap(main, "新建文档");
        tap(main, "上传本地文件");
        Activity importer = AppTestSupport.startNext(SpreadImportActivity.class);
        tap(importer, "下载目录");
        Activity found = AppTestSupport.startNext(DocumentSearchInMobileActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(found.getWindow().getDecorView(), "账单.csv") != null);
        tap(found, "账单.csv");
        // Uploading and opening stores the file in the cloud and then launches the editor.
        tap(found, "上传到云表格并打开");
        AppTestSupport.waitFor(() -> nextStarted(OfficeEditActivity.class));
        JSONObject file = cloudFiles(main).getJSONObject(0);
        // The stored name drops the .csv extension. The page content below shows the file's bytes
        // were uploaded as they were.
        assertEquals("账单", file.getString("name"));
        assertTrue(get("/officev3/index?id=" + file.getString("id") + "&token=" + token(main)).contains("1日,88"));
    }

    @Test
    public void fileSentByAnotherAppIsUploaded() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        File sent = new File(main.getCacheDir(), "合同.csv");
        Files.write(sent.toPath(), "甲方,乙方".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sent), "text/csv");
        // The manifest's filter resolves a CSV view Intent to OtherAppOpenDocumentActivity, so
        // other apps can send files to it.
        assertEquals(OtherAppOpenDocumentActivity.class.getName(), main.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Launches that activity with the Intent directly, as the system would after resolving it.
        Activity other = Robolectric.buildActivity(OtherAppOpenDocumentActivity.class, view).setup().visible().get();
        assertTrue(AppTestSupport.texts(other.getWindow().getDecorView()).contains("合同.csv"));
        tap(other, "上传到云文档");
        AppTestSupport.waitFor(() -> nextStarted(OfficeEditActivity.class));
        assertEquals("合同", cloudFiles(main).getJSONObject(0).getString("name"));
    }

    @Test
    public void nonVipGatesHold() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, "secret1");
        seed(main, "第一份", "CSV", "a");
        get("/api/editor/open?flag=open_excel&token=" + token(main));
        tap(main, "文档");
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(main.getWindow().getDecorView(), "第一份.csv") != null);
        tap(main, "第一份.csv");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("开通VIP"));
        // nextStarted only peeks, so this shows no editor Intent was queued at all.
        assertTrue(!nextStarted(OfficeEditActivity.class));
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, "新建文档");
        tap(main, "上传本地文件");
        Activity importer = AppTestSupport.startNext(SpreadImportActivity.class);
        tap(importer, "搜索手机中的文档");
        // Phone-wide search is gated the same way: a dialog appears and no search screen is
        // started.
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开通VIP后可使用搜索功能"));
        assertTrue(!nextStarted(DocumentSearchInMobileActivity.class));
    }

    @Test
    public void vipSearchesWholePhoneAndFiltersByName() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        grantAllFiles(main);
        // makeVip needs the phone number from sign-up to log in again.
        makeVip(main, AppTestSupport.signUp(main, "secret1"));
        // Files sit in a nested folder to show the search covers the whole storage. One byte each
        // is enough, since only names are listed.
        File dir = new File(Environment.getExternalStorageDirectory(), "工作/月报");
        dir.mkdirs();
        Files.write(new File(dir, "销售月报.xlsx").toPath(), new byte[]{1});
        Files.write(new File(dir, "请假单.docx").toPath(), new byte[]{1});
        tap(main, "新建文档");
        tap(main, "上传本地文件");
        Activity importer = AppTestSupport.startNext(SpreadImportActivity.class);
        tap(importer, "搜索手机中的文档");
        Activity found = AppTestSupport.startNext(DocumentSearchInMobileActivity.class);
        tap(found, "只搜索手机保存的文档");
        View root = found.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findByText(root, "请假单.docx") != null);
        ((EditText) root.findViewById(R.id.et_key)).setText("月报");
        AppTestSupport.settle(200);
        assertTrue(AppTestSupport.findByText(root, "销售月报.xlsx") != null);
        assertTrue(AppTestSupport.findByText(root, "请假单.docx") == null);
    }

    // ------------------------------------------------------------------ helpers

    /** Buys a year of VIP (the order this test marks paid) and logs in again to load it. */
    private static void makeVip(Activity activity, String phone) throws Exception {
        // Reading the input stream sends the POST that creates a year order. The server then marks
        // that order paid, and logging in again loads the new membership.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/order/vip?token=" + token(activity)).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("action=vip_year".getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        assertTrue(server.markOrderPaid(server.lastOrderId()));
        AppTestSupport.settle(1200); // past the one-second HTTP cache of the first login
        AtomicReference<Response> result = new AtomicReference<>();
        UserAuthManager.create(new AppContext(activity)).login(phone, "secret1", result::set);
        AppTestSupport.waitFor(() -> result.get() != null);
    }

    private static String token(Activity activity) {
        // Only works while a user is logged in. With no auth result, the chain throws.
        return UserAuthManager.create(new AppContext(activity)).getAuthResult().getUserAuth().getToken();
    }

    /** The user's cloud files as the server lists them, newest first. */
    private static JSONArray cloudFiles(Activity activity) throws Exception {
        // The server wraps the document array in a "data" field.
        return new JSONObject(get("/api/cloud/list?token=" + token(activity))).getJSONArray("data");
    }

    private static String get(String path) throws Exception {
        // A plain GET on the test server, decoded as UTF-8, with the stream closed by
        // try-with-resources.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user grants all-files access in the system settings. */
    private static void grantAllFiles(Activity activity) {
        // Registers the external storage root, maps the app's uid to its package, and allows
        // MANAGE_EXTERNAL_STORAGE for that uid. An app-ops check on this app then reports
        // all-files access as granted.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(activity.getPackageManager()).setPackagesForUid(activity.getApplicationInfo().uid, activity.getPackageName());
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A view (by id) in the list row showing text. */
    private static View rowView(Activity activity, String text, int id) {
        View view = AppTestSupport.findByText(activity.getWindow().getDecorView(), text);
        // Climbs to the view whose parent is the RecyclerView, which is the whole row, and then
        // finds the id inside it. It assumes the label sits in such a row; otherwise the walk
        // throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** Saves a text document of the type straight on the server for the logged-in user; answers its id. */
    private static String seed(Activity activity, String name, String type, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/cloud/save?token=" + token(activity)).openConnection();
        c.setDoOutput(true);
        // The text is Base64-encoded and then URL-encoded, because Base64 uses characters such as
        // '+' and '='. For example, "a" becomes "YQ==" and then "YQ%3D%3D". The type is passed
        // unencoded since it is plain ASCII.
        String body = "name=" + URLEncoder.encode(name, "UTF-8") + "&type=" + type + "&file="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The new document's id is read from data.id in the JSON response.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("id");
        }
    }

    private static boolean nextStarted(Class<?> cls) {
        // peekNextStartedActivity leaves the Intent queued, so this can be polled and a later
        // startNext still receives it.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(cls.getName());
    }
}
