/*
 * Runs a template search screen that switches between a suggestion panel, holding history and hot
 * keywords, and a result list. When the key field gains focus, the suggestion panel and keyboard
 * appear and both keyword lists are reloaded. The search row, the keyboard's editor action and
 * taps on history or hot items all call search. search hides the keyboard, shows the result
 * container, passes the key to SearchAction and loads results into one CategoryListFragment.
 * Shared state is that fragment and the two keyword adapters, each created on first use and reused
 * afterwards.
 */
package com.valsanor.scanner.app.activity.main;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.StorageItemModel;
import app.result.Response;
import app.service.SearchAction;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.SearchHotKeyAdapter;
import com.valsanor.scanner.app.adapter.main.SearchKeyHistoryAdapter;
import com.valsanor.scanner.app.fragment.main.CategoryListFragment;
import com.valsanor.scanner.model.realm.SearchKeyHistoryModel;

import java.util.List;

import max.main.android.opt.BaseRecyclerAdapter;

import app.callback.ResultCallback;
import app.util.TaskExecutor;

public class SearchSpreadMubanActivity extends BaseFeatureActivity {

    /**
     * The Element fields are filled by SearchSpreadMubanActivity$MBinder from the layout ids, and
     * are null before bind and after unBind.
     */
    Element sl_search;

    Element et_key;

    Element iv_cancel;

    Element iv_search;

    Element sv_search_info;


    Element ll_result_list;

    Element rl_history_key_box;

    Element rv_history_key;

    Element sl_clear_history;

    Element ll_hot_search_box;

    Element rv_hot_key;


    /**
     * Created by the first search; later searches only change its key and reload it.
     */
    CategoryListFragment categoryListFragment;


    /**
     * Both adapters are built on the first focus of the key field and reused on each later focus.
     */
    SearchKeyHistoryAdapter searchKeyHistoryAdapter;

    SearchHotKeyAdapter searchHotKeyAdapter;

