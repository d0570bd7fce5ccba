/*
 * Promotion-link screen. It loads the account's wallet, shows its link in tv_link, and makes
 * ll_link copy that same link to the clipboard and show a toast. If the load fails, the activity
 * finishes, so it never stays open without a link.
 */
package com.valsanor.scanner.app.activity.main;

import app.model.WalletModel;
import app.result.Response;
import app.service.AccountRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.callback.ResultCallback;

public class CommissionLinkActivity extends BaseFeatureActivity
{
    AccountRequests commissionManager;
    
    Element ll_link;
    
    Element tv_link;
    
    public static void open()
    {
        open(CommissionLinkActivity.class);
    }
    

    @Override
    protected int onLayout()
    {
        return R.layout.activity_commission_link;
    }

    @Override
    protected void onInit()
    {
        showNavBar("链接推广", true);
        commissionManager = AccountRequests.create(this.appContext);
        
        // Uses the same loadMembership call as the withdrawal screen and reads the same
        // WalletModel, here only for getLink().
        commissionManager.loadMembership(new ResultCallback()
        {
            @Override
            public void onResult(Response result)
            {
                if(result.isSuccess())
                {
                    WalletModel accountInfo = result.getData(WalletModel.class);
                    tv_link.text(accountInfo.getLink());
                    
                    // The handler is set only after a successful load and copies the link captured
                    // at that time.
                    ll_link.click(el -> {
                        appContext.clipboardText(accountInfo.getLink());
                        appContext.toast("推广链接复制成功！");
                    });
                }
                else{
                    finish();
                }
            }
        });
        
        
    }
}
