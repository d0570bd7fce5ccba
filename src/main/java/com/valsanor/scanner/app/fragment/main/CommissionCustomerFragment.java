/*
 * Shows a paged, pull-to-refresh list of commission customers filtered by level and order, both
 * set by the instance factory. onInit creates AccountRequests and calls init. init builds the list
 * with a page size of 20 only once and starts the first load. Refresh and load-more events both
 * return to load, and its response goes to the PagedList.
 */
package com.valsanor.scanner.app.fragment.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.adapter.main.CommissionCustomerAdapater;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.app.view.main.JPFooterView;
import com.valsanor.scanner.app.view.main.JPHeaderView;

import java.util.List;

import app.callback.ResultCallback;
import max.main.UiElement;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.PagedList;
import app.result.Response;
import app.service.AccountRequests;

public class CommissionCustomerFragment extends LayoutFragment {

    /**
     * Defaults used when the fragment is created without instance. Both values are passed
     * unchanged to loadOrderList.
     */
    int level = 1;
    int order = 0;

    Element rv_list;
    Element rl_list;

    AccountRequests commissionManager;
    PagedList<CommissionCustomerAdapater> refreshManager;


    public static CommissionCustomerFragment instance(int level, int order) {
        CommissionCustomerFragment fragment = new CommissionCustomerFragment();
        fragment.level = level;
        fragment.order = order;
        return fragment;

    }

    @Override
    public int onLayout() {
        return R.layout.fragment_commission_customer;
    }

    @Override
    public void onInit(UiElement ui) {
        commissionManager = AccountRequests.create(appContext);
        init();
    }
    /**
     * The null check on refreshManager makes repeat calls do nothing, so the layout manager, the
     * adapter and the first load are set up only once.
     */
    public void init() {
        if (refreshManager == null) {
            LinearLayoutManager layoutManage = new LinearLayoutManager(getContext());
            rv_list.toRecycleView().setLayoutManager(layoutManage);
            refreshManager = appContext.createRefreshManager(CommissionCustomerAdapater.class, rv_list, 20, new PagedList.LoadListener() {
                @Override
                public void onLoadMore(PagedList pagedList) {
                    load(false, false);
                }

                @Override
                public void onRefresh(PagedList pagedList) {
                    load(false, true);
                }
            }, new JPFooterView(appContext.getContext()));
            rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));
            load(false, true);
        }
    }

    /**
     * Sends level, order and the PagedList's current page index and size. A successful list goes
     * to setData with the refresh flag; a failure goes to setLoading(refresh).
     */
    void load(final boolean loading, final boolean refresh) {
        if (loading)
            appContext.openLoading();
        commissionManager.loadOrderList(level,order,refreshManager.getPageIndex(), refreshManager.getPageSize(), new ResultCallback() {

            @Override
            public void onResult(Response response) {
                if (refresh)
                    appContext.closeLoading();
                if (response.isSuccess()) {
                    List list = response.getData(List.class);
                    refreshManager.setData(refresh, list);
                } else {
                    refreshManager.setLoading(refresh);
                }

            }
        });
    }

    /**
     * Always returns 0 instead of the base class's lazy-loading layout.
     */
    @Override
    public int getLazyLoadingLayout() {
        return 0;
    }
}
