/*
 * Lists articles by putting a CategoryListFragment into fl_main. It is configured from the intent
 * extras "type", "cate" and "title". The nav bar title comes from the "title" extra.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.fragment.main.CategoryListFragment;

public class ArticleListActivity extends BaseFeatureActivity {

    /**
     * Only "type" is set here, so getCate and getNavTitle return null for screens opened this way.
     */
    public static void open(int type) {
        Intent intent = new Intent(curr_max.getContext(), ArticleListActivity.class);
        intent.putExtra("type", type);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    public static void open(String title, int type, String cate) {
        Intent intent = new Intent(curr_max.getContext(), ArticleListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate", cate);
        intent.putExtra("title", title);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    public String getCate() {
        return getIntent().getStringExtra("cate");
    }

    public String getNavTitle() {
        return getIntent().getStringExtra("title");
    }


    public int getType() {
        // Returns -1 when no type was passed, and that value goes to the fragment unchanged.
        return getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void onInit() {
        showNavBar(getNavTitle(), true);
        CategoryListFragment cp = CategoryListFragment.instance(getCate(), getType());
        // Lazy loading is switched off before the fragment is attached, because it is the only
        // content of the screen.
        cp.setLazyLoading(false);
        appContext.replaceFragment(R.id.fl_main, cp);

    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }
}
