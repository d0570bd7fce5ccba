/*
 * Hosts a CategoryListFragment for one type id under a nav-bar title. open passes the id and title
 * as extras and starts the activity through startActivityAnimate of the current NavBarActivity.
 * onInit reads them back, uses a default title when the title is empty, and places the fragment
 * into fl_main.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.app.fragment.main.CategoryListFragment;

public class JiqiaoListActivity extends BaseFeatureActivity {
    public static void open(String type_id, String title) {
        Intent intent = new Intent(curr_max.getContext(), JiqiaoListActivity.class);
        intent.putExtra("id", type_id);
        intent.putExtra("title", title);
        curr_max.getActivity(NavBarActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected void onInit() {
        String title = getIntent().getStringExtra("title");
        showNavBar(appContext.util().getStringHelper().isEmpty(title) ? "列表" : title, true);

        // The id extra can be null if the activity was started without it, and it is passed on as
        // it stands.
        CategoryListFragment fragment = CategoryListFragment.instance(getIntent().getStringExtra("id"), true);
        // Lazy loading is switched off before the fragment is committed.
        fragment.setLazyLoading(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in fl_main, so a repeated onInit leaves one list,
        // not two.
        transaction.replace(R.id.fl_main, fragment);
        transaction.commit();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_jiqiao_list;
    }
}
