/*
 * Shows the page images passed in as URIs in a three-column grid and offers three filter modes
 * that switch how the page adapter renders them. It exports the pages as a PDF (saved to a phone
 * folder, handed to cloud documents, printed or shared) or shares them as images. onInit builds
 * both lists and wires every click handler. All PDF exports go through savePDFInPhone, which reads
 * each page model's bitmap and reuses one session file name. Leaving the screen needs confirmation
 * and then deletes the cache folder that the PDFs are written to.
 */
package com.valsanor.scanner.app.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.ScannerDocumentFilterAdapter;
import com.valsanor.scanner.app.adapter.main.ScannerDocumentItemAdapterAdapter;
import com.valsanor.scanner.app.view.widget.photo.PhotoView;

import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.PdfPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.dialog.ActionSheetDialog;
import app.dialog.DialogHelper;
import max.main.android.opt.BaseRecyclerAdapter;
import app.callback.ResultCallback;
import app.util.TaskExecutor;
import app.file.FileShareUtil;
import app.file.FileUtil;
import documentmodel.DocumentFilterModel;
import documentmodel.DocumentItemModel;

public class ScannerDocumentFilterActivity extends BaseFeatureActivity {

    /**
     * The "bitmaps" extra key must match the one onInit reads back.
     */
    public static void open(ArrayList<Uri> bitmaps) {
        Intent intent = new Intent(curr_max.getContext(), ScannerDocumentFilterActivity.class);
        intent.putParcelableArrayListExtra("bitmaps", bitmaps);
        curr_max.startActivity(intent);
    }

    Element rv_list;
    Element img_shgow;
    Element rv_fliter_list;
    Element btn_share;
    /**
     * Built once in onInit with one model per URI, and given to the page adapter as its data
     * source.
     */
    ArrayList<DocumentItemModel> models;
    ScannerDocumentItemAdapterAdapter adapterAdapter;
    ArrayList<DocumentFilterModel> filterModels;
    ScannerDocumentFilterAdapter scannerDocumentFilterAdapter;
    Element ll_action_save_pdf;
    Element ll_action_print;
    Element ll_action_share_img;
    Element ll_action_share_pdf;
    /**
     * Both paths are set in onInit. CachePath receives the temporary PDFs for print, share and
     * cloud, and the whole folder is deleted on finish.
     */
    String SDCardPath;
    String CachePath;

