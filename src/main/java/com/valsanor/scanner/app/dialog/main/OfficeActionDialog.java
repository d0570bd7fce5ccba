/*
 * An action dialog of document operations (open, check, rename, share, delete, print, convert to
 * PDF) that hands each choice to an OfficeActionListener. Callers set the listener and the two
 * hide flags first. onCreate then shows or hides the print and PDF rows from those flags and puts
 * a click handler on every row. Each handler calls the matching listener method if a listener is
 * set, and then dismisses the dialog.
 */
package com.valsanor.scanner.app.dialog.main;

import android.os.Bundle;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;

/**
 * 操作弹窗
 */
public class OfficeActionDialog extends YPActionDialog {

    Element rl_action_open;

    Element rl_action_check;

    Element rl_action_rename;

    Element rl_action_share;

    Element rl_action_delete;

    Element rl_action_print;

    Element rl_action_pdf;

    /**
     * Optional; when it is null, tapping a row only dismisses the dialog.
     */
    OfficeActionListener officeActionListener;

    /**
     * Read only in onCreate, so changing either flag after the dialog is created leaves the
     * visible rows as they were.
     */
    boolean hidePrint;
    boolean hidePDF;

    public OfficeActionDialog(AppContext appContext) {
        super(appContext);
    }

    public boolean isHidePDF() {
        return hidePDF;
    }

    public boolean isHidePrint() {
        return hidePrint;
    }

    @Override
    protected int onActionLayout() {
        // Layout that holds the seven rows the binder looks up by id.
        return R.layout.dialog_office_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The row fields are used right after this call, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setTitle("文档操作");

        // Both branches set visibility explicitly, so a row shows whenever its flag is false:
        // hidePrint false with hidePDF true leaves print visible and PDF gone.
        if(isHidePrint()){
            rl_action_print.visible(View.GONE);
        }else{
            rl_action_print.visible(View.VISIBLE);
        }

        if(isHidePDF()){
            rl_action_pdf.visible(View.GONE);
        }else{
            rl_action_pdf.visible(View.VISIBLE);
        }

        //转PDF
        rl_action_pdf.click(v -> {
            // The listener runs before dismiss, so it is called while the dialog is still showing;
            // every row below follows the same order.
            if(officeActionListener != null){
                officeActionListener.onPdf();
            }
            dismiss();
        });

        rl_action_print.click(v -> {
            if(officeActionListener != null){
                officeActionListener.onPrint();
            }
            dismiss();
        });

        //打开
        rl_action_open.click(v -> {
            if(officeActionListener != null){
                officeActionListener.onOpen();
            }
            dismiss();
        });

        //查看
        rl_action_check.click(v -> {
            if(officeActionListener != null){
                officeActionListener.onCheck();
            }
            dismiss();
        });

        //重命名
        rl_action_rename.click(v -> {
            if(officeActionListener != null){
                officeActionListener.onRename();
            }
            dismiss();
        });

        //分享
        rl_action_share.click(v -> {
            if(officeActionListener != null){
                officeActionListener.onShare();
            }
            dismiss();
        });

            //删除
        rl_action_delete.click(v -> {
            if(officeActionListener != null){
                officeActionListener.onDelete();
            }
            dismiss();
        });
    }

    public void setHidePDF(boolean hidePDF) {
        this.hidePDF = hidePDF;
    }

    public void setHidePrint(boolean hidePrint) {
        this.hidePrint = hidePrint;
    }

    public void setOfficeActionListener(OfficeActionListener officeActionListener) {
        this.officeActionListener = officeActionListener;
    }

    /**
     * 操作事件
     */
    public interface OfficeActionListener {
        /**
         * 转PDF
         */
        public void onPdf();

        /**
         * 打开
         */
        public void onOpen();

        /**
         * 查看
         */
        public void onCheck();

        /**
         * 打印
         */
        public void onPrint();

        /**
         * 重命名
         */
        public void onRename();

        /**
         * 分享
         */
        public void onShare();

        /**
         * 删除
         */
        public void onDelete();
    }
}
