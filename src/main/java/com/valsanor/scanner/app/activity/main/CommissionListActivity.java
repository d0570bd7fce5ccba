/*
 * Commission list screen. It gives rv_list a vertical linear layout, loads the account info, and
 * on success hands the returned list to a CommissionListAdapater, which it then attaches to
 * rv_list. If the load fails, the activity finishes.
 */
package com.valsanor.scanner.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.result.Response;
import app.service.AccountRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.CommissionListAdapater;

import java.util.List;

import app.callback.ResultCallback;

public class CommissionListActivity extends BaseFeatureActivity
{
    AccountRequests commissionManager;
    Element rv_list;
    
    public static void open()
    {
        open(CommissionListActivity.class);
    }

    @Override
    protected int onLayout()
    {
        return R.layout.activity_commission_list;
    }

    @Override
    protected void onInit()
    {
        showNavBar("佣金列表", true);
        commissionManager = AccountRequests.create(this.appContext);
        // The layout manager is set before the adapter is attached in the callback.
        rv_list.toRecycleView().setLayoutManager(new LinearLayoutManager(this.appContext.getContext()));
        CommissionListAdapater commissionListAdapater = new CommissionListAdapater(appContext);
        // The adapter is created up front but attached only on success, so a failed load never
        // shows an empty list.
        commissionManager.loadAccountInfo(new ResultCallback(){
            @Override
            public void onResult(Response result)
            {
                if(result.isSuccess())
                {
                    // The data is read as a raw List, so element types are not checked here; the
                    // adapter relies on what the response holds.
                    commissionListAdapater.setDataSource(result.getData(List.class));
                    rv_list.toRecycleView().setAdapter(commissionListAdapater);
                    
                }
                else{
                    finish();
                }
            }
        });
        
        
    }
}
