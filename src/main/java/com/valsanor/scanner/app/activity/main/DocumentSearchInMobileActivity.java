/*
 * Scans device storage for files whose extensions are in ApiPaths.SUPPORTED_EXTENSIONS and lists
 * them under a live name filter. The static open methods check login and VIP status when asked,
 * then storage permission, and start the activity with optional path, title and hide_path extras.
 * onInit attaches the adapter, and rootSearchFile may ask for shared-folder access before
 * runSearch walks the tree on a worker thread. The walk uses java.io.File, or DocFile for
 * unreadable Android/data folders. Each match is posted to the UI thread, and isStop is shared by
 * the worker, the stop button, finishAlert and the back key.
 */
package com.valsanor.scanner.app.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.DocumentFileAdapter;
import com.valsanor.scanner.app.dialog.main.SpreadSearchVipRemindDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.dialog.DialogHelper;
import document.DocFile;
import max.main.android.activity.BaseActivity;
import max.main.android.opt.BaseRecyclerAdapter;
import document.SpreadFile;
import permission.StoragePermission;
import app.result.Response;
import app.service.UserAuthManager;
import app.util.TaskExecutor;
import app.file.FileUtil;

//搜索手机中的文档
@SuppressLint("NotifyDataSetChanged")
public class DocumentSearchInMobileActivity extends BaseFeatureActivity {
    /**
     * Set by DocumentSearchInMobileActivity$MBinder.bind and cleared by its unBind.
     */
    Element tv_search_path, rv_main, btn_stop, tv_count;
    Element rl_search_loading;
    Element sl_search, et_key, iv_cancel, iv_search;


    /**
     * The worker reads this on entry to each searchFile and searchFileByDocumentFile call. The
     * stop button, finishAlert and the back-key confirm set it, and in this class it is only ever
     * set to true.
     */
    boolean isStop = false;
    int searchCount = 0;

    DocumentFileAdapter spreadFileAdapter;
    /**
     * searchSpreadFiles holds every match of the current scan. spreadFiles is the adapter's data
     * source and holds only the rows shown, so search() can rebuild it from searchSpreadFiles at
     * any time.
     */
    List<SpreadFile> searchSpreadFiles = new ArrayList<>();
    List<SpreadFile> spreadFiles = new ArrayList<>();

