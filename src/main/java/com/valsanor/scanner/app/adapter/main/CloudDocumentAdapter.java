/*
 * Shows cloud documents as a recycler list and connects each row's actions to dialogs and network
 * requests. onBind picks a type icon, switches between the checkbox and the action button by edit
 * mode, and fills in name, size and time. It also attaches an action dialog for open, PDF
 * conversion, print, rename, share and delete. Deletion runs clearFile, then clearRemove, which
 * drops the row locally before asking the server to delete it, then clearUpdate, which reloads the
 * first page of 50, redraws the list and reports the remaining count to the listener. Sharing
 * checks login first, then whether free sharing is enabled or the user is a VIP.
 */
package com.valsanor.scanner.app.adapter.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;
import com.valsanor.scanner.app.activity.main.PDFViewerActivity;
import com.valsanor.scanner.app.activity.main.VipActivity;
import com.valsanor.scanner.app.dialog.main.OfficeActionDialog;
import com.valsanor.scanner.app.dialog.main.RenameDialog;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import app.model.AppConfigModel;
import app.model.FileModel;
import app.model.FileUrlModel;
import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.PdfPrinter;
import app.service.ShareDocumentRequests;
import app.service.UserAuthManager;

import app.api.ApiPaths;
import app.dialog.DialogHelper;
import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;
import app.callback.ResultCallback;
import app.file.FileUtil;

/**
 * 云文档
 */
public class CloudDocumentAdapter extends BaseRecyclerAdapter<CloudDocumentAdapter.CloudViewHolder, FileModel> {

    /**
     * 编辑模式
     */
    boolean isEditMode = false;

    /**
     * 选中列表
     */
    List<String> checkedList;

    /**
     * 清除完成事件
     */
    OnClearFinishListener onClearFinishListener;

    /**
     * Row holder whose Element fields are assigned by CloudDocumentAdapter$CloudViewHolder$MBinder
     * through their layout ids.
     */
    public static class CloudViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        Element sl_img_click_bg;

        Element iv_icon;

        Element tv_name;

        Element tv_size;

        Element tv_time;

        Element cb_main;

        Element iv_action;

        public CloudViewHolder(UiElement rootView) {
            super(rootView);
        }

