/*
 * Lists products that can be bought with coins and runs the purchase after a confirm dialog. Each
 * row shows name, coin cost, description and image. Tapping the button builds a confirmation
 * message and a confirm action, which calls performPayAction when the adapter was created with
 * isChangeVip and performOrderAction otherwise. On a successful result the coin balance on
 * CoinChangeActivity is reloaded, and the server message is shown in every case.
 */
package com.valsanor.scanner.app.adapter.main;

import app.model.ProductModel;
import app.result.Response;
import app.service.OrderService;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.CoinChangeActivity;

import app.dialog.DialogHelper;
import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;
import app.callback.ResultCallback;

public class CoinChangeAdapter extends BaseRecyclerAdapter<CoinChangeAdapter.CoinChangeViewHolder, ProductModel> {

    /**
     * Set once in the constructor, and selects which OrderService call the confirm button makes
     * for every row.
     */
    boolean isChangeVip;
    /**
     * A single OrderService instance, created from the adapter's context and shared by all rows.
     */
    OrderService walletManager;

    public static class CoinChangeViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element btnChange;

        Element ivChangeImage;

        Element tvName;

        Element tvDetail;

        Element tvDescription;

        public CoinChangeViewHolder(UiElement rootView) {
            super(rootView);
        }
    }

    public CoinChangeAdapter(AppContext appContext, boolean isChangeVip) {
        super(appContext);
        this.isChangeVip = isChangeVip;
        this.walletManager = OrderService.create(this.appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_coin_change;
    }

    @Override
    public void onBind(CoinChangeViewHolder viewHolder, int position, ProductModel coinChangeModel) {
        viewHolder.tvName.text(coinChangeModel.getName());
        // Shows the raw coin value, whereas the confirm message below uses its absolute value.
        viewHolder.tvDetail.text("消耗学习币 " + coinChangeModel.getCoin());
        viewHolder.tvDescription.text(coinChangeModel.getDescription());
        viewHolder.ivChangeImage.loadImageFadeIn(coinChangeModel.getImage());
        // 兑换
        viewHolder.btnChange.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {

                // 确认提示
                String message = "";
                DialogHelper.ButtonClickListener confirm = null;
                DialogHelper.ButtonClickListener cancel = null;
                // 兑换类型
                if (isChangeVip) {
                    // Math.abs turns a stored cost of -30 into 30 in the prompt, so the sign of
                    // getCoin never reaches the user.
                    message = "确定要消耗" + Math.abs(coinChangeModel.getCoin()) + "学习币，" + coinChangeModel.getName() + "吗？";
                    // 确定按钮
                    confirm = new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // 确认
                            appContext.openLoading();

                            // Loading opens before the request and is closed first thing in the
                            // callback, whether or not the call succeeded.
                            walletManager.performPayAction(coinChangeModel.getAction(), new ResultCallback() {
                                @Override
                                public void onResult(Response response) {
                                    appContext.closeLoading();
                                    // The instanceof check makes the cast to CoinChangeActivity
                                    // happen only while that screen is current. From any other
                                    // screen, only the toast appears.
                                    if (response.isSuccess() && appContext.getActivity() instanceof CoinChangeActivity) {
                                        appContext.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                                    }
                                    appContext.toast(response.getMessage());
                                }
                            });
                        }
                    };
                    // Cancel has no action of its own.
                    cancel = new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // 取消
                        }
                    };
                } else {
                    message = "确定要消耗" + Math.abs(coinChangeModel.getCoin()) + "学习币，" + coinChangeModel.getName() + "吗？";
                    // 确定按钮
                    confirm = new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // 确认
                            appContext.openLoading();
                            // Same flow as the isChangeVip branch, except that the product action
                            // goes to performOrderAction.
                            walletManager.performOrderAction(coinChangeModel.getAction(), new ResultCallback() {
                                @Override
                                public void onResult(Response response) {
                                    appContext.closeLoading();
                                    if (response.isSuccess() && appContext.getActivity() instanceof CoinChangeActivity) {
                                        appContext.getActivity(CoinChangeActivity.class).reloadGoldInfo();
                                    }
                                    appContext.toast(response.getMessage());
                                }
                            });
                        }
                    };
                    cancel = new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // 取消
                        }
                    };
                }
                // 确认事件
                appContext.confirm(message, confirm, cancel);
            }
        });
    }

}
