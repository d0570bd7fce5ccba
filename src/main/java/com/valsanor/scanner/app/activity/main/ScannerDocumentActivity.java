/*
 * Collects document pages one at a time. At most one page is on screen, as currentPage, still
 * uncropped; the pages before it are already cropped and held in pages. Adding a new picture or
 * pressing next first runs savePage, which crops the page on screen into the list and only then
 * continues. The count shown always includes the page on screen.
 */
package com.valsanor.scanner.app.activity.main;

import android.net.Uri;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.fragment.main.ScannerDocumentEditFragment;

import java.util.ArrayList;

import max.main.AppContext;

/**
 * Scan a document: take or pick pictures one page at a time, adjust each page's corners in
 * ScannerDocumentEditFragment, then hand the cropped pages to ScannerDocumentFilterActivity.
 */
public class ScannerDocumentActivity extends BaseFeatureActivity {

    Element fl_page;
    Element ll_take;
    Element ll_pick;
    Element ll_rotate_left;
    Element ll_rotate_right;
    Element ll_restore;
    Element tv_count;
    Element btn_next;

    /**
     * The page being edited. It is not yet in pages, and it is null before the first picture and
     * while a save is running.
     */
    ScannerDocumentEditFragment currentPage;
    /**
     * The cropped pages, in the order they were saved.
     */
    final ArrayList<Uri> pages = new ArrayList<>();

    public static void open() {
        open(ScannerDocumentActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_scanner_document;
    }

    @Override
    protected void onInit() {
        showNavBar("文档扫描", true);
        AppContext.UriCallback addPage = uri -> {
            if (uri != null) {
                // The page already on screen is cropped into the list before the new one replaces
                // it.
                savePage(() -> showPage(uri));
            }
        };
        ll_take.click(element -> gainTakePhotoPermissions("为了拍摄文档，需要获取相机权限！", response -> {
            if (response.isSuccess()) {
                appContext.takePhoto(addPage);
            }
        }));
        ll_pick.click(element -> appContext.pickPhoto(addPage));
        ll_rotate_left.click(element -> {
            // The rotate and restore actions do nothing until a page is on screen.
            if (currentPage != null) currentPage.rotateLeft();
        });
        ll_rotate_right.click(element -> {
            if (currentPage != null) currentPage.rotateRight();
        });
        ll_restore.click(element -> {
            if (currentPage != null) currentPage.restore();
        });
        btn_next.click(element -> {
            // Next needs at least one page, either saved or on screen.
            if (currentPage == null && pages.isEmpty()) {
                appContext.toast("请先拍摄或选择文档图片");
                return;
            }
            // A copy of the list is handed on, so later changes here do not alter what the filter
            // screen received.
            savePage(() -> ScannerDocumentFilterActivity.open(new ArrayList<>(pages)));
        });
        updateCount();
    }

    void showPage(Uri uri) {
        currentPage = new ScannerDocumentEditFragment(uri);
        appContext.replaceFragment(R.id.fl_page, currentPage);
        // The count now includes the new page on screen.
        updateCount();
    }

    /**
     * Crops the page on screen into the page list, then runs next; with no page on screen next
     * runs at once.
     */
    void savePage(Runnable next) {
        if (currentPage == null) {
            next.run();
            return;
        }
        ScannerDocumentEditFragment page = currentPage;
        // Cleared before the crop runs, so a second savePage made during the crop runs its next
        // step at once instead of saving the same page twice.
        currentPage = null;
        page.save(uri -> {
            pages.add(uri);
            updateCount();
            // next runs only after the cropped page is in the list, so the filter screen gets
            // every page.
            next.run();
        });
    }

    void updateCount() {
        // Saved pages plus the one on screen; for example, 2 saved with 1 on screen shows "已添加 3
        // 页".
        tv_count.text("已添加 " + (pages.size() + (currentPage == null ? 0 : 1)) + " 页");
    }
}
