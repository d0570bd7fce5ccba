// Stand-in for LFilePicker (com.leon:lfilepickerlibrary): a builder that starts the picker screen
// (ui.LFilePickerActivity) for a result. The result intent carries "paths" (ArrayList<String> of the
// chosen files) and "path" (the folder shown, which is the answer in folder mode). withChooseMode:
// true picks files, false a folder; withFileFilter: allowed endings such as ".pdf"; withMaxNum: the
// most files to pick.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private boolean chooseFiles = true;
    private String[] fileFilter;
    private int maxNum = Integer.MAX_VALUE;
    private boolean multiMode = true;
    private int requestCode;
    private String startPath;
    private String title;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withChooseMode(boolean chooseFiles) {
        this.chooseFiles = chooseFiles;
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LFilePicker withMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        if (activity == null) {
            throw new IllegalStateException("LFilePicker needs withActivity(...) before start()");
        }
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_CHOOSE_FILES, chooseFiles);
        intent.putExtra(LFilePickerActivity.EXTRA_FILE_FILTER, fileFilter);
        intent.putExtra(LFilePickerActivity.EXTRA_MAX_NUM, maxNum);
        intent.putExtra(LFilePickerActivity.EXTRA_MULTI_MODE, multiMode);
        intent.putExtra(LFilePickerActivity.EXTRA_START_PATH, startPath);
        intent.putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
