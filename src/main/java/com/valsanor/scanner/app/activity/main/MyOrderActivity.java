/*
 * Lists orders page by page. A PagedList drives loading: pulling down calls load(true) and
 * reaching the end calls load(false). Each call asks ConfigLoader for the page the PagedList is
 * currently on, at its page size, and feeds the result back into it. The same call runs once when
 * the screen opens.
 */
package com.valsanor.scanner.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.MyOrderAdapter;
import com.valsanor.scanner.app.view.main.JPFooterView;
import com.valsanor.scanner.app.view.main.JPHeaderView;

import java.util.List;

import app.service.ConfigLoader;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.PagedList;

/**
 * The signed-in user's orders, paged, with pull-to-refresh and load-more.
 */
public class MyOrderActivity extends BaseFeatureActivity {

    ConfigLoader orderLoader;
    PagedList<MyOrderAdapter> refreshManager;

    Element rl_list;
    Element rv_list;

    public static void open() {
        open(MyOrderActivity.class);
    }

    // isRefresh: reload from the first page instead of appending
    void load(boolean isRefresh) {
        // The page to load is read from refreshManager at call time, so the page index there
        // decides what is fetched.
        orderLoader.loadPaged(refreshManager.getPageIndex(), refreshManager.getPageSize(), result -> {
            if (result.isSuccess()) {
                List list = result.getData(List.class);
                // With isRefresh true the list is replaced, otherwise the new page is appended.
                refreshManager.setData(isRefresh, list);
            } else {
                // On failure the list data is left as it was, and only the loading state is
                // updated with the same flag.
                refreshManager.setLoading(isRefresh);
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onInit() {
        showNavBar("我的订单", true);
        orderLoader = ConfigLoader.create(appContext);
        // Orders are laid out in a single vertical column.
        rv_list.toRecycleView().setLayoutManager(new LinearLayoutManager(this));
        // The page size is 20, and JPFooterView is shown at the bottom while more orders load.
        refreshManager = appContext.createRefreshManager(MyOrderAdapter.class, rv_list, 20, new PagedList.LoadListener() {
            @Override
            public void onLoadMore(PagedList refreshManager) {
                load(false);
            }

            @Override
            public void onRefresh(PagedList refreshManager) {
                load(true);
            }
        }, new JPFooterView(appContext.getContext()));
        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));
        // The first page is fetched right away, as if pulled to refresh.
        load(true);
    }
}