    /**
     * Asks the activity currently held by curr_max for storage permission. With an empty path the
     * activity opens with no extras, so onInit falls back to the SD-card root and the default
     * title. Otherwise path, title and hide_path go in as extras. If permission is refused,
     * confirmEnableStoragePermission is called instead of opening the activity.
     */
    private static void open(final String path, final String title, final boolean hide_path) {
        curr_max.getActivity(BaseFeatureActivity.class).gainStoragePermissions("为了搜索手机中的文档，需要允许访问管理所有文件权限！", new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    if (curr_max.util().getStringHelper().isEmpty(path)) {
                        BaseFeatureActivity.open(DocumentSearchInMobileActivity.class);
                    } else {
                        Intent intent = new Intent(curr_max.getContext(), DocumentSearchInMobileActivity.class);
                        intent.putExtra("search_path", path);
                        intent.putExtra("search_title", title);
                        intent.putExtra("hide_path", hide_path);
                        curr_max.startActivity(intent);
                    }
                } else {
                    curr_max.getActivity(BaseFeatureActivity.class).confirmEnableStoragePermission();
                }
            }
        });
    }


    /**
     * Starts a search from the default root with no title, with paths shown.
     */
    public static void open(boolean vip_check) {
        open(vip_check, null, null, false);
    }

    /**
     * When vip_check is true, the method stops if requireLogin returns false, and a logged-in user
     * who is not a VIP gets the VIP reminder dialog instead. With vip_check false, only storage
     * permission is asked for.
     */
    public static void open(boolean vip_check, final String path, final String title, final boolean hide_path) {
        if (vip_check) {
            UserAuthManager instance = UserAuthManager.create(curr_max);
            if (!instance.requireLogin()) {
                return;
            }
            if (!instance.getUser().isVip()) {
                new SpreadSearchVipRemindDialog(curr_max).show();
                return;
            }
        }
        open(path, title, hide_path);
    }

    @Override
    protected void onInit() {
        String title = getIntent().getStringExtra("search_title");
        // A null, empty or blank title falls back to the default nav-bar text.
        showNavBar(!appContext.util().getStringHelper().isNotBlank(title) ? "搜索手机中的文档" : title, true);
        boolean hide_path = getIntent().getBooleanExtra("hide_path", false);

        // The adapter and layout manager are created only once. If onInit runs again, the existing
        // adapter is reattached to the same list.
        if (spreadFileAdapter == null) {
            spreadFileAdapter = new DocumentFileAdapter(appContext, hide_path);
            rv_main.toRecycleView().setLayoutManager(new LinearLayoutManager(appContext.getContext()));
        }
        spreadFileAdapter.setDataSource(spreadFiles);
        rv_main.toRecycleView().setAdapter(spreadFileAdapter);

        String search_path = getIntent().getStringExtra("search_path");
        // With no search_path extra, the scan starts at appContext.dirSDCard().
        if (appContext.util().getStringHelper().isEmpty(search_path)) {
            search_path = appContext.dirSDCard();
        }

        // search_path_final exists because the anonymous Runnable needs an effectively final copy
        // of the reassigned search_path. Without storage permission, rootSearchFile is skipped and
        // the scan starts at once.
        if (StoragePermission.isGranted(appContext.getContext())) {
            String search_path_final = search_path;
            rootSearchFile(search_path, new Runnable() {
                @Override
                public void run() {
                    runSearch(search_path_final, true);
                }
            });
        } else {
            runSearch(search_path, false);
        }

        iv_search.click(element -> et_key.toView(EditText.class).requestFocus());
        iv_cancel.click(element -> {
            et_key.text("");
            spreadFiles.clear();
            spreadFiles.addAll(searchSpreadFiles);
            spreadFileAdapter.notifyDataSetChanged();
        });

        et_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                iv_cancel.visible(appContext.util().getStringHelper().isNotBlank(et_key.text()) ? View.VISIBLE : View.GONE);
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for every editor action consumes it, so only the keyboard hide
                // and search() happen.
                appContext.inputHide(et_key);
                search();
                return true;
            }
        });
        sl_search.click(element -> search());
        // Setting isStop makes every later searchFile call return at once, so the worker unwinds.
        // The remaining files in the directory being listed are still checked, because the flag is
        // tested only on entry. The loading dialog opened here is closed by finishAlert when the
        // task finishes.
        btn_stop.click((element) -> {
            appContext.openLoading();
            isStop = true;
            rl_search_loading.visible(View.GONE);
        });
        spreadFileAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SpreadFile>() {
            @Override
            public void onItemClick(int position, SpreadFile spreadFile) {
                spreadFileAdapter.actionClick(spreadFile);
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_document_search_in_mobile;
    }

    //询问是否获取共享文件读取权限，以搜索Android目录等位置的文档
    public void rootSearchFile(final String search_path, final Runnable run) {
        if (search_path == null || search_path.equals(appContext.dirSDCard()) || search_path.contains("Android/data")) {
            if (search_path.contains("Android/data")) {
                appContext.confirm("温馨提示：", "该目录为其他APP的目录，搜索该目录文档需要获取共享文件目录读取权限，是否继续？", "确认继续", "取消", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        StoragePermission.request(DocumentSearchInMobileActivity.this, REQUEST_CODE_FOR_DIR);
                        setActivityResult(new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (requestCode == REQUEST_CODE_FOR_DIR && resultCode == RESULT_OK) {
                                    if (run != null)
                                        run.run();
                                } else {
                                    appContext.alert("没有获取共享文件权限，无法搜索文档", new DialogHelper.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            } else {
                appContext.confirm("温馨提示：", "如果要搜索手机中所有APP保存的文档，需要获取共享文件读取权限，这个过程可能会需要很长时间，是否要获取权限？（如果不获取，那么只搜索手机中保存的文档）", "获取权限搜索全部文档", "只搜索手机保存的文档", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        StoragePermission.request(DocumentSearchInMobileActivity.this, REQUEST_CODE_FOR_DIR);
                        setActivityResult(new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (requestCode == REQUEST_CODE_FOR_DIR && resultCode == RESULT_OK) {
                                    if (run != null)
                                        run.run();
                                } else {
                                    appContext.alert("没有获取共享文件权限，现在只为您搜索手机目录的文档！", new DialogHelper.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            if (run != null)
                                                run.run();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        if (run != null)
                            run.run();
                    }
                });
            }
        } else {
            if (run != null)
                run.run();
        }
    }

    /**
     * Shared by both StoragePermission.request calls and their result checks. A result with any
     * other code takes the refusal branch.
     */
    private static final int REQUEST_CODE_FOR_DIR = 1256;

    /**
     * has_root is not read here. The scan runs on a worker thread and finishAlert runs in
     * onFinish. Both lists are changed only on the UI thread, which also reads them in search()
     * and binds them: the worker posts each match.
     */
    void runSearch(final String search_path, final boolean has_root) {
        // Both lists are emptied before the worker starts, so a new scan never mixes with earlier
        // results.
        rl_search_loading.visible(View.VISIBLE);
        spreadFiles.clear();
        searchSpreadFiles.clear();
        // onFinish fires after run() returns, whether the walk completed or was cut short by
        // isStop.
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public void onFinish(Object o) {
                finishAlert();
            }

            @Override
            public Object run() {
                searchFile(search_path);
                return null;
            }
        });
    }

    /**
     * Matching is a case-insensitive substring test on the name. For example, key "rep" becomes
     * "REP", which "Report.xlsx" contains as "REPORT.XLSX", so that file is kept. A null, empty or
     * blank key keeps every file.
     */
    void search() {
        String key = et_key.text();
        if (key == null)
            key = "";

        spreadFiles.clear();

        if (appContext.util().getStringHelper().isNotBlank(key)) {
            for (int i = 0; i < searchSpreadFiles.size(); i++) {
                SpreadFile spreadFile = searchSpreadFiles.get(i);
                if (spreadFile.getName().toUpperCase().contains(key.toUpperCase())) {
                    spreadFiles.add(spreadFile);
                }
            }
        } else {
            spreadFiles.addAll(searchSpreadFiles);
        }

        spreadFileAdapter.notifyDataSetChanged();
    }

    /**
     * Walks depth first, returning at once when isStop is set or the path is empty. An unreadable
     * directory under /storage/emulated/0/Android/data is handed to searchFileByDocumentFile
     * through StoragePermission.toUri.
     */
    public void searchFile(String search_path) {
        if (isStop) {
            return;
        }

        if (appContext.util().getStringHelper().isEmpty(search_path)) {
            return;
        }

        // Any exception, including a null listFiles result, ends only this directory's scan, and
        // the caller's loop goes on with its next entry.
        try {
            File searchDir = new File(search_path);

            if (!searchDir.canRead() && searchDir.getAbsolutePath().contains("/storage/emulated/0/Android/data")) {
                searchFileByDocumentFile(StoragePermission.toUri(searchDir.getAbsolutePath()));
            } else {
                File files[] = searchDir.listFiles();

                for (File file : files) {
                    if (file.isDirectory()) {
                        searchFile(file.getAbsolutePath());
                    } else {
                        String extension = FileUtil.getExtension(file.getAbsolutePath());

                        // The extension is upper-cased before the lookup, so "xlsx" and "XLSX"
                        // match alike.
                        if (ApiPaths.SUPPORTED_EXTENSIONS.contains(extension.toUpperCase())) {
                            final SpreadFile spreadFile = new SpreadFile(appContext);
                            spreadFile.setName(file.getName());
                            spreadFile.setExtension(extension.toUpperCase());
                            spreadFile.setPath(file.getAbsolutePath());
                            // The match is added on the UI thread, straight into both lists. The
                            // key filter is applied to it only when search() next runs.
                            appContext.util().getTaskExecutor().post(new Runnable() {
                                @Override
                                public void run() {
                                    searchSpreadFiles.add(spreadFile);
                                    spreadFiles.add(spreadFile);
                                    tv_count.text("目前已发现" + searchSpreadFiles.size() + "个表格，系统依旧在搜索中，请耐心等待...");
                                    spreadFileAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does the same walk as searchFile over a DocFile tree opened from uri. A missing root yields
     * nothing, subfolders recurse by Uri, and each match's path comes back from
     * StoragePermission.toPath.
     */
    public void searchFileByDocumentFile(Uri uri) {
        if (isStop) {
            return;
        }

        try {
            DocFile searchDir = DocFile.fromUri(this, uri);
            if (!searchDir.exists()) {
                return;
            }

            DocFile files[] = searchDir.listFiles();

            for (DocFile file : files) {
                if (file.isDirectory()) {
                    searchFileByDocumentFile(file.getUri());
                } else {
                    String extension = FileUtil.getExtension(file.getName());

                    if (ApiPaths.SUPPORTED_EXTENSIONS.contains(extension.toUpperCase())) {
                        final SpreadFile spreadFile = new SpreadFile(appContext);
                        spreadFile.setName(file.getName());
                        spreadFile.setExtension(extension.toUpperCase());
                        spreadFile.setPath(StoragePermission.toPath(file.getUri()));
                        appContext.util().getTaskExecutor().post(new Runnable() {
                            @Override
                            public void run() {
                                searchSpreadFiles.add(spreadFile);
                                spreadFiles.add(spreadFile);
                                tv_count.text("目前已发现" + searchSpreadFiles.size() + "个文档，系统依旧在搜索中，请耐心等待...");
                                spreadFileAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    void finishAlert() {
        isStop = true;
        if (appContext.getActivity().isFinishing()) {
            return;
        }
        appContext.closeLoading();
        rl_search_loading.visible(View.GONE);
        if (searchSpreadFiles.size() > 0) {
            spreadFileAdapter.notifyDataSetChanged();
            appContext.alert("共发现" + searchSpreadFiles.size() + "个文档！");
        } else {
            appContext.confirm("提示：", "没有发现任何文档，快去创建文档吧！", "新建文档", "以后再说", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }, new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so none reach the default handling. During a scan,
        // confirming sets isStop before finish so the worker stops at its next call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isStop) {
                finish();
            } else {
                appContext.confirm("系统正在搜索表格，确定要离开吗？", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        isStop = true;
                        finish();
                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
            }
        }
        return true;
    }

}
