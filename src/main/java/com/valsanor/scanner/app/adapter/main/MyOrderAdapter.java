/*
 * Shows orders in a recycler list, one adapter_my_order row per OrderModel. onBind fills the id,
 * title and time, sets the price or coin amount, and maps status 1, 0 and -1 to a label, a colour
 * and whether the action buttons show. Tapping the id copies it to the clipboard. The cancel and
 * pay buttons act only on status 0 orders. A confirmed cancel sends the order id through
 * ConfigLoader.loadByKey, and on success sets status -1 and redraws that row.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import app.model.OrderModel;
import app.service.ConfigLoader;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.CoinOrderActivity;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderAdapter.MyOrderViewHolder, OrderModel> {

    public MyOrderAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_my_order;
    }

    @Override
    public void onBind(MyOrderViewHolder holder, int position, OrderModel orderModel) {
        holder.tv_orderid.text(orderModel.getOrderId());
        holder.tv_title.text(orderModel.getTitle());
        holder.tv_ordertime.text(orderModel.getCreateTime());
        holder.tv_orderid.click(element -> {
            appContext.clipboardText(orderModel.getOrderId());
            appContext.toast("订单编号已经复制！");
        });

        UiElement ll_box = holder.ll_box;
        // Only the first row gets the top padding. Other rows set 0 explicitly because holders are
        // reused, and a reused first-row holder would otherwise keep its padding.
        if (position == 0) {
            ll_box.paddingTop(appContext.dimenResId(R.dimen.common_space_bg_white_radius));
        } else {
            ll_box.paddingTop(0);
        }

        // Price wins over coin: price 5 with coin 10 shows "￥5". If both are zero or less, neither
        // branch sets the text.
        if (orderModel.getPrice() > 0) {
            holder.tv_pay_price.text("￥" + orderModel.getPrice());
        } else if (orderModel.getCoin() > 0) {
            holder.tv_pay_price.text(orderModel.getCoin() + "学习币");
        }

        // A status other than 1, 0 or -1 leaves the label, its colour and the action box as they
        // were.
        if (orderModel.getStatus() == 1) {
            holder.rl_action_box.visible(View.GONE);
            holder.tv_status.text("已支付");
            holder.tv_status.textColorResId(R.color.colorOrderPayYes);
        } else if (orderModel.getStatus() == 0) {
            holder.rl_action_box.visible(View.VISIBLE);
            holder.tv_status.text("未支付");
            holder.tv_status.textColorResId(R.color.colorOrderPayNo);
        } else if (orderModel.getStatus() == -1) {
            holder.rl_action_box.visible(View.GONE);
            holder.tv_status.text("已取消");
            holder.tv_status.textColorResId(R.color.colorOrderPayCancel);
        }

        holder.tv_order_cancel.click(element -> {
            // Status is read again at click time rather than bind time, so once an order has been
            // set to -1 the button does nothing.
            if (orderModel.getStatus() == 0) {
                appContext.confirm("确定要取消订单吗？", () -> {
                    BaseFeatureActivity ctx = appContext.getActivity(BaseFeatureActivity.class);
                    ctx.openLoading();
                    ConfigLoader.create(appContext).loadByKey(orderModel.getOrderId(), response -> {
                        // Loading is closed before the result is checked, so it closes on both
                        // success and failure.
                        appContext.closeLoading();
                        if (response.isSuccess()) {
                            // -1 marks the order as cancelled
                            orderModel.setStatus(-1);
                            // Redrawing the row runs onBind again with status -1, which hides the
                            // action box and shows the cancelled label. The position is the one
                            // captured when the row was bound.
                            notifyItemChanged(position);
                        } else {
                            appContext.toast("订单取消失败");
                        }
                    });
                }, () -> {
                });
            }
        });

        holder.tv_order_pay.click(element -> {
            if (orderModel.getStatus() == 0) {
                CoinOrderActivity.open(orderModel.getOrderId());
            }
        });
    }

    /**
     * The fields are package-private so that the generated MBinder class can assign them.
     */
    public static class MyOrderViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element ll_box;
        Element tv_orderid;
        Element tv_status;
        Element tv_title;
        Element tv_pay_price;
        Element tv_ordertime;
        Element rl_action_box;
        Element tv_order_cancel;
        Element tv_order_pay;

        public MyOrderViewHolder(UiElement view) {
            super(view);
        }
    }
}
