/*
 * Action sheet for starting a cloud document: each row either opens another screen or starts a
 * template request, and then closes the sheet. The three create rows each pass a different
 * one-letter code to fetchTemplateUrls. Each request runs only through the hosting
 * BaseFeatureActivity's checkExcelFreeUse. One shared callback shows the response message when the
 * response reports isEmpty.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;

import app.callback.ResultCallback;
import app.result.Response;
import app.service.CloudDocumentRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.CloudDocumentMuBanActivity;
import com.valsanor.scanner.app.activity.main.SpreadImportActivity;

import max.main.AppContext;

public class CloudDocumentCreateDialog extends YPActionDialog {
    public CloudDocumentCreateDialog(AppContext appContext) {
        super(appContext);
    }

    Element rl_action_upload_file;
    Element rl_action_create_ppt;
    Element rl_action_create_word;
    Element rl_action_create_excel;
    Element rl_action_upload_mubna;

    /**
     * Supplies this sheet's row layout to YPActionDialog in place of overriding onLayout.
     */
    @Override
    protected int onActionLayout() {
        return R.layout.dialog_cloud_document_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are used after this call returns.
        super.onCreate(savedInstanceState);

        setCancelable(true);
        setTitle("新建云文档");

        
        // Shared by the three create rows; it reacts only to a response that reports isEmpty, by
        // showing its message as a toast.
        ResultCallback asyncManagerListener = new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isEmpty()) {
                    appContext.toast(response.getMessage());
                }
            }
        };

        rl_action_upload_mubna.click(v -> {
            CloudDocumentMuBanActivity.open();
            dismiss();
        });

        rl_action_create_excel.click(v -> {
            // The request is made only if checkExcelFreeUse runs the Runnable, while the sheet is
            // dismissed right away either way.
            appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    CloudDocumentRequests.create(appContext)
                            .fetchTemplateUrls("s", asyncManagerListener);
                }
            });
            dismiss();
        });

        rl_action_create_ppt.click(v -> {
            // Same flow as the row above, with code "p" in place of "s".
            appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    CloudDocumentRequests.create(appContext)
                            .fetchTemplateUrls("p", asyncManagerListener);
                }
            });
            dismiss();
        });

        rl_action_create_word.click(v -> {
            // Same flow again, with code "w".
            appContext.getActivity(BaseFeatureActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    CloudDocumentRequests.create(appContext)
                            .fetchTemplateUrls("w", asyncManagerListener);
                }
            });
            dismiss();
        });

        // Opens the import screen and closes the sheet, with no request made here.
        rl_action_upload_file.click(v -> {
            SpreadImportActivity.open();
            dismiss();
        });
    }
}