    /**
     * Every finish call goes through this confirmation. Only the confirm button deletes the cache
     * folder and calls super.finish. Calling this.finish instead would just reopen the dialog. The
     * cancel listener does nothing, so the activity stays open.
     */
    @Override
    public void finish() {
        appContext.confirm("返回将丢失图片，是否继续？", new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {
                FileUtil.delete(CachePath, true);
                ScannerDocumentFilterActivity.super.finish();
            }
        }, new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onInit() {
        showNavBar("文件扫描", true);
        CachePath = appContext.dirCache() + "/scanner_document_cache";
        SDCardPath = appContext.dirSDCard() + "/scanner_save_pdf";

        // 获取列表参数
        ArrayList<Uri> bitmaps = getIntent().getParcelableArrayListExtra("bitmaps");
        models = new ArrayList<>();
        adapterAdapter = new ScannerDocumentItemAdapterAdapter(appContext);
        // The model id is the URI path, so two identical URIs produce models with the same id.
        for (Uri uri : bitmaps) {
            DocumentItemModel model = new DocumentItemModel(appContext);
            model.setId(uri.getPath());
            model.setUri(uri);
            models.add(model);
        }

        adapterAdapter.setDataSource(models);
        rv_list.toView(RecyclerView.class).setAdapter(adapterAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(appContext.getContext(), 3);
        rv_list.toView(RecyclerView.class).setLayoutManager(gridLayoutManager);
        rv_list.toView(RecyclerView.class).setNestedScrollingEnabled(false);


          // The filter adapter receives a single thumbnail made from the first URI only. An empty
          // list makes get(0) throw IndexOutOfBoundsException, so at least one image is required.
          scannerDocumentFilterAdapter = new ScannerDocumentFilterAdapter(appContext,appContext.util().getImageProcessor()
                .compress( appContext.uriToBitmap(bitmaps.get(0)) , 256 , 128 , 80.0 ));
        filterModels = new ArrayList<>();
        // Entries sit at positions 0, 1 and 2 with matching type numbers. A click passes the type
        // to setShowType, and only the second entry is built with true.
        filterModels.add(new DocumentFilterModel(appContext , 0 , "原图" ,false ));
        filterModels.add(new DocumentFilterModel(appContext , 1 , "彩色扫描件" ,true ));
        filterModels.add(new DocumentFilterModel(appContext , 2 , "黑白扫描件" ,false ));

        scannerDocumentFilterAdapter.setDataSource(filterModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_fliter_list.toView(RecyclerView.class).setLayoutManager(layoutManager);
        rv_fliter_list.toView(RecyclerView.class).setNestedScrollingEnabled(false);
        rv_fliter_list.toView(RecyclerView.class).setAdapter(scannerDocumentFilterAdapter);
        scannerDocumentFilterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DocumentFilterModel>() {
            @Override
            public void onItemClick(int position, DocumentFilterModel model) {
                // The filter adapter marks the tapped position first. Then the page adapter
                // switches its show type and refreshes every page, since all items change at once
                // (hence the NotifyDataSetChanged suppression).
                scannerDocumentFilterAdapter.selected(position);
                adapterAdapter.setShowType(model.getType());
                adapterAdapter.notifyDataSetChanged();
            }
        });

        // 点击事件
        ll_action_save_pdf.click(view -> {
            // Each export action runs its body only through checkUse's Runnable.
            checkUse(new Runnable() {
                @Override
                public void run() {
                    actionSheetDialog = ActionSheetDialog.create(appContext).setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheetDialog.dismiss();
                        }
                    }).addItem("保存到手机", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving to the phone first requests storage permission. On success
                            // the PDF is written under SDCardPath, and a null path ends without a
                            // message. A failure shows the response message. The sheet is
                            // dismissed at once without waiting for the callback.
                            gainStoragePermissions("为了将文件保存到手机本地，需要允许访问管理所有文件权限！", new ResultCallback() {
                                @Override
                                public void onResult(Response response) {
                                    if (response.isSuccess()) {
                                        String savePath = savePDFInPhone(SDCardPath);
                                        if (savePath == null) return;
                                        appContext.alert("文件已经保存到手机目录：\r\n" + savePath);
                                    } else {
                                        appContext.alert(response.getMessage());
                                    }
                                }
                            });
                            actionSheetDialog.dismiss();
                        }
                    }).addItem("保存到云文档", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取当前全部的图片
                            String savePath = savePDFInPhone(CachePath);
                            if (savePath != null) {
                                CloudDocumentRequests.create(appContext).openLocalFile(savePath);
                            }
                            actionSheetDialog.dismiss();
                        }
                    }).build();
                    actionSheetDialog.show();
                }
            });

        });
        ll_action_print.click(view -> {
            checkUse(new Runnable() {
                @Override
                public void run() {
                    // 获取当前全部的图片
                    String savePath = savePDFInPhone(CachePath);
                    if (savePath != null) {
                        PdfPrinter.create(appContext).printPdf(savePath);
                    }
                }
            });
        });
        ll_action_share_img.click(view -> {
            checkUse(new Runnable() {
                @Override
                public void run() {
                    // saveShowImages runs through the task executor. Its return value arrives in
                    // onFinish, which closes the loading indicator before checking it, and a null
                    // result shares nothing.
                    appContext.openLoading();
                    appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
                        @Override
                        public void onFinish(Object o) {
                            appContext.closeLoading();
                            if (o == null) {
                                return;
                            }
                            ArrayList models = (ArrayList) o;
                            FileShareUtil.shareImages(
                                    appContext.getContext(),models);
                        }

                        @Override
                        public Object run() {
                            return adapterAdapter.saveShowImages();
                        }
                    });
                }
            });

        });
        ll_action_share_pdf.click(view -> {
            checkUse(new Runnable() {
                @Override
                public void run() {
                    // 获取当前全部的图片
                    String savePath = savePDFInPhone(CachePath);
                    if (savePath != null) {
                        FileShareUtil.shareFile(appContext.getContext() , new File(savePath));
                    }
                }
            });

        });

        // 预览图相关的事件
        img_shgow.click(view -> {
            // Tapping the enlarged preview hides it again.
            img_shgow.visible(View.GONE);
        });
        btn_share.click(view -> {

        });
        adapterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DocumentItemModel>() {
            @Override
            public void onItemClick(int position, DocumentItemModel documentItemModel) {
                // Shows the tapped page's bitmap in the preview, resets the zoom left over from
                // the previous page and caps zoom at 2.
                img_shgow.visible(View.VISIBLE);
                PhotoView ph = img_shgow.toView(PhotoView.class);
                ph.setImageBitmap(documentItemModel.getBitmap());
                ph.resetScale();
                ph.setMaxScale(2); // 限制最大尺寸即可
            }
        });

    }


    ActionSheetDialog actionSheetDialog = null;

    String mTempName = null;

    /**
     * The name is built lazily on first use from the current time, down to seconds. Every later
     * export in the same activity instance reuses it, so a second save into the same folder uses
     * the same file name.
     */
    String getTempName() {
        if (mTempName == null) {
            mTempName = "文件扫描_" + appContext.util().getTimeUtils().format(appContext.util().getTimeUtils().now(), "yyyy_MM_dd_HH_mm_ss") + ".pdf";

        }
        return mTempName;
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_scanner_document_filter;
    }

    /**
     * Bitmaps are collected in the adapter's data source order, so PDF pages follow the grid
     * order. Every caller treats a null return as nothing saved.
     */
    String savePDFInPhone(String path) {
        String name = getTempName();
        List<DocumentItemModel> models = adapterAdapter.getDataSource();
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (DocumentItemModel ids : models) {
            bitmaps.add(ids.getBitmap());
        }
        return PdfPrinter.create(appContext).saveBitmapsAsPdf(path, name, bitmaps);
    }


}