    public static void open() {
        BaseFeatureActivity.open(SearchSpreadMubanActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_search_spread_muban;
    }

    @Override
    protected void onInit() {
        showNavBar("搜索模板", true);

        iv_search.click((e) -> {
            searchEdit();
        });

        // Clears the key, then refocuses the field; when focus actually moves to the field, the
        // focus listener brings back the suggestion panel.
        iv_cancel.click((e) -> {
            et_key.text("");
            searchEdit();
        });

        // After a 200L delay the field is focused, which through the focus listener opens the
        // suggestion panel and keyboard without a tap.
        appContext.util().getTaskExecutor().postDelayed(200L, new TaskExecutor.DelayCallback() {
            @Override
            public void onFinish() {
                searchEdit();
            }
        });


        et_key.toView(EditText.class).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus reacts; losing it, as clearFocus in search causes, leaves the
                // panels as search set them.
                if (hasFocus) {
                    searchEditFocus();
                }
            }
        });
        // Puts a search action on the soft keyboard, handled by the editor-action listener below.
        et_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        et_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel icon shows only while the field has text: typing "a" makes it
                // VISIBLE, deleting back to empty makes it GONE.
                iv_cancel.visible(appContext.util().getStringHelper().isNotEmpty(et_key.text()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // actionId is not checked, so any editor action from this field runs a search;
                // returning true consumes the event.
                search();
                return true;
            }
        });

        sl_search.click((e) -> {
            search();
        });
    }

    /**
     * Switches to the result view and runs the query currently in the key field.
     */
    void search() {
        appContext.inputHide(et_key);
        ll_result_list.visible(View.VISIBLE);
        sv_search_info.visible(View.GONE);
        // Clearing focus means a later tap on the field is a new focus gain, so the listener can
        // reopen the suggestion panel.
        et_key.toView(EditText.class).clearFocus();
        String key = et_key.text();

        // The null callback means this call's result is not handled here.
        SearchAction.create(appContext).search(key, null);

        if (categoryListFragment == null) {
            // On the first search the key is set before replaceFragment, so the fragment is
            // configured with it before it is attached.
            categoryListFragment = CategoryListFragment.instance("162,168,169", true);
            categoryListFragment.setHideHits(true);
            categoryListFragment.setKey(key);
            categoryListFragment.setLazyLoading(false);
            appContext.replaceFragment(R.id.ll_result_list, categoryListFragment);
        } else {
            categoryListFragment.setKey(key);
            // A reused fragment only needs its key swapped and an explicit reload.
            categoryListFragment.load(true, true);
        }

        // rvList can be null while the fragment has no view yet, such as right after its first
        // replaceFragment, so the scroll reset is skipped then.
        if (categoryListFragment.rvList != null) {
            categoryListFragment.rvList.toRecycleView().setScrollY(0);
        }
    }

    void searchEdit() {
        et_key.toView(EditText.class).requestFocus();
    }

    /**
     * Shows the suggestion panel and keyboard and refreshes both keyword lists; called each time
     * the key field gains focus.
     */
    void searchEditFocus() {
        ll_result_list.visible(View.GONE);
        sv_search_info.visible(View.VISIBLE);
        appContext.inputShow(et_key);
        updateSearchKeyHistory();
        updateHotKey();
    }


    @SuppressLint("NotifyDataSetChanged")
    void updateHotKey() {
        // Hidden up front and shown only when the async load returns a non-empty list, so a failed
        // or empty load leaves the hot box hidden.
        ll_hot_search_box.visible(View.GONE);

        if (searchHotKeyAdapter == null) {
            searchHotKeyAdapter = new SearchHotKeyAdapter(appContext);
            rv_hot_key.toRecycleView().setAdapter(searchHotKeyAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext.getContext());
            rv_hot_key.toRecycleView().setLayoutManager(layoutManager);

            // Tapping a hot key copies its name into the field and searches it at once.
            searchHotKeyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<StorageItemModel>() {
                @Override
                public void onItemClick(int position, StorageItemModel item) {
                    et_key.text(item.getName());
                    search();
                }
            });
        }

        SearchAction.create(appContext).loadSearchKeys(new ResultCallback() {
            @Override
            public void onResult(Response result) {
                if (result.isSuccess()) {
                    // getData is given the raw List class, so the elements are assumed to be
                    // StorageItemModel.
                    List<StorageItemModel> models = result.getData(List.class);
                    if (models != null && models.size() > 0) {
                        ll_hot_search_box.visible(View.VISIBLE);
                        searchHotKeyAdapter.setDataSource(models);
                        searchHotKeyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }


    @SuppressLint("NotifyDataSetChanged")
    void updateSearchKeyHistory() {
        // Hidden first; shown again below only if stored history is not empty.
        rl_history_key_box.visible(View.GONE);

        // Clearing hides the box and clears the stored history; the list is read again on the next
        // focus.
        sl_clear_history.click((e) -> {
            rl_history_key_box.visible(View.GONE);
            SearchKeyHistoryModel.clear();
        });


        if (searchKeyHistoryAdapter == null) {
            searchKeyHistoryAdapter = new SearchKeyHistoryAdapter(appContext);
            rv_history_key.toRecycleView().setAdapter(searchKeyHistoryAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext.getContext());
            // History keys scroll horizontally, unlike the vertical hot-key list.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_history_key.toRecycleView().setLayoutManager(layoutManager);

            searchKeyHistoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SearchKeyHistoryModel>() {
                @Override
                public void onItemClick(int position, SearchKeyHistoryModel item) {
                    et_key.text(item.getKey());
                    search();
                }
            });
        }

        List<SearchKeyHistoryModel> historyModels = SearchKeyHistoryModel.get();
        // The adapter gets the list even when it is null or empty, while the box stays hidden in
        // that case.
        searchKeyHistoryAdapter.setDataSource(historyModels);
        searchKeyHistoryAdapter.notifyDataSetChanged();

        if (historyModels != null && historyModels.size() > 0) {
            rl_history_key_box.visible(View.VISIBLE);
        }
    }
}