        @Override
        protected View getClickView() {
            // Returns the background view as the row's click target, so sl_img_click_bg must
            // already be bound when this is asked for.
            return sl_img_click_bg.toView();
        }

    }

    public CloudDocumentAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_cloud_document;
    }

    @Override
    public void onBind(CloudViewHolder viewHolder, int position, FileModel model) {
        // 显示图片
        if (ApiPaths.EXCEL_TYPES.contains(model.getType())) {
            // Icon checks run in the order Excel, Word, PPT, PDF, and the first set that contains
            // the type wins. A type found in none of them gets the cloud icon.
            viewHolder.iv_icon.image(R.mipmap.icon_file_type_excel);
        } else if (ApiPaths.WORD_TYPES.contains(model.getType())) {
            viewHolder.iv_icon.image(R.mipmap.icon_file_type_word);
        } else if (ApiPaths.PPT_TYPES.contains(model.getType())) {
            viewHolder.iv_icon.image(R.mipmap.icon_file_type_ppt);
        } else if (ApiPaths.PDF_TYPES.contains(model.getType())) {
            viewHolder.iv_icon.image(R.mipmap.icon_file_type_pdf);
        } else {
            viewHolder.iv_icon.image(R.mipmap.icon_file_location_type_cloud);
        }

        // In edit mode the checkbox replaces the action button, which is set to GONE, so the
        // action dialog cannot be opened while selecting.
        if (isEditMode()) {
            viewHolder.cb_main.visible(View.VISIBLE);
            viewHolder.iv_action.visible(View.GONE);
            // checkedList may be null, and then it counts as empty. The checked state is set in
            // both branches because holders are reused and would otherwise keep the previous row's
            // tick.
            if (checkedList != null && checkedList.contains(model.getId())) {
                viewHolder.cb_main.toView(CheckBox.class).setChecked(true);
            } else {
                viewHolder.cb_main.toView(CheckBox.class).setChecked(false);
            }
        } else {
            viewHolder.cb_main.visible(View.GONE);
            viewHolder.iv_action.visible(View.VISIBLE);
        }

        // Example: name "report" with type "XLSX" is shown as "report.xlsx". getType must not be
        // null here.
        viewHolder.tv_name.text(model.getName() + "." + model.getType().toLowerCase());
        viewHolder.tv_size.text(FileUtil.formatSize(model.getSize()));
        viewHolder.tv_time.text(model.getLastTime());

        // The click listener is attached on every bind and captures this row's model and position
        // for all the dialog callbacks below.
        viewHolder.iv_action.click(iv_action -> {
            // 操作
            OfficeActionDialog officeActionDialog = new OfficeActionDialog(appContext);
            // PDF files get printing but no PDF conversion. Every other type gets conversion but
            // no printing.
            if (ApiPaths.PDF_TYPES.contains(model.getType())) {
                officeActionDialog.setHidePrint(false);
                officeActionDialog.setHidePDF(true);
            } else {
                officeActionDialog.setHidePrint(true);
                officeActionDialog.setHidePDF(false);
            }
            officeActionDialog.setOfficeActionListener(new OfficeActionDialog.OfficeActionListener() {
                // Left empty, so the check entry of the dialog has no effect in this adapter.
                @Override
                public void onCheck() {

                }

                @Override
                public void onDelete() {
                    // 删除
                    clearFile(model);
                }

                @Override
                public void onOpen() {
                    open(model);
                }

                @Override
                public void onPdf() {
                    // 转pdf
                    appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse("open_excel", () -> {
                        // Loading is opened before the upload and closed first thing in the
                        // callback, on success and failure alike.
                        appContext.openLoading();
                        // 上传PDF
                        PdfPrinter.create(appContext).uploadPdfUrl(model.getFileUrl(), model.getType(), new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                                appContext.closeLoading();
                                // On success the response data is read as a FileUrlModel. Its url
                                // and filename, together with the document name, open the PDF
                                // viewer. On failure only the server message is shown.
                                if (response.isSuccess()) {
                                    FileUrlModel fileUrlModel = response.getData(FileUrlModel.class);
                                    // 跳转到预览界面
                                    PDFViewerActivity.open(fileUrlModel.getUrl(), model.getName(), fileUrlModel.getFilename());
                                } else {
                                    appContext.toast(response.getMessage());
                                }
                            }
                        });
                    });
                }

                // Printing runs inside the callback passed to checkExcelFreeUse. It hands the file
                // URL and document name to PdfPrinter.downloadAndPrint.
                @Override
                public void onPrint() {
                    // 校验免费使用
                    appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(() -> {
                        // 调用打印
                        PdfPrinter.create(appContext).downloadAndPrint(model.getFileUrl(), model.getName());
                    });
                }

                @Override
                public void onRename() {
                    RenameDialog renameDialog = new RenameDialog(appContext);
                    renameDialog.setName(model.getName());
                    renameDialog.setOnResultListener(new RenameDialog.OnResultListener() {
                        @Override
                        public void onResult(String name) {
                            String id = model.getId();
                            // An unchanged name returns early, so no request is sent and no
                            // loading indicator is opened.
                            if (name.equals(model.getName())) return;
                            // 发送请求
                            appContext.openLoading();
                            // The rename is sent through createDocument with the existing id, the
                            // new name and the unchanged type.
                            CloudDocumentRequests.create(appContext).createDocument(id, name, model.getType(), new ResultCallback() {
                                @Override
                                public void onResult(Response response) {
                                    appContext.closeLoading();
                                    // An empty response shows its message and leaves the local
                                    // name as it was. Otherwise the model is renamed in place and
                                    // the whole list is redrawn.
                                    if (response.isEmpty()) {
                                        appContext.toast(response.getMessage());
                                    } else {
                                        model.setName(name);
                                        notifyDataSetChanged();
                                        // 重新获取
                                        if (position < 50) {
                                            // Only rows in the first 50 positions trigger a reload
                                            // of page 1 with 50 items. For example, position 12
                                            // reloads, while position 60 keeps just the local
                                            // rename.
                                            CloudDocumentRequests.create(appContext).loadDocumentList(1, 50,true,null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    renameDialog.show();
                }

                @Override
                public void onShare() {
                    // 分享
                    shareFile(model);
                }
            });
            officeActionDialog.show();
        });
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * 分享
     *
     * @param model
     */
    public void shareFile(FileModel model) {
        // If requireLogin returns false, sharing stops here with nothing else done.
        UserAuthManager authManager = UserAuthManager.create(appContext);
        if (!authManager.requireLogin()) return;
        //判断是否支持免费分享
        AppConfigModel configModel = AppManager.instance(appContext).getAppConfig();
        // Because && binds tighter than ||, this reads as (config present and free sharing
        // enabled) or user is VIP. A missing config still lets a VIP user share.
        if (configModel != null && configModel.isFreeShareEnabled() || authManager.getUser().isVip()) {
            // 开放免费分享
            shareFileRun(model);
        } else {
            // 不开放，需要VIP才可以
            appContext.alert("开通VIP才可以分享！", new DialogHelper.ButtonClickListener() {
                @Override
                public void onClick() {
                    VipActivity.open();
                }
            });
        }
    }

    /**
     * Posts the share record for the model. An empty response shows its message, and the loading
     * indicator is closed after either outcome.
     */
    void shareFileRun(FileModel model) {
        // 分享文档记录
        ShareDocumentRequests.create(appContext).shareDocument(model, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isEmpty()) {
                    appContext.toast(response.getMessage());
                }
                appContext.closeLoading();
            }
        });
    }

    /**
     * 清除文件
     *
     * @param model
     */
    public void clearFile(FileModel model) {
        // Builds a confirm dialog from the checkbox alert layout. The checkbox is hidden and the
        // title is fixed to one selected item, since this path deletes a single document.
        AlertDialog.Builder dialog = new AlertDialog.Builder(appContext.getContext());

        UiElement alertView = appContext.layoutInflateResId(R.layout.dialog_alert_checkbox);
        alertView.find(R.id.tv_title).text("已选1项");
        alertView.find(R.id.tv_message).text("删除后无法恢复，确认要删除选中的文档？");
        alertView.find(R.id.cb_main).visible(View.GONE);

        dialog.setView(alertView.toView());

        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only from the positive button. The negative button just
                // dismisses the dialog.
                clearRemove(model);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 删除
     *
     * @param model
     */
    public void clearRemove(FileModel model) {
        // A null model shows a not-found toast and changes neither the list nor the server.
        if (model == null) {
            appContext.toast("内容不存在");
            return;
        }
        // 删除文件
        List<String> li = new ArrayList<>();
        // The single id is wrapped in a list so it can be passed to the list-based removeByIds and
        // deleteFiles.
        li.add(model.getId());

        // 移除本地条目
        removeByIds(li);

        // An empty id list skips the network call and refreshes straight away. Otherwise the local
        // removal above has already happened before the server is asked to delete.
        if (li.size() == 0) {
            clearUpdate();
        } else {
            appContext.openLoading();
            CloudDocumentRequests.create(appContext).deleteFiles(li, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    appContext.closeLoading();
                    // clearUpdate runs whatever the response says, so the list is refreshed even
                    // when the server delete reports a failure.
                    clearUpdate();
                }
            });
        }
    }

    /**
     * 清理完成
     */
    void clearUpdate() {
        //重新列出列表
        CloudDocumentRequests.create(appContext).loadDocumentList(1, 50,true,null);
        // The reload is given a null callback, so the redraw and the count reported below use the
        // local data source as it stands after the removal.
        this.notifyDataSetChanged();
        // The listener is optional. It receives getDataSize(), for example 9 after deleting one
        // row out of 10.
        if (onClearFinishListener != null) {
            onClearFinishListener.onClearFinish(getDataSize());
        }
    }

    /**
     * Replaces any previous listener, and passing null turns the callback off.
     */
    public void setOnClearFinishListener(OnClearFinishListener onClearFinishListener) {
        this.onClearFinishListener = onClearFinishListener;
    }

    /**
     * 打开编辑界面
     *
     * @param model
     */
    public void open(FileModel model) {
        // Logs statistics event 4006 before opening the editor for the document's cloud id.
        StatisticsManager.getInstance(appContext).onEvent("4006", "打开历史表格");
        OfficeEditActivity.openCloudId(model.getId());
    }

    /**
     * 清除完成接口
     */
    public interface OnClearFinishListener {
        /**
         * dsSize is the adapter's data size after the removal and the redraw.
         */
        void onClearFinish(int dsSize);
    }

    /**
     * Scans the data source linearly and returns the index of the first model whose id equals the
     * argument, or -1 when none does. Every model id must be non-null for the equals call.
     */
    private int getPositionById(String id) {
        int position = 0;
        for (FileModel model : getDataSource()) {
            if (model.getId().equals(id)) return position;
            position++;
        }
        return -1;
    }

    /**
     * 移除条目
     *
     * @param id
     */
    private void removeById(String id) {
        // 获取位置
        int position = getPositionById(id);
        // Removes by index, so the id is expected to be present in the data source.
        getDataSource().remove(position);
    }

    /**
     * 移除条目
     *
     * @param arrayList
     */
    private void removeByIds(List<String> arrayList) {
        // Ids are removed one at a time, each with its own scan, so positions are looked up again
        // after every removal.
        for (String li : arrayList) {
            removeById(li);
        }
    }

}
