/*
 * Shows a paged, pull-to-refresh list of articles for one category, as a single column or as a
 * two-column staggered grid. The factory methods set categoryId, type and the grid flag before the
 * fragment starts. onInit then builds the layout manager, creates a PagedList with a page size of
 * 10 and issues the first load. Refresh and load-more events from the PagedList both go through
 * load, which sends page index, page size, key, category and type to ArticleRequests and hands the
 * returned list back to the PagedList. Optional listeners receive the custom header view when it
 * is inflated and on each pull-to-refresh.
 */
package com.valsanor.scanner.app.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andview.refreshview.XRefreshView;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.adapter.main.ArtcileListAdapter;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.app.view.main.JPFooterView;
import com.valsanor.scanner.app.view.main.JPHeaderView;

import java.util.List;

import app.callback.ResultCallback;
import max.main.UiElement;
import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.PagedList;
import app.result.Response;
import app.service.ArticleRequests;

public class CategoryListFragment extends LayoutFragment {

    /**
     * Bound from R.id.rv_list. It hosts the RecyclerView that receives the layout manager and the
     * PagedList adapter.
     */
    public Element rvList;
    /**
     * Refresh container bound from R.id.rl_list. It is used as an XRefreshView when a refresh
     * clears the load-complete state, and as an MRefreshLayout for the custom header.
     */
    Element rl_list;

    /**
     * Created in onInit, so load must not run before onInit has run.
     */
    PagedList<ArtcileListAdapter> refreshManager;
    ArticleRequests articleManager;

    String categoryId;
    /**
     * Search key sent with every query. It stays empty unless setKey is called.
     */
    String key = "";
    /**
     * Passed unchanged to queryArticles. The factories that take no type use -1.
     */
    int type;
    /**
     * Inflated custom header view, set only when customerHeaderLayout is above 0. While it is
     * null, onRefresh skips the refresh-header callback.
     */
    View customer_view_header;
    int pagesize = 10;

    /**
     * 是否启用瀑布流
     */
    boolean staggeredGrid = false;

    /**
     * 是否懒加载
     */
    boolean lazyLoading = true;

    /**
     * 是否隐藏点击量
     */
    boolean hideHits = false;

    public static CategoryListFragment instance(String categoryId) {
        return instance(categoryId, -1);
    }

