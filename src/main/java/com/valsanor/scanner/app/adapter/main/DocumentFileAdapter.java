/*
 * Shows a list of spreadsheet-style document files, one row per SpreadFile, with a type icon, its
 * name and an optional path. Tapping a row's action icon opens a two-item action sheet: open the
 * file through the cloud request service, or share it. Both actions first check whether the path
 * can be read directly. If it cannot, they copy the file into a cache subfolder through the
 * document-provider route and use the copy. Sharing is gated by login, then by the app config's
 * free-share flag or VIP status, and finally by the host activity's free-use check.
 */
package com.valsanor.scanner.app.adapter.main;

import android.graphics.Color;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.VipActivity;
import com.valsanor.scanner.manager.app.AppManager;

import java.io.File;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.api.ApiPaths;
import app.dialog.DialogHelper;
import document.SpreadFile;
import document.DocFile;
import app.model.AppConfigModel;
import app.service.CloudDocumentRequests;
import app.service.ShareDocumentRequests;
import app.service.UserAuthManager;
import ui.dialog.ActionSheetDialog;
import permission.StoragePermission;
import app.file.FileUtil;

public class DocumentFileAdapter extends BaseRecyclerAdapter<DocumentFileAdapter.SpreadFileViewHolder, SpreadFile> {

    /**
     * When true, every row hides its path line; it is fixed at construction.
     */
    boolean hidePath;
    private static final int REQUEST_CODE_FOR_DIR = 1256;

    public DocumentFileAdapter(AppContext appContext, boolean hidePath) {
        super(appContext);
        this.hidePath = hidePath;
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_document_file;
    }

    @Override
    public void onBind(SpreadFileViewHolder holder, int position, SpreadFile spreadFileModel) {
        holder.tv_path.visible(hidePath ? View.GONE : View.VISIBLE);
        holder.tv_path.text(spreadFileModel.getPath());
        holder.tv_name.text(spreadFileModel.getName());

        if (ApiPaths.PDF_TYPES.contains(spreadFileModel.getExtension().toUpperCase())) {
            holder.iv_icon.image(R.mipmap.icon_file_type_pdf);
        } else if (ApiPaths.WORD_TYPES.contains(spreadFileModel.getExtension().toUpperCase())) {
            holder.iv_icon.image(R.mipmap.icon_file_type_word);
        } else if (ApiPaths.EXCEL_EXTENSIONS.contains(spreadFileModel.getExtension().toUpperCase())) {
            holder.iv_icon.image(R.mipmap.icon_file_type_excel);
        } else if (ApiPaths.PPT_TYPES.contains(spreadFileModel.getExtension().toUpperCase())) {
            holder.iv_icon.image(R.mipmap.icon_file_type_ppt);
        } else {
            holder.iv_icon.image(R.mipmap.icon_file_type_excel);
        }
        // The listener captures this row's model, so a recycled holder gets a fresh listener for
        // its new item on each bind.
        holder.iv_action.click(e -> {
            actionClick(spreadFileModel);
        });
    }

    /**
     * Holds the most recently built sheet. The cancel and item listeners read this field when
     * clicked, so they dismiss whichever sheet is stored at that moment.
     */
    ActionSheetDialog actionSheetDialog;


