/*
 * Shows the signed-in user's cloud documents in a paged, pull-to-refresh list, or a welcome panel
 * with a login button when nobody is signed in. onInit creates the request and auth helpers,
 * builds a PagedList with a page size of 50 and triggers the first load. Each time the fragment
 * becomes visible, it reloads from page 1 and resets the host activity's navigation bar, banner
 * and user info. load chooses between the list and the no-data view from each response, and the
 * adapter's clear-finish callback shows the no-data view when no rows remain. Two separate
 * controls open the same create-document dialog.
 */
package com.valsanor.scanner.app.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.OfficeEditActivity;
import com.valsanor.scanner.app.adapter.main.CloudDocumentAdapter;
import com.valsanor.scanner.app.dialog.main.CloudDocumentCreateDialog;
import com.valsanor.scanner.app.fragment.base.LazyFragment;
import com.valsanor.scanner.app.view.main.JPFooterView;
import com.valsanor.scanner.app.view.main.JPHeaderView;
import com.valsanor.scanner.manager.app.AppManager;

import java.util.List;

import app.callback.ResultCallback;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.PagedList;
import app.model.FileModel;
import app.result.Response;
import app.service.CloudDocumentRequests;
import app.service.UserAuthManager;

public class CloudDocumentFragment extends LazyFragment {


    Element rl_main;
    Element rv_main;
    Element tv_nodata;
    Element btn_create;
    Element banner;
    Element ll_create_excel;
    Element ll_cloud_welcome;
    Element ll_cloud_main;
    Element btn_login;

    /**
     * Created in onInit by rv_main.createRefreshManager. load and both PagedList callbacks depend
     * on it.
     */
    PagedList<CloudDocumentAdapter> refreshManager;
    CloudDocumentRequests cloudSpreadManager;
    AppManager appManager;
    UserAuthManager userAuthManager;

    @Override
    public int onLayout() {
        return R.layout.fragment_cloud_document;
    }

    /**
     * Reloads page 1 without the blocking indicator every time the fragment becomes visible, then
     * refreshes the host activity's navigation bar and banner.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        loadData(false, true);

        updateUI();
    }

    /**
     * Hides the banner element, then shows either the document list or the welcome panel depending
     * on login state. A request is sent only for a signed-in user, so a signed-out visit never
     * reaches CloudDocumentRequests.
     */
    private void loadData(boolean loading, boolean refresh) {
        banner.visible(View.GONE);
        if (userAuthManager.isLoggedIn()) {
            load(loading, refresh);
            ll_cloud_main.visible(View.VISIBLE);
            ll_cloud_welcome.visible(View.GONE);
        } else {
            ll_cloud_main.visible(View.GONE);
            ll_cloud_welcome.visible(View.VISIBLE);
        }
    }


    void load(final boolean loading, final boolean refresh) {
        if (loading)
            appContext.openLoading();
        // A refresh re-enables load-more on the PagedList. A load-more call leaves that setting as
        // it is.
        if (refresh)
            refreshManager.setLoadMoreEnabled(refresh);
        boolean createDocument = false;
        // A refresh always requests page 1; otherwise the current page index is used.
        // createDocument is true only when the requested page is 1.
        final int pageIndex = refresh ? 1 : refreshManager.getPageIndex();
        if (pageIndex == 1) {
            createDocument = true;
        }
        // For example, refresh=false with a current page index of 3 sends page 3 with
        // createDocument false, while refresh=true sends page 1 with createDocument true.
        cloudSpreadManager.loadDocumentList(pageIndex, refreshManager.getPageSize(), createDocument, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (loading)
                    appContext.closeLoading();
                if (response.isSuccess()) {
                    List list = response.getData(List.class);
                    // An empty page shows the no-data view only on refresh; an empty later page
                    // keeps the rows already loaded.
                    if (list != null && list.size() > 0) {
                        tv_nodata.visible(View.GONE);
                        rl_main.visible(View.VISIBLE);
                    } else if (refresh) {
                        tv_nodata.visible(View.VISIBLE);
                        rl_main.visible(View.GONE);
                    }
                    refreshManager.setData(refresh, list);

                } else {
                    // Any failure, on refresh or on load-more, replaces the list with the no-data
                    // view.
                    tv_nodata.visible(View.VISIBLE);
                    rl_main.visible(View.GONE);
                    refreshManager.setLoading(refresh);
                }
            }
        });
    }


    @Override
    public void onInit(UiElement ui) {
        cloudSpreadManager = CloudDocumentRequests.create(appContext);
        appManager = AppManager.instance(appContext);
        userAuthManager = UserAuthManager.create(appContext);

        rv_main.toRecycleView().setLayoutManager(new LinearLayoutManager(appContext.getContext()));

        // Pages hold 50 rows. Load-more and pull-to-refresh both call load without the blocking
        // indicator.
        refreshManager = rv_main.createRefreshManager(CloudDocumentAdapter.class, rv_main, 50, new PagedList.LoadListener() {
            @Override
            public void onLoadMore(PagedList pagedList) {
                load(false, false);
            }

            @Override
            public void onRefresh(PagedList pagedList) {
                load(false, true);
            }
        }, new JPFooterView(appContext.getContext()));

        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));

        // The first load shows the blocking indicator and requests page 1.
        loadData(true, true);

        // Tapping a row opens the editor for that document's cloud id.
        refreshManager.getAdapter().setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileModel>() {
            @Override
            public void onItemClick(int position, FileModel data) {
                OfficeEditActivity.openCloudId(data.getId());
            }
        });
        // When the adapter reports 0 rows left after clearing, the no-data view replaces the list
        // without sending a new request.
        refreshManager.getAdapter().setOnClearFinishListener(new CloudDocumentAdapter.OnClearFinishListener() {
            @Override
            public void onClearFinish(int count) {
                if (count == 0) {
                    tv_nodata.visible(View.VISIBLE);
                    rl_main.visible(View.GONE);
                }
            }
        });
        // Login is requested through UserAuthManager. The welcome and list panels only switch on
        // the next loadData call, such as when the fragment becomes visible again.
        btn_login.click(v -> {
            userAuthManager.requireLogin();
        });

        // btn_create and ll_create_excel open the same create dialog.
        btn_create.click(v -> {
            new CloudDocumentCreateDialog(appContext).show();
        });

        updateUI();

        ll_create_excel.click(v -> {
            new CloudDocumentCreateDialog(appContext).show();
        });
    }

    /**
     * Acts only when the host is a MainActivity; in any other activity it does nothing.
     */
    void updateUI() {
        if (appContext.getActivity() instanceof MainActivity) {
            MainActivity ma = appContext.getActivity(MainActivity.class);
            ma.hideNavBar();
            ma.getNavBar().setRightIcon(0);
            ma.showBanner();
            appContext.getActivity(MainActivity.class).updateUserInfo(null);
        }
    }

}
