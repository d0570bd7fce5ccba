/*
 * Shows pages from loadCommentPage in a pull-to-refresh list. onInit creates the request service,
 * gives the recycler view a linear layout, and creates a PagedList bound to that view with refresh
 * and load-more callbacks, then runs the first load. load asks for the page at the PagedList's
 * current index and size and hands the result back to it; on a refresh it also switches between
 * the list and the empty text. The page statistic started in onInit is ended in onDestroy with the
 * same id and label.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.ArticleWrapperModel;
import app.result.Response;
import app.service.PostRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.ArtcileListAdapter;
import com.valsanor.scanner.app.view.main.JPFooterView;
import com.valsanor.scanner.app.view.main.JPHeaderView;
import com.valsanor.scanner.manager.app.StatisticsManager;

import java.util.List;

import max.main.android.widget.refresh.MRefreshLayout;
import max.main.manager.PagedList;
import app.callback.ResultCallback;

public class CollectionActivity extends BaseFeatureActivity {

    PagedList<ArtcileListAdapter> refreshManager;

    PostRequests collectionManager;

    Element rvMain;
    /**
     * Passed to createRefreshManager only; load reads the size back through getPageSize, not from
     * this field.
     */
    int pagesize = 10;

    Element rlMain;

    Element tvEmpty;

    public static void open() {
        open(CollectionActivity.class);
    }

    @Override
    protected void onInit() {
        collectionManager = PostRequests.create(appContext);
        StatisticsManager.getInstance(appContext).onPageStart("400", "进入收藏页面");
        showNavBar("收藏", true);

        // init rv
        LinearLayoutManager llm = new LinearLayoutManager(this);

        rvMain.toRecycleView().setLayoutManager(llm);
        // The PagedList owns the adapter and the page index. Its listener sends pull-to-refresh to
        // load(false, true) and load-more to load(false, false), so neither shows the loading
        // overlay.
        refreshManager = appContext.createRefreshManager(
                ArtcileListAdapter.class,
                rvMain,
                pagesize,
                new PagedList.LoadListener() {
                    @Override
                    public void onLoadMore(PagedList pagedList) {
                        load(false, false);
                    }

                    @Override
                    public void onRefresh(PagedList pagedList) {
                        load(false, true);
                    }
                },
                new JPFooterView(appContext.getContext())
        );
        // Replaces the refresh header on the layout that wraps the list.
        rlMain.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));

        refreshManager.getAdapter().setType(176);
        refreshManager.getAdapter().setHideTag(true);

        // The first load shows the overlay and counts as a refresh, so the empty-or-list check
        // runs on the first response.
        load(true, true);

    }

    /**
     * loading decides whether the overlay opens; refresh means the data replaces what is shown and
     * the empty state is checked again.
     */
    void load(boolean loading, boolean refresh) {
        if (loading) {
            appContext.openLoading();
        }
        collectionManager.loadCommentPage(refreshManager.getPageIndex(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(Response r) {

                // Every refresh response closes the overlay, success or not; the first load passes
                // true for both flags, so the overlay opened there is closed here.
                if (refresh) appContext.closeLoading();
                if (r.isSuccess()) {
                    List list = r.getData(List.class);
                    // The empty state is set only on a refresh; an empty load-more page leaves the
                    // list visible.
                    if (refresh) {
                        if (list == null || list.size() == 0) {
                            rlMain.visible(View.GONE);
                            tvEmpty.visible(View.VISIBLE);
                        } else {
                            rlMain.visible(View.VISIBLE);
                            tvEmpty.visible(View.GONE);

                        }
                    }
                    refreshManager.setData(refresh, ArticleWrapperModel.toArticleList(list));

                } else if (refresh) {
                    rlMain.visible(View.GONE);
                    tvEmpty.visible(View.VISIBLE);
                } else {
                    // refresh is always false in this branch, so false is passed to the PagedList.
                    refreshManager.setLoading(refresh);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with onPageStart in onInit, using the same id and label.
        StatisticsManager.getInstance(appContext).onPageEnd("400", "进入收藏页面");

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_collection;
    }

}