    public static CategoryListFragment instance(String categoryId, int type) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = categoryId;
        fragment.type = type;
        return fragment;
    }

    public static CategoryListFragment instance(String categoryId, boolean staggeredGrid) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = categoryId;
        fragment.staggeredGrid = staggeredGrid;
        fragment.type = -1;
        return fragment;
    }


    public static CategoryListFragment instance(String categoryId, int type, boolean staggeredGrid) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = categoryId;
        fragment.staggeredGrid = staggeredGrid;
        fragment.type = type;
        return fragment;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int getLazyLoadingLayout() {
        // When lazy loading is off, this returns 0 instead of the base class's layout.
        if (lazyLoading)
            return super.getLazyLoadingLayout();
        return 0;
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_category_list;
    }

    public Element getListView() {
        return rvList;
    }

    /**
     * Always allows the cache.
     */
    public void load(final boolean loading, final boolean refresh) {
        load(loading, refresh, true);
    }
    /**
     * With loading set, the blocking indicator is opened here and closed in the callback. With
     * refresh set, the PagedList page is set to 1 and the XRefreshView load-complete state is
     * cleared before getPageIndex is read for the request. A successful list goes to setData with
     * the same refresh flag; a failure goes to setLoading(refresh) instead.
     */
    public void load(final boolean loading, final boolean refresh, final boolean useCache) {
        if (loading)
            appContext.openLoading();
        if (refresh){
            refreshManager.setPage(1);
            refreshManager.setRefreshing(false);
            rl_list.toView(XRefreshView.class).setLoadComplete(false);
        }
        articleManager.queryArticles(refreshManager.getPageIndex(), refreshManager.getPageSize(), this.key, this.categoryId, type, useCache, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (loading)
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

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLazyLoading(boolean lazyLoading) {
        this.lazyLoading = lazyLoading;
    }

    /**
     * Takes effect on the next load call, not on data already shown.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Applied to the adapter only inside onInit, so a call made after onInit does not change the
     * adapter.
     */
    public void setHideHits(boolean hideHits) {
        this.hideHits = hideHits;
    }

    @Override
    public void onInit(UiElement ui) {
        // fall back to the default category
        if (appContext.util().getStringHelper().isEmpty(categoryId))
            categoryId = "153";
        articleManager = ArticleRequests.create(appContext);
        RecyclerView.LayoutManager layoutManager = null;
        // With staggeredGrid set, the list uses two vertical columns with gap handling disabled.
        // Otherwise it uses one vertical list.
        if (staggeredGrid) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public int getItemViewType(View view) {
                    return super.getItemViewType(view);
                }

                @Override
                public void onScrollStateChanged(int state) {
                    super.onScrollStateChanged(state);
                }
            };
            ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }

        rvList.toRecycleView().setLayoutManager(layoutManager);

        // Both PagedList callbacks call load without the blocking indicator. Before reloading, a
        // refresh first passes the custom header view to its listener, but only when both exist.
        refreshManager = appContext.createRefreshManager(ArtcileListAdapter.class, rvList, pagesize, new PagedList.LoadListener() {
            @Override
            public void onLoadMore(PagedList pagedList) {
                load(false, false);
            }

            @Override
            public void onRefresh(PagedList pagedList) {
                if (customer_view_header != null && onRefreshCustomerHeaderViewListener != null)
                    onRefreshCustomerHeaderViewListener.onRefreshCustomerHeaderView(customer_view_header);
                load(false, true);
            }
        }, new JPFooterView(appContext.getContext()));
        ((ArtcileListAdapter) refreshManager.getAdapter()).setGrid(staggeredGrid);

        // Type and tag are always hidden in this list. Hit visibility follows hideHits as it was
        // when onInit ran.
        refreshManager.getAdapter().setHideType(true);
        refreshManager.getAdapter().setHideTag(true);
        refreshManager.getAdapter().setHideHits(hideHits);

        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));

        // The first load shows the blocking indicator and starts at page 1. The header element
        // below is attached after this request has been issued.
        load(true, true);
        // A caller-supplied header layout takes precedence over the default staggered-grid header.
        // A plain list with no custom layout gets no header.
        if (this.customerHeaderLayout > 0) {
            UiElement view = appContext.layoutInflateResId(this.customerHeaderLayout, rvList.toView(RecyclerView.class), false);
            refreshManager.getAdapter().setHeaderElement(view);
            if (onSetCustomerHeaderViewListener != null)
                onSetCustomerHeaderViewListener.onSetCustomerHeaderView(view.toView());
            // Kept so that onRefresh can hand this same view to
            // onRefreshCustomerHeaderViewListener.
            customer_view_header = view.toView();
        } else if (staggeredGrid) {
            //默认数据
            UiElement headerView = appContext.layoutInflateResId(R.layout.view_jiqiao_list_header, rvList.toView(RecyclerView.class), false);
            refreshManager.getAdapter().setHeaderElement(headerView);
        }
    }

    /**
     * Layout resource for an optional list header. Only values above 0 are inflated, and it is
     * read once, in onInit.
     */
    int customerHeaderLayout;

    public interface OnSetCustomerHeaderViewListener {
        void onSetCustomerHeaderView(View view);
    }

    /**
     * Called once in onInit with the newly inflated custom header, so it must be set before onInit
     * to receive that view.
     */
    OnSetCustomerHeaderViewListener onSetCustomerHeaderViewListener;

    public void setOnSetCustomerHeaderViewListener(OnSetCustomerHeaderViewListener onSetCustomerHeaderViewListener) {
        this.onSetCustomerHeaderViewListener = onSetCustomerHeaderViewListener;
    }

    public interface OnRefreshCustomerHeaderViewListener {
        void onRefreshCustomerHeaderView(View view);
    }

    /**
     * Called on pull-to-refresh before the reload, and only when a custom header view exists.
     */
    OnRefreshCustomerHeaderViewListener onRefreshCustomerHeaderViewListener;

    public void setOnRefreshCustomerHeaderViewListener(OnRefreshCustomerHeaderViewListener onRefreshCustomerHeaderViewListener) {
        this.onRefreshCustomerHeaderViewListener = onRefreshCustomerHeaderViewListener;
    }

    /**
     * Must be called before onInit, because later changes are never read.
     */
    public void setCustomerHeaderLayout(int customerHeaderLayout) {
        this.customerHeaderLayout = customerHeaderLayout;
    }
}
