/*
 * Shows a two-column grid of recommended articles for one category, with a title and a view-all
 * link. The constructors that take attributes read a type from the style to set the default title
 * and hide the link. onInit builds the grid, and loadTitle then sets the title and requests the
 * items. A successful load replaces the adapter data, shows the link when there are at least four
 * items, and tells an optional listener whether any items came back.
 */
package com.valsanor.scanner.app.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.ArticleListActivity;
import com.valsanor.scanner.app.adapter.main.RecomendAdapter;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import java.util.ArrayList;
import java.util.List;

import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;
import max.main.android.widget.BaseLinearLayout;

import listener.OnLoadFinishListener;

import app.callback.ResultCallback;

import app.result.Response;

import app.service.ArticleRequests;

public class HomeRecommendView extends BaseLinearLayout {

    Element rvRecommends;
    Element titleText;
    Element llAllLesson;
    int mType = 0;
    RecomendAdapter adapter;
    OnLoadFinishListener onLoadListener;

    /**
     * The category for the view-all link until load stores the one actually requested.
     */
    String currentCate = "151";

    void init () {
        // 设置数据适配器
        adapter = new RecomendAdapter(appContext);
        adapter.setDataSource(new ArrayList<ArticleModel>());
        rvRecommends.toView(RecyclerView.class).setAdapter(adapter);
        rvRecommends.toView(RecyclerView.class).setNestedScrollingEnabled(false);
        // 设置布局管理器
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        rvRecommends.toRecycleView().setLayoutManager(mLayoutManager);
        // 点击事件监听
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ArticleModel>() {
            @Override
            public void onItemClick(int position, ArticleModel data) {
            }
        });
        // 打开全部
        llAllLesson.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement uiElement) {
                // The link passes the title as currently shown and the last requested category.
                ArticleListActivity.open(titleText.text(), -1, currentCate);
            }
        });
    }

    /**
     * Relies on the superclass constructor having set appContext and titleText. When no typed
     * array comes back, mType stays 0 and the title is looked up for type 0.
     */
    void initArrts (AttributeSet attrs) {
        TypedArray mTypedArray = appContext.obtainStyledAttr(attrs, R.styleable.HomeRecommendView);
        if (mTypedArray != null) {
            // Index 0 is the first attribute of the HomeRecommendView styleable.
            mType = mTypedArray.getInt(0, 0);
        }
        titleText.text(ArticleModel.getRecommendTypeName(mType));
        llAllLesson.visible(View.GONE);
    }


    public void loadTitle (String cate, String title) {
        // An empty title keeps the current one, such as the name set from the style type.
        if (appContext.util().getStringHelper().isNotEmpty(title)) {
            if (titleText != null) {
                titleText.text(title);
            }
        }
        // "-1" is passed as the sub-category for every load started here.
        load(cate, "-1");
    }

    void load(String cate, String subCate) {
        this.currentCate = cate;
        ArticleRequests.create(appContext)
                .updateArticle(cate, subCate, new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if (response.isSuccess()) {
                            List<ArticleModel> datas = response.getData(List.class);
                            // 标记数据加载完毕
                            boolean isSuccess = (datas != null && datas.size() > 0);
                            if (isSuccess) {
                                if (datas.size() >= 4) {
                                    llAllLesson.visible(View.VISIBLE);
                                }
                            }
                            // 数据回调
                            if (onLoadListener != null) {
                                onLoadListener.onLoadFinish(appContext.element(HomeRecommendView.this)
                                        , isSuccess);
                            }
                            adapter.setDataSource(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void setOnLoadListener(OnLoadFinishListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_recommend;
    }

    @Override
    public void onInit() {
        init();
    }

    public HomeRecommendView(Context context) {
        super(context);
    }

    public HomeRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructors call initArrts; with the one-argument constructor mType
        // stays 0 and the link keeps its layout visibility.
        initArrts(attrs);
    }

    public HomeRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initArrts(attrs);
    }
}
