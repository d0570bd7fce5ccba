/*
 * Commission withdrawal screen. It loads the account's wallet, shows the available balance, and
 * fills the payout and contact fields from stored properties. It then sets up a button that checks
 * the input and submits a withdrawal. All click handlers are set inside the load callback, so if
 * the load fails the screen keeps its layout defaults and its buttons do nothing. When a request
 * is submitted, each non-empty payout or contact value is written back to the property key that
 * filled it, so the next visit shows it again. A successful submit shows the server's message, and
 * that dialog's button finishes the activity.
 */
package com.valsanor.scanner.app.activity.main;

import android.widget.EditText;

import app.model.WalletModel;
import app.result.Response;
import app.service.AccountRequests;
import app.service.UserAuthManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.dialog.DialogHelper;
import app.callback.ResultCallback;

public class CommissionGetActivity extends BaseFeatureActivity
{
    UserAuthManager userAuthManager;
    AccountRequests commissionManager;


    /**
     * Filled by CommissionGetActivity$MBinder from the layout ids of the same names; null before
     * binding and after unbinding.
     */
    Element et_get_money;
    Element tv_get_money_all;
    Element et_get_zhifubao;
    Element et_get_weixin;
    Element et_conn_qq;
    Element et_conn_weixin;
    Element btn_get_money;
    Element tv_money;

    public static void open()
    {
        open(CommissionGetActivity.class);
    }

    @Override
    protected int onLayout()
    {
        return R.layout.activity_commission_get;
    }

    @Override
    protected void onInit()
    {
        showNavBar("佣金提现", true);
        userAuthManager = UserAuthManager.create(this.appContext);
        commissionManager = AccountRequests.create(this.appContext);
        // The result carries a WalletModel. Only the success branch does anything, and accountInfo
        // is captured by both click handlers below, so they check against the balance as loaded
        // here.
        commissionManager.loadMembership(new ResultCallback()
        {
            @Override
            public void onResult(Response result)
            {
                if (result.isSuccess())
                {
                    WalletModel accountInfo = result.getData(WalletModel.class);
                    tv_money.text(accountInfo.getAvailableBalanceText() + "元");

                    // Copies the whole available balance text into the amount field.
                    tv_get_money_all.click(e -> et_get_money.text(accountInfo.getAvailableBalanceText()));

                    // These four keys are written by the submit handler below, so these reads
                    // return the values last submitted.
                    String getZhiFuBao = appContext.prop("commission_get_zhifubao", String.class);
                    String getWeiXin = appContext.prop("commission_get_weixin", String.class);
                    String connQQ = appContext.prop("commission_conn_qq", String.class);
                    String connWeiXin = appContext.prop("commission_conn_weixin", String.class);

                    et_get_zhifubao.text(getZhiFuBao);
                    et_get_weixin.text(getWeiXin);
                    et_conn_qq.text(connQQ);
                    et_conn_weixin.text(connWeiXin);

                    et_get_money.toView(EditText.class).setHint("最少提现" + accountInfo.getCommissionMin() + "元");

                    // Checks run in a fixed order: amount present, amount parses and is in range,
                    // one payout field set, one contact field set. Each failure shows an alert and
                    // returns before anything is saved or sent.
                    btn_get_money.click(e ->
                    {
                        String money = et_get_money.text();
                        String zhifubao = et_get_zhifubao.text();
                        String weixin = et_get_weixin.text();
                        String qq = et_conn_qq.text();
                        String wx = et_conn_weixin.text();

                        if (appContext.util().getStringHelper().isEmpty(money))
                        {
                            appContext.alert("请输入提现金额");
                            return;
                        }
                        try
                        {
                            // With a balance of 50 and a minimum of 10: "60" gives the balance
                            // alert, "5" gives the conditions alert, and "20" passes. Text such as
                            // "abc" throws and falls into the catch below.
                            double dmoney = Double.parseDouble(money);

                            if (dmoney > accountInfo.getAvailableBalance())
                            {
                                appContext.alert("账户余额不足");
                                return;
                            } else if (dmoney < accountInfo.getCommissionMin())
                            {
                                appContext.alert("提现条件不满足要求");
                                return;
                            }
                        } catch (Exception ex)
                        {
                            appContext.alert("请输入正确的提现金额");
                            return;
                        }

                        // A request needs at least one of et_get_zhifubao or et_get_weixin. Both
                        // may be given.
                        if (appContext.util().getStringHelper().isEmpty(zhifubao) && appContext.util().getStringHelper().isEmpty(weixin))
                        {
                            appContext.alert("必须要输入一项正确的提现方式");
                            return;
                        }
                        if (appContext.util().getStringHelper().isEmpty(qq) && appContext.util().getStringHelper().isEmpty(wx))
                        {
                            appContext.alert("必须要输入一项正确的联系方式");
                            return;
                        }

                        // Builds one labelled segment per non-empty field, each ending in "；",
                        // always in this order. For example, zhifubao "x" and qq "1" give
                        // "提现支付宝：x；联系QQ：1；". Only non-empty values are saved, so clearing a field
                        // leaves its old stored value in place.
                        String conn = "";
                        if (appContext.util().getStringHelper().isNotEmpty(zhifubao))
                        {
                            conn += "提现支付宝：" + zhifubao + "；";
                            appContext.prop("commission_get_zhifubao", zhifubao);
                        }
                        if (appContext.util().getStringHelper().isNotEmpty(weixin))
                        {
                            conn += "提现微信号：" + weixin + "；";
                            appContext.prop("commission_get_weixin", weixin);
                        }
                        if (appContext.util().getStringHelper().isNotEmpty(qq))
                        {
                            conn += "联系QQ：" + qq + "；";
                            appContext.prop("commission_conn_qq", qq);
                        }
                        if (appContext.util().getStringHelper().isNotEmpty(wx))
                        {
                            conn += "联系微信号：" + wx + "；";
                            appContext.prop("commission_conn_weixin", wx);
                        }

                        // The loading dialog opens here and is closed first in the callback, on
                        // both success and failure.
                        appContext.openLoading();
                        // Sends the amount exactly as typed, not the parsed double. For example,
                        // "20.50" goes out as "20.50".
                        commissionManager.submitRecharge(money, conn, new ResultCallback()
                        {
                            @Override
                            public void onResult(Response result)
                            {
                                appContext.closeLoading();
                                if (result.isSuccess())
                                {
                                    // Only this success path leaves the screen. After a failure
                                    // the user stays on the form to try again.
                                    appContext.alert(result.getMessage(), new DialogHelper.ButtonClickListener()
                                    {
                                        @Override
                                        public void onClick()
                                        {
                                            finish();
                                        }
                                    });
                                } else
                                {
                                    appContext.alert(result.getMessage());
                                }
                            }
                        });
                    });


                }
            }
        });
    }
}
