/*
 * Shows the commission history, one row per record with the other user's avatar, nickname, time,
 * amount and description. Withdrawal records are told apart by their action string. They show a
 * signed minus amount and a coloured processing status; every other record shows a plus amount and
 * no status.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.model.CommissionRecordModel;

public class CommissionLogAdapater extends BaseRecyclerAdapter<CommissionLogAdapater.CommissionLogViewHolder, CommissionRecordModel> {
    public CommissionLogAdapater(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_commission_log;
    }

    @Override
    public void onBind(CommissionLogViewHolder viewHolder, int pos, CommissionRecordModel model) {
        viewHolder.iv_avatar.loadImageFadeIn(model.getFromUserAvatar(), true);
        viewHolder.tv_nickname.text(model.getFromUserNickname());
        viewHolder.tv_time.text(model.getCreateTime());
        // Hides the status first, so a recycled holder that last showed a withdrawal does not keep
        // its status on a non-withdrawal row.
        viewHolder.tv_status.visible(View.GONE);

        // Comparing with equals on the action means a null action throws NullPointerException
        // here.
        if (model.getAction().equals("get_money")) {
            // 提现
            viewHolder.tv_status.visible(View.VISIBLE);
            // Status 0 means in progress (red), 1 means done and -1 means failed, each with its
            // own colour resource.
            if (model.getStatus() == 0) {
                viewHolder.tv_status.text("正在处理中");
                viewHolder.tv_status.textColorResId(R.color.colorPriceRed);
            } else if (model.getStatus() == 1) {
                viewHolder.tv_status.text("处理完成");
                viewHolder.tv_status.textColorResId(R.color.colorOrderPayYes);
            } else if (model.getStatus() == -1) {
                viewHolder.tv_status.text("提现失败");
                viewHolder.tv_status.textColorResId(R.color.colorOrderPayCancel);
            }
            // Withdrawals are money leaving the account, so a price text of "50" reads "-50元".
            viewHolder.tv_price.text("-"+model.getCommissionPriceText()+"元");
        } else {
            // Every non-withdrawal record is treated as income, e.g. "+50元".
            viewHolder.tv_price.text("+"+model.getCommissionPriceText()+"元");
        }

        viewHolder.tv_desp.text(model.getDescription());
    }

    /**
     * Package-private fields are filled by the binder in the same package.
     */
    public static class CommissionLogViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element iv_avatar;

        Element tv_nickname;

        Element tv_time;

        Element tv_price;

        Element tv_desp;

        Element tv_status;

        public CommissionLogViewHolder(UiElement view) {
            super(view);
        }
    }
}