    /**
     * Builds a fresh sheet on each call, with red items and a cancel action. Each item runs its
     * action first and then dismisses the sheet.
     */
    public void actionClick(SpreadFile spreadFileModel) {

        ActionSheetDialog.ActionSheetBuilder builder = ActionSheetDialog.create(appContext);
        builder.setItemColor(Color.RED);
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetDialog.dismiss();
            }
        });

        builder.addItem("上传到云表格并打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传到云表格并打开
                openFile(spreadFileModel.getPath());
                actionSheetDialog.dismiss();
            }
        });
        builder.addItem("分享到微信或QQ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享文件
                shareFile(spreadFileModel);
                actionSheetDialog.dismiss();
            }
        });

        // The field is assigned before show(), so it is already set by the time any listener can
        // fire.
        actionSheetDialog = builder.build();
        actionSheetDialog.show();

    }

    /**
     * Opens the file by plain path when java.io.File reports it readable. Otherwise it falls back
     * to a DocFile resolved from the path's URI.
     */
    public void openFile(String path) {
        File file = new File(path);
        if (file.canRead()) {
            CloudDocumentRequests.create(appContext).openLocalFile(path);
        } else {
            // Not directly readable: copy it through the document provider into the cache first
            DocFile docFile = DocFile.fromUri(appContext.getContext(), StoragePermission.toUri(path));
            // The fallback needs both read and write access. If either is missing, no copy is made
            // and the user only sees the toast.
            if (docFile.canRead() && docFile.canWrite()) {
                // The cache subfolder is created on first use. mkdirs' result is not checked.
                String dir = appContext.dirCache() + "/excel_files";
                File file1 = new File(dir);
                if (!file1.exists())
                    file1.mkdirs();

                // The copy keeps the provider's file name. For example, a document named a.xlsx
                // lands at <cache>/excel_files/a.xlsx, and that path is what gets opened.
                String toPath = FileUtil.normalizePath(dir + "/" + docFile.getName());
                StoragePermission.copyToFile(appContext.getContext(), docFile, toPath);
                CloudDocumentRequests.create(appContext).openLocalFile(toPath);
            } else {
                appContext.toast("文件没有读写权限，您可以将文件保存到手机目录后再打开试试！");
            }
        }
    }

    /**
     * Does nothing further unless requireLogin() returns true.
     */
    public void shareFile(SpreadFile spreadFileModel) {
        UserAuthManager userAuthManager = UserAuthManager.create(appContext);
        if (userAuthManager.requireLogin()) {
            AppConfigModel appConfigModel = AppManager.instance(appContext).getAppConfig();
            // The VIP check applies only when the config is missing or free sharing is off. A null
            // config is treated the same as sharing being disabled.
            if (appConfigModel == null || !appConfigModel.isFreeShareEnabled()) {
                if (!userAuthManager.getUser().isVip()) {
                    // Non-VIP users get an alert whose button opens VipActivity, and sharing stops
                    // here.
                    appContext.alert("开通VIP才可以分享！", new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            com.valsanor.scanner.app.activity.main.VipActivity.open();
                        }
                    });
                    return;
                }
            }
            shareFileRun(spreadFileModel);
        }
    }

    /**
     * The share work runs inside the callback passed to the host BaseFeatureActivity's
     * checkExcelFreeUse, so it happens only if that check runs the Runnable.
     */
    public void shareFileRun(SpreadFile spreadFileModel) {
        appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                File file = new File(spreadFileModel.getPath());
                if (file.canRead()) {
                    // A readable file is shared from its own path. The model's name is passed both
                    // as the file name and as the final argument, and its extension is passed
                    // along with them.
                    ShareDocumentRequests.create(appContext).copyToShareDir(spreadFileModel.getPath(), spreadFileModel.getName(), spreadFileModel.getExtension(), "分享文件", spreadFileModel.getName());
                } else {
                    DocFile docFile = DocFile.fromUri(appContext.getContext(), StoragePermission.toUri(spreadFileModel.getPath()));
                    if (docFile.canRead() && docFile.canWrite()) {
                        // Unreadable files follow the same copy rule as openFile, but into a
                        // separate share_files cache folder. The share still uses the model's name
                        // and extension, not the provider's file name.
                        String dir = appContext.dirCache() + "/share_files";
                        File file1 = new File(dir);
                        if (!file1.exists())
                            file1.mkdirs();

                        String toPath = FileUtil.normalizePath(dir + "/" + docFile.getName());
                        StoragePermission.copyToFile(appContext.getContext(), docFile, toPath);
                        ShareDocumentRequests.create(appContext).copyToShareDir(toPath, spreadFileModel.getName(), spreadFileModel.getExtension(), "分享文件", spreadFileModel.getName());
                    } else {
                        appContext.toast("文件没有读写权限，您可以将文件保存到手机目录后再打开试试！");
                    }
                }
            }
        });
    }


    /**
     * Holds the row's widgets. The binder fills these fields through the layout ids.
     */
    public static class SpreadFileViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        Element iv_icon;

        Element tv_name;

        Element tv_path;

        Element iv_action;

        Element rl_main_box;

        Element ll_right_box;

        Element rl_main;

        public SpreadFileViewHolder(UiElement uiElement) {
            super(uiElement);
        }

        @Override
        protected View getClickView() {
            return rl_main.toView();
        }
    }
}
