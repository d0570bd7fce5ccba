// Stand-in for LFilePicker (com.leon:lfilepickerlibrary): a builder that starts the picker screen
// (ui.LFilePickerActivity) for a result. The result intent carries "paths" (ArrayList<String> of the
// chosen files) and "path" (the folder shown, which is the answer in folder mode). Real and shrunk
// names as the app calls them: withActivity = d, withChooseMode = e (true: pick files, false: pick
// a folder), withFileFilter = f (allowed endings such as ".pdf"), g = the most files to pick,
// h = withMutilyMode, i = withRequestCode, j = withStartPath, k = withTitle, start = c.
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

    public LFilePicker d(Activity activity) {
        return withActivity(activity);
    }

    public LFilePicker e(boolean chooseFiles) {
        this.chooseFiles = chooseFiles;
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LFilePicker f(String[] fileFilter) {
        return withFileFilter(fileFilter);
    }

    public LFilePicker g(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public LFilePicker h(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public LFilePicker i(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker j(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public LFilePicker k(String title) {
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

    public void c() {
        start();
    }
}
