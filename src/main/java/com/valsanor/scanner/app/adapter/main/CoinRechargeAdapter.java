/*
 * Lists coin recharge packages and starts checkout for the one tapped. Each row shows "+coin", the
 * name and an image. Tapping the action area creates an order for the package's action. On success
 * it opens CoinOrderActivity with the returned order id; otherwise it shows the server message.
 */
package com.valsanor.scanner.app.adapter.main;

import android.widget.ImageView;

import app.model.OrderModel;
import app.model.RewardModel;
import app.result.Response;
import app.service.OrderService;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.CoinOrderActivity;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;
import app.callback.ResultCallback;

public class CoinRechargeAdapter extends BaseRecyclerAdapter<CoinRechargeAdapter.CoinRechargeViewHolder, RewardModel> {

    public static class CoinRechargeViewHolder extends BaseRecyclerAdapter.ItemViewHolder {

        Element ivImage;

        Element tvCoin;

        Element tvTitle;

        Element rlAction;

        public CoinRechargeViewHolder(UiElement rootView) {
            super(rootView);
        }
    }

    public CoinRechargeAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_recharge;
    }

    @Override
    public void onBind(CoinRechargeViewHolder viewHolder, int position, RewardModel taskModel) {

        // Example: a package worth 100 coins is shown as "+100".
        viewHolder.tvCoin.text("+" + taskModel.getCoin());
        viewHolder.tvTitle.text(taskModel.getName());

        ImageView imageView = viewHolder.ivImage.toView(ImageView.class);

        // The image is loaded with a fade-in through an Element wrapped around the raw ImageView.
        appContext.element(imageView).loadImageFadeIn(taskModel.getImage());

        viewHolder.rlAction.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                appContext.openLoading();
                // Loading covers the order request and is closed first in the callback. The
                // response data is read as an OrderModel only on success.
                OrderService.create(appContext).createOrder(taskModel.getAction(), new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        appContext.closeLoading();
                        if (response.isSuccess()) {
                            OrderModel orderModel = response.getData(OrderModel.class);
                            // 打开下单界面
                            CoinOrderActivity.open(orderModel.getOrderId());
                        } else {
                            appContext.toast(response.getMessage());
                        }
                    }
                });
            }
        });
    }

}
