/*
 * Shows hot search keys as a ranked list, each row holding its 1-based rank, the key name and a
 * count ending in 次. Positions 0 to 2 get a coloured rank box and the hot badge. Later positions
 * get a transparent box with a larger grey number and no badge. The last row gets an extra bottom
 * margin.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import app.model.StorageItemModel;

import com.lihang.ShadowLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class SearchHotKeyAdapter extends BaseRecyclerAdapter<SearchHotKeyAdapter.SearchHotKeyViewHolder, StorageItemModel> {

    public SearchHotKeyAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_search_hot_key;
    }

    @Override
    public void onBind(SearchHotKeyViewHolder holder, int position, final StorageItemModel item) {

        // Size and colour are reset to the top-three values first because the else branch changes
        // them, and a recycled row would otherwise keep them.
        holder.tv_key_order.toTextView().setTextSize(14);
        holder.tv_key_order.textColor(appContext.util().getColorHelper().parse("#fff"));

        // order equals the data size only on the last row, e.g. position 9 of 10 items.
        int order = position + 1;
        if(order == getDataSize()){
            holder.rl_main.marginBottom(appContext.px(18f));
        }else {
            holder.rl_main.marginBottom(0);
        }

        // Any position past 2 uses #00767676, whose alpha byte 00 makes the box transparent.
        if (position == 0) {
            holder.sl_key_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#ed0f77"));
            holder.sl_hot_status.visible(View.VISIBLE);
        }else if (position == 1) {
            holder.sl_key_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#ed820f"));
            holder.sl_hot_status.visible(View.VISIBLE);
        }else if (position == 2) {
            holder.sl_key_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#767676"));
            holder.sl_hot_status.visible(View.VISIBLE);
        } else {
            holder.sl_key_box.toView(ShadowLayout.class).setLayoutBackground(appContext.util().getColorHelper().parse("#00767676"));
            holder.tv_key_order.textColor(appContext.util().getColorHelper().parse("#b1abaf"));
            holder.tv_key_order.toTextView().setTextSize(18);
            holder.sl_hot_status.visible(View.GONE);
        }

        holder.tv_key_order.text(order + "");
        holder.tv_key.text(item.getName());
        holder.tv_hot_num.text(item.getSizeText() + "次");

    }

    /**
     * Filled by the MBinder class; rl_main is both the margin target and the click view.
     */
    public static class SearchHotKeyViewHolder extends ItemViewHolder {

        Element rl_main;
        Element sl_key_box;
        Element tv_key_order;
        Element tv_key;
        Element sl_hot_status;
        Element tv_hot_num;

        public SearchHotKeyViewHolder(UiElement parent) {
            super(parent);
        }

        @Override
        protected View getClickView() {
            return rl_main.toView();
        }
    }
}
