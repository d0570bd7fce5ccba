/*
 * Lists font sizes as numbers and shows a selection mark on the row whose value equals the
 * selected size.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class FontSizeAdapter extends BaseRecyclerAdapter<FontSizeAdapter.FontSizeAdapterViewHolder, Integer> {

    public FontSizeAdapter(AppContext appContext) {
        super(appContext);
    }


    /**
     * Starts at 0, so no row is marked unless 0 is in the data or a size is set.
     */
    int selectFontSize = 0;

    /**
     * indexOf compares boxed Integers by equals. It returns -1 when the selected size is not in
     * the list, which is the case for the default 0 unless 0 is present.
     */
    public int getSelectPosition() {
        return getDataSource().indexOf(selectFontSize);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_font_size;
    }

    @Override
    public void onBind(FontSizeAdapterViewHolder holder, int position, Integer fontSize) {
        holder.tv_fontsize.text(String.valueOf(fontSize));
        // fontSize is unboxed for this comparison, so a null entry would throw.
        holder.iv_select.visible(fontSize == selectFontSize ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the value. Rows change only once the adapter is rebound.
     */
    public void setSelectFontSize(int selectFontSize) {
        this.selectFontSize = selectFontSize;
    }

    public static class FontSizeAdapterViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        Element tv_fontsize;
        Element iv_select;

        public FontSizeAdapterViewHolder(UiElement uiElement) {
            super(uiElement);
        }
    }
}
