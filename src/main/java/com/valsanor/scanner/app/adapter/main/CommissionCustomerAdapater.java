/*
 * Lists the customers who earned commission for the current user. Each row shows the avatar,
 * nickname, time and the fee earned. First-level entries also show how many second-level customers
 * they brought in. The binder fills the holder fields before onBind runs.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.model.AgentRecordModel;

public class CommissionCustomerAdapater extends BaseRecyclerAdapter<CommissionCustomerAdapater.CommissionCustomerViewHolder, AgentRecordModel> {
    public CommissionCustomerAdapater(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_commission_customer;
    }

    /**
     * Builds the fee line around the model's ready-made text, e.g. a fee text of "12.50" gives
     * "为我赚12.50元佣金".
     */
    @Override
    public void onBind(CommissionCustomerViewHolder viewHolder, int pos, AgentRecordModel model) {
        viewHolder.iv_avatar.loadImageFadeIn(model.getUserAvatar(), true);
        viewHolder.tv_nickname.text(model.getUserNickname());
        viewHolder.tv_time.text(model.getCreateTime());
        viewHolder.tv_fee.text("为我赚" + model.getGainFeeText() + "元佣金");

        // Level 2 records hide the customer count. Any other level shows it again explicitly,
        // because a recycled holder may still have it hidden from a level 2 row.
        if (model.getLevel() == 2) {
            viewHolder.tv_count.visible(View.GONE);
        } else {
            viewHolder.tv_count.visible(View.VISIBLE);
            viewHolder.tv_count.text("为我发展" + model.getGainCustomer() + "个二级客户");
        }
    }

    /**
     * Its fields are package-private so the binder in this package can fill them.
     */
    public static class CommissionCustomerViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element iv_avatar;

        Element tv_nickname;

        Element tv_time;

        Element tv_fee;

        Element tv_count;

        public CommissionCustomerViewHolder(UiElement view) {
            super(view);
        }
    }
}
