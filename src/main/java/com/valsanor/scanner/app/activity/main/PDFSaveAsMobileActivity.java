/*
 * Copies an already downloaded PDF into a folder on external storage that the user can change.
 * open passes the source file path and a default name as extras. onInit sets the target folder
 * from appContext.dirSDCard(), the name from the extra and the extension to "pdf". The fields path
 * and filename then follow the folder picker result and each edit of the name field. Saving first
 * asks for storage permission and builds folder/name.pdf. It copies at once, or, if that file
 * already exists, asks whether to overwrite or keep both under a numbered name.
 */
package com.valsanor.scanner.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import java.io.File;

import ui.dialog.ActionSheetDialog;
import max.main.UiElement;
import max.main.android.activity.BaseActivity;
import app.result.Response;
import app.callback.ResultCallback;
import app.file.FileUtil;

public class PDFSaveAsMobileActivity extends BaseFeatureActivity{
    @Override
    protected int onLayout() {
        return R.layout.activity_pdf_save_as_mobile;
    }

    /**
     * Links the LFilePicker launch to the result callback registered in onInit. Both places must
     * use this same value, or the chosen folder is ignored.
     */
    private static final int REQUESTCODE_FROM_ACTIVITY = 298;

    Element tv_save_path;Element tv_save_file_type;
    Element rl_action_file_name;
    Element et_file_name;
    Element btn_save,rl_action_file_type,rl_action_save_path;

    /**
     * path is the source PDF to copy, and name is the default base name without extension. The
     * screen is started from whichever activity curr_max currently holds.
     */
    public static void open(String path,String name){
        Intent intent=new Intent(curr_max.getActivity(), PDFSaveAsMobileActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("name",name);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    /**
     * The save state read when saving: path is the target folder, filename is the base name, and
     * filetype is the extension, lowercased whenever a target is built.
     */
    String path;String filename;String filetype;

    /**
     * On success, shows a toast and closes the screen. On failure, shows a toast only, so the
     * screen stays open with its current choices for another try.
     */
    void copy(String source,String target){
        if(FileUtil.copyFile(source,target)){
            appContext.toast("保存成功，请到文件中查看");
            finish();
            return;
        }
        appContext.toast("保存失败");
    }

    @Override
    protected void onInit() {
        showNavBar("保存到手机",true);
        path=appContext.dirSDCard();
        filename=getIntent().getStringExtra("name");
        filetype="pdf";
        tv_save_file_type.text(filetype);
        tv_save_path.text(path);
        et_file_name.text(filename);
        // Single-line input with a Done action, focused at once so the user can edit the suggested
        // name.
        et_file_name.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_file_name.toView(EditText.class).setSingleLine();
        et_file_name.toView(EditText.class).requestFocus();
        // Read once here. The listeners below capture this local, which is why it must stay
        // unchanged.
        String pdfPath=getIntent().getStringExtra("path");
        btn_save.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                gainStoragePermissions("为了将PDF保存到手机，需要允许访问管理所有文件权限！", new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if(response.isSuccess()){
                            // The target is built at click time, so the latest typed name and
                            // picked folder apply. Example: path "/sdcard", filename "scan" gives
                            // "/sdcard/scan.pdf".
                            String filefullname=path+"/"+filename+"."+filetype.toLowerCase();
                            File file=new File(filefullname);
                            if(file.exists()){//文件已存在 进行重命名提示
                                AlertDialog.Builder builder =new AlertDialog.Builder(PDFSaveAsMobileActivity.this);
                                // Not cancelable, so the dialog closes only through one of its
                                // buttons.
                                builder.setCancelable(false);
                                builder .setTitle("提示：")
                                        .setMessage("目标文件已存在，是否要覆盖？");
                                // Overwrite: copies onto the existing target name.
                                builder.setNeutralButton("覆盖", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        copy(pdfPath,filefullname);
                                    }
                                });
                                builder.setPositiveButton("重命名", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setNegativeButton("同时保留", new DialogInterface.OnClickListener()//点击同时保留按钮
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Keep both: tries numbered names until one is free.
                                        // Example: if scan(1).pdf and scan(2).pdf exist, ext
                                        // counts 1, 2, 3 and the copy goes to scan(3).pdf. The
                                        // chosen suffix is also appended to filename.
                                        int ext=1;
                                        String target;
                                        for(;;){//触发重命名操作
                                            String fname=filename+"("+ext+")";
                                            target=path+"/"+fname+"."+filetype.toLowerCase();
                                            if(new File(target).exists()){
                                                ext++;
                                            }else{
                                                filename+="("+ext+")";
                                                break;
                                            }
                                        }//触发完成后保存
                                        copy(pdfPath,target);
                                    }
                                });
                                builder.show();
                            }else copy(pdfPath,filefullname);
                        }else confirmEnableStoragePermission();
                    }
                });
            }
        });
        // The folder picker opens only after storage permission is granted. It starts at the
        // current folder and reports back under REQUESTCODE_FROM_ACTIVITY.
        rl_action_save_path.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                gainStoragePermissions("为了选择要保存的目录，需要允许访问管理所有文件权限！", new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if(response.isSuccess()){
                            new LFilePicker()
                                    .withChooseMode(false)
                                    .withTitle("选择存储路径")
                                    .withStartPath(path)
                                    .withActivity(PDFSaveAsMobileActivity.this)
                                    .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                                    .start();
                        }else confirmEnableStoragePermission();
                    }
                });
            }
        });
        et_file_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the field text into filename on every edit, so the save handler uses the
                // current name without reading the view.
                filename=et_file_name.text();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setActivityResult(new BaseActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only a non-empty "path" extra from the picker changes the folder. Null data or
                // an empty path leaves the previous folder and label as they were.
                if(requestCode==REQUESTCODE_FROM_ACTIVITY){
                    if(data!=null){
                        String dirPath=data.getStringExtra("path");
                        if(appContext.util().getStringHelper().isNotEmpty(dirPath)){
                            path=dirPath;
                            tv_save_path.text(dirPath);
                        }
                    }
                }
            }
        });

    }

    ActionSheetDialog actionSheetDialog;

}
