/*
 * Shows a list of products as selectable rows where at most one row is marked as chosen. The
 * adapter keeps the chosen index in select, and each bind compares its row position to it to show
 * or hide the check mark. setSelect stores a new index and redraws every row, and getSelectModel
 * returns the product at that index. Each row shows the product's name, image, price and a
 * struck-through old price.
 */
package com.valsanor.scanner.app.adapter.main;

import android.graphics.Paint;
import android.view.View;

import app.model.ProductModel;
import app.service.OrderService;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class VipAdapter extends BaseRecyclerAdapter<VipAdapter.VipViewHolder, ProductModel> {
    /**
     * Starts at 0, so the first row shows as chosen until setSelect is called.
     */
    int select;

    public int getSelect() {
        return select;
    }

    /**
     * Uses the stored index as given; it is not checked against the current data size.
     */
    public ProductModel getSelectModel() {
        return getData(getSelect());
    }

    @Override
    public void onBind(VipViewHolder viewholder, final int position, final ProductModel model) {
        // Both cases are set explicitly so a recycled row that was chosen before loses its check
        // mark.
        viewholder.iv_check.visible(position == getSelect() ? View.VISIBLE : View.GONE);
        viewholder.tvName.text(model.getName());
        viewholder.tv_price.text("￥" + model.getCost());
        viewholder.ivChangeImage.loadImageFadeIn(model.getImage());
        viewholder.tv_old_price.text("￥" + model.getOldCost());
        // ORs the strike-through flag into the existing paint flags, so other flags on the text
        // view are kept.
        viewholder.tv_old_price.toTextView().setPaintFlags(viewholder.tv_old_price.toTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip;
    }

    public void setSelect(int select) {
        this.select = select;
        // Redraws every row because both the old and the new chosen row need their check marks
        // updated.
        notifyDataSetChanged();
    }

    OrderService walletManager = OrderService.create(appContext);

    public VipAdapter(AppContext appContext, boolean z) {
        super(appContext);
    }


    public static class VipViewHolder extends ItemViewHolder {

        Element ivChangeImage;
        Element iv_check;
        Element tvName;
        Element tvDetail;
        Element tv_price;
        Element tv_old_price;

        public VipViewHolder(UiElement view) {
            super(view);
        }
    }

}
