/*
 * Shows the commission rules as rows of description, cost and two commission amounts. Each amount
 * comes from the model as preformatted text.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.model.CommissionRuleModel;

public class CommissionListAdapater extends BaseRecyclerAdapter<CommissionListAdapater.CommissionListViewHolder, CommissionRuleModel> {

    public CommissionListAdapater(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_commission_list;
    }

    /**
     * Adds the 元 suffix to each preformatted amount; e.g. cost text "99" becomes "99元". No field
     * is hidden, so recycled rows need no reset.
     */
    @Override
    public void onBind(CommissionListViewHolder viewHolder, int pos, CommissionRuleModel model) {
        viewHolder.tv_name.text(model.getDescription());
        viewHolder.tv_price.text(model.getCostText() + "元");
        viewHolder.tv_commission_price1.text(model.getCommission1AmountText() + "元");
        viewHolder.tv_commission_price2.text(model.getCommission2AmountText() + "元");
    }

    /**
     * The binder fills these package-private fields before onBind reads them.
     */
    public static class CommissionListViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element tv_name;

        Element tv_price;

        Element tv_commission_price1;

        Element tv_commission_price2;

        public CommissionListViewHolder(UiElement view) {
            super(view);
        }
    }
}
