/*
 * Lists past search keys, one row each showing the stored key text, with the whole sl_key box
 * taking clicks.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.model.realm.SearchKeyHistoryModel;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class SearchKeyHistoryAdapter extends BaseRecyclerAdapter<SearchKeyHistoryAdapter.SearchKeyHistoryViewHolder, SearchKeyHistoryModel> {
    public SearchKeyHistoryAdapter(AppContext max) {
        super(max);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_search_key_history;
    }

    /**
     * Only the text is set, with no per-position state, so recycled rows need no reset.
     */
    @Override
    public void onBind(SearchKeyHistoryViewHolder holder, int position,  final SearchKeyHistoryModel item) {
        holder.tv_key.text(item.getKey());
    }

    /**
     * tv_key shows the text; sl_key is the click view.
     */
    public static class SearchKeyHistoryViewHolder extends ItemViewHolder {
        Element sl_key;
        Element tv_key;

        public SearchKeyHistoryViewHolder(UiElement parent) {
            super(parent);
        }

        @Override
        protected View getClickView() {
            return sl_key.toView();
        }
    }
}
