/*
 * Paged commission log screen. A PagedList built in onInit owns the adapter, page index and page
 * size. Its refresh and load-more events both go to load, which requests one page and passes the
 * result back to that PagedList. The refresh layout gets a custom header, the list gets a custom
 * footer, and the first page is loaded at the end of onInit as a refresh.
 */
package com.valsanor.scanner.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.result.Response;
import app.service.AccountRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.CommissionLogAdapater;
import com.valsanor.scanner.app.view.main.JPFooterView;
import com.valsanor.scanner.app.view.main.JPHeaderView;

import java.util.List;

import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.PagedList;
import app.callback.ResultCallback;

public class CommissionLogActivity extends BaseFeatureActivity
{
    AccountRequests commissionManager;
    /**
     * Created in onInit before the first load, and load reads its page index and size, so load
     * must not run before onInit.
     */
    PagedList<CommissionLogAdapater> refreshManager;

    Element rl_list;
    Element rv_list;

    public static void open()
    {
        open(CommissionLogActivity.class);
    }

    // load: show the loading dialog first; isRefresh: reload from the first page instead of appending
    void load(boolean load, boolean isRefresh)
    {
        if (load)
        {
            appContext.openLoading();
        }

        // The page index and page size come from refreshManager. The size is 20, as set in onInit.
        commissionManager.loadRecordList(refreshManager.getPageIndex(), refreshManager.getPageSize(), new ResultCallback()
        {
            @Override
            public void onResult(Response result)
            {
                // Closing the loading dialog depends on isRefresh, not on the load flag that
                // opened it.
                if (isRefresh)
                {
                    appContext.closeLoading();
                }
                if (result.isSuccess())
                {
                    List list = result.getData(List.class);
                    // The isRefresh flag tells the PagedList whether to replace the list or append
                    // this page.
                    refreshManager.setData(isRefresh, list);
                } else
                {
                    // On failure no data is set; the PagedList only gets the same isRefresh flag.
                    refreshManager.setLoading(isRefresh);
                }
            }
        });
    }

    @Override
    protected int onLayout()
    {
        return R.layout.activity_commission_log;
    }

    @Override
    protected void onInit()
    {
        showNavBar("佣金明细", true);
        commissionManager = AccountRequests.create(this.appContext);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        rv_list.toRecycleView().setLayoutManager(layout);
        // Builds the PagedList with the adapter class, the list element, a page size of 20, and a
        // listener. Load-more calls load(false, false), refresh calls load(false, true), and
        // neither shows the loading dialog.
        refreshManager = appContext.createRefreshManager(CommissionLogAdapater.class, rv_list, 20, new PagedList.LoadListener()
        {
            @Override
            public void onLoadMore(PagedList refreshManager)
            {
                load(false, false);
            }

            @Override
            public void onRefresh(PagedList refreshManager)
            {
                load(false, true);
            }
        }, new JPFooterView(this.appContext.getContext()));

        // The header view is set on the refresh layout, while the footer view was passed into the
        // PagedList above.
        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(this.appContext.getContext()));
        // The first page is loaded as a refresh, without the loading dialog, once refreshManager
        // exists.
        load(false, true);
    }


}
