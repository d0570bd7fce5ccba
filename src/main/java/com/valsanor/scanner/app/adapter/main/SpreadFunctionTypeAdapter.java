/*
 * Lists named function types, showing each item's name with a divider below every row except the
 * last, and taking clicks on the row's rl_main container.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import app.model.NameModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class SpreadFunctionTypeAdapter extends BaseRecyclerAdapter<SpreadFunctionTypeAdapter.SpreadFunctionTypeViewHolder, NameModel> {

    public SpreadFunctionTypeAdapter(AppContext max) {
        super(max);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_spread_function_type;
    }

    @Override
    public void onBind(SpreadFunctionTypeViewHolder holder, int position, final NameModel item) {
        holder.tv_name.text(item.getName());
        // Visibility is set on every bind so recycled rows stay correct; with 4 items, position 3
        // hides the divider while 0 to 2 show it.
        holder.split.visible(position == getDataSize() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * split is the divider view; rl_main is the click view.
     */
    public static class SpreadFunctionTypeViewHolder extends ItemViewHolder {
        Element tv_name;
        Element rl_main;
        Element split;

        public SpreadFunctionTypeViewHolder(UiElement parent) {
            super(parent);
        }

        @Override
        protected View getClickView() {
            return rl_main.toView();
        }
    }
}
