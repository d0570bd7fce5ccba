/*
 * Shows two tabs of customer lists, each backed by its own CommissionCustomerFragment. onInit
 * creates both fragments and then requests membership data. It sets up the tab bar only when that
 * response is both cached and successful, and uses the two level counts in the tab titles.
 */
package com.valsanor.scanner.app.activity.main;

import app.model.WalletModel;
import app.result.Response;
import app.service.AccountRequests;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.fragment.main.CommissionCustomerFragment;

import java.util.ArrayList;

import max.main.android.widget.tab.MTabBarLayout;
import app.callback.ResultCallback;
import com.flyco.tablayout.listener.CustomTabEntity;

//我的客户
public class CommissionCustomerActivity extends BaseFeatureActivity {

    AccountRequests commissionManager;

    CommissionCustomerFragment commission1CustomerFragment;
    CommissionCustomerFragment commission2CustomerFragment;

    Element tab_bar_main;

    public static void open() {
        open(CommissionCustomerActivity.class);
    }

    @Override
    protected void onInit() {
        showNavBar("我的客户", true);

        commissionManager = AccountRequests.create(appContext);

        // The two fragments differ only in their first argument.
        commission1CustomerFragment = CommissionCustomerFragment.instance(1, 0);
        commission2CustomerFragment = CommissionCustomerFragment.instance(2, 0);

        commissionManager.loadMembership(new ResultCallback() {
            @Override
            public void onResult(Response r) {
                // Only a cached, successful response builds the tabs; an uncached or failed
                // response leaves the tab bar without any setup.
                if (r.isCached() && r.isSuccess()) {
                    WalletModel data = r.getData(WalletModel.class);

                    // Each title embeds its level's count, so 3 first-level customers gives
                    // 一级客户（3）.
                    MTabBarLayout.TabItem commission1TabItem = new MTabBarLayout.TabItem("一级客户（" + data.getFirstLevelCustomers() + "）", 0, 0, commission1CustomerFragment);
                    MTabBarLayout.TabItem commission2TabItem = new MTabBarLayout.TabItem("二级客户（" + data.getSecondLevelCustomers() + "）", 0, 0, commission2CustomerFragment);

                    ArrayList<CustomTabEntity> items = new ArrayList<>();
                    items.add(commission1TabItem);
                    items.add(commission2TabItem);

                    tab_bar_main.toView(MTabBarLayout.class).setup(getSupportFragmentManager(), items);
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission_customer;
    }
}
