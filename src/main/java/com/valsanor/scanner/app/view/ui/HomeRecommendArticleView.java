/*
 * Shows a short article list for one category in a vertical RecyclerView, with a more action that
 * opens the full article list screen. onInit builds the adapter with an empty list and attaches
 * it. setTitle and load then supply the title, the category and the items.
 */
package com.valsanor.scanner.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.ArticleListActivity;
import com.valsanor.scanner.app.adapter.main.ArtcileListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.result.Response;

import app.service.ArticleRequests;

import max.main.UiElement;
import max.main.android.widget.BaseLinearLayout;

import app.callback.ResultCallback;

public class HomeRecommendArticleView extends BaseLinearLayout {

    Element rvRecommends;

    ArtcileListAdapter artcileListAdapter;
    String mTitle;
    /**
     * Stays null until load runs, and the more action does nothing while it is null.
     */
    String mCate;

    public void load(String cate) {
        this.mCate = cate;
        ArticleRequests.create(appContext)
                .loadArticlePage(cate, 1,  6, new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if (response.isSuccess()) {
                            artcileListAdapter.setDataSource(response.getData(List.class));
                            artcileListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onInit() {
        artcileListAdapter = new ArtcileListAdapter(appContext);
        artcileListAdapter.setHideType(true);
        // Starting from an empty list lets the RecyclerView draw before load answers.
        artcileListAdapter.setDataSource(new ArrayList<>());
        artcileListAdapter.setOnClickMoreListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                if (mCate != null) {
                    // -1 is passed as is to the list screen, together with the stored title and
                    // category.
                    ArticleListActivity.open(mTitle , -1, mCate);
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(appContext.getContext());
        rvRecommends.toRecycleView().setLayoutManager(mLayoutManager);
        rvRecommends.toRecycleView().setNestedScrollingEnabled(false);
        rvRecommends.toRecycleView().setAdapter(artcileListAdapter);
    }

    public void setTitle(String title) {
        this.mTitle = title;
        // Before onInit the adapter is null, so the title is kept only in mTitle for the more
        // action and does not reach the adapter.
        if (artcileListAdapter != null && title != null) {
            artcileListAdapter.setTitle(title);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_recommend_article;
    }

    public HomeRecommendArticleView(Context context) {
        super(context);
    }

    public HomeRecommendArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecommendArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
