/*
 * Shows the tips tab: it builds one category list page per category returned by ArticleRequests
 * and pairs the pager with a sliding tab strip. onInit creates the request helper, starts the
 * category load behind a loading indicator, then updates the nav bar. Tabs appear only when the
 * load callback succeeds.
 */
package com.valsanor.scanner.app.fragment.main;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.CategoryModel;
import app.result.Response;
import app.service.ArticleRequests;

import com.flyco.tablayout.SlidingTabLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.fragment.base.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import max.main.UiElement;
import max.main.android.widget.MFragmentScrollable;

import app.callback.ResultCallback;

public class HomeTabJiqiaoListFragment extends LazyFragment {
    Element tl_jiqiao_main;
    Element vp_jiqiao_main;
    /**
     * Grows by one fragment per category in the callback; its order matches categoryTitles index
     * for index.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<CategoryModel> mCategorys;
    ArticleRequests articleManager;

    @Override
    public int onLayout() {
        return R.layout.fragment_home_jiqiao_list;
    }

    @Override
    public void onInit(UiElement rootElement) {
        articleManager = ArticleRequests.create(appContext);

        loadCategorys();

        updateUI();
    }

    void loadCategorys() {
        appContext.openLoading();
        articleManager.loadArticleWithCache("157,67,87", new ResultCallback() {
            @Override
            public void onResult(Response result) {
                // The loading indicator closes first in the callback, whatever the outcome.
                appContext.closeLoading();
                if (result.isSuccess()) {
                    // Pages are built only when the successful response is flagged as cached; a
                    // successful uncached response leaves the pager empty.
                    if (result.isCached()) {
                        mCategorys = result.getData(List.class);

                        List<String> categoryTitles = new ArrayList<>();
                        int i = 0;
                        for (CategoryModel category : mCategorys) {
                            categoryTitles.add(category.getName());

                            // 第一个分类不延迟加载
                            CategoryListFragment fragment;
                            // The numeric id is turned into a string by concatenation, e.g. id 42
                            // becomes "42".
                            fragment = CategoryListFragment.instance("" + category.getId(), true);
                            if (i == 0) {
                                fragment.setLazyLoading(false);
                            }
                            mFragments.add(fragment);
                            i++;
                        }

                        // Must run before the tab strip is attached on the next line, so the strip
                        // finds the pages and titles set here.
                        vp_jiqiao_main.toView(MFragmentScrollable.class).setFragmentsWithTitlesAuto(mFragments, categoryTitles, 0);
                        tl_jiqiao_main.toView(SlidingTabLayout.class).setViewPager(vp_jiqiao_main.toView(ViewPager.class));
                    }
                } else {
                    appContext.toast(result.getMessage());
                }
            }
        });
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();
        updateUI();
    }


    void updateUI() {
        // The title and style are set before the bar is hidden. The banner and user-info calls
        // below need a MainActivity host.
        getBaseActivity().showNavBar("小技巧", false);
        getBaseActivity().getNavBar().resetStyle();
        getBaseActivity().hideNavBar();
        if (appContext.getActivity() instanceof MainActivity) {
            appContext.getActivity(MainActivity.class).hideBanner();
            appContext.getActivity(MainActivity.class).updateUserInfo(null);
        }
    }
}
