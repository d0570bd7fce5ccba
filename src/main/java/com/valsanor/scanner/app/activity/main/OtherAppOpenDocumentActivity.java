/*
 * Accepts a document another app opened with this one, copies it into the cache folder
 * "excel_files", and shows its name, location and size. The upload button hands the cached copy's
 * absolute path to openLocalFile. If there is no Uri or the copy fails, the user sees a toast and
 * the activity finishes.
 */
package com.valsanor.scanner.app.activity.main;

import android.net.Uri;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.service.CloudDocumentRequests;
import app.file.FileUtil;

public class OtherAppOpenDocumentActivity extends BaseFeatureActivity {

    private static final int REQUEST_CODE_FOR_DIR = 1256;

    Element btn_upload_cloud;
    Element tv_file_size;
    Element tv_file_path;
    Element tv_name;

    /**
     * Set only after a copy completes; null means nothing is shown.
     */
    String file_path;

    /**
     * Avoids overwriting by prefixing a counter: if "a.xlsx" exists it tries "1_a.xlsx", then
     * "2_a.xlsx", and so on. Any exception shows a toast and finishes the activity, leaving
     * file_path null.
     */
    void copyTo(Uri uri, String name){
		try {
			 String cache_dir = appContext.dirCache()+"/excel_files";
			 File cache = new File(cache_dir);
			 if(!cache.exists()){
				 cache.mkdirs();
			 }
             String copy_path = cache_dir+"/"+name;
             int thick = 1;
             while (new File(copy_path).exists()){
                 copy_path = cache_dir+"/"+thick+"_"+name;
                 thick ++;
             }
			 InputStream inputStream = getContentResolver().openInputStream(uri);
			 FileOutputStream fileOutputStream = new FileOutputStream(copy_path);
			 int byteRead = 0;
			 byte[] buffer = new byte[1024];
			 while ((byteRead = inputStream.read(buffer)) != -1) {
			 	fileOutputStream.write(buffer, 0, byteRead);
			 }
			 inputStream.close();
			 fileOutputStream.flush();
			 fileOutputStream.close();
			 file_path = copy_path;
		} catch (Exception e) {
			e.printStackTrace();
			appContext.toast("文件加载失败，请确定文件是否过期或被清除！");
			finish();
		}
	}



    @Override
    protected void onInit() {

        showNavBar("来自其他APP的表格", true);
        Uri uri = getIntent().getData();
        if(uri != null){
        	StatisticsManager.getInstance(appContext).onEvent("4012", "其他应用打开");
			// The display name is the last segment of the path resolved from the Uri string, and
			// the cached copy uses it too.
			String path = appContext.util().getFileUtils().getPath(uri.toString());
			String name  = new File(path).getName();
        	copyTo(uri, name);
        	// A failed copy leaves file_path null, so the views stay empty while finish, already
        	// called in copyTo, takes effect.
        	if(file_path != null){
        		File file = new File(file_path);
				tv_file_path.text("位置："+ file_path);
				tv_name.text(name);
				tv_file_size.text("文件大小：" + FileUtil.formatSize(file.length()));
				File finalFile1 = new File(file_path);
				btn_upload_cloud.click(v -> {
					CloudDocumentRequests.create(appContext).openLocalFile(finalFile1.getAbsolutePath());
				});
			}
		}else {
			appContext.toast("文件加载失败，请确定文件是否过期或被清除！");
			finish();
		}
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_other_app_open_spread;
    }
}
