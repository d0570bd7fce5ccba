/*
 * Shows the task center that earns study coins. onInit creates the loaders and starts two
 * independent requests: loadLevelOne fills the daily task list, and updateNewUserTask fills the
 * new-user task list. A single loading indicator is opened, and each callback closes it, so the
 * first response to arrive hides the indicator. Either request failing shows its message and
 * closes the page. Page statistics for id 500 are started in onInit and ended in onDestroy.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.result.Response;
import app.service.StoreGradeLoader;
import app.service.UserAuthManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.CoinTaskAdapter;
import com.valsanor.scanner.app.view.ui.GoldInfoView;
import com.valsanor.scanner.manager.app.StatisticsManager;

import app.callback.ResultCallback;

import java.util.List;

public class CoinTaskActivity extends BaseFeatureActivity {

    /**
     * 打开任务中心
     */
    public static void open() {
        // Unlike the other coin pages, this one starts through the base class helper instead of
        // calling startActivityAnimate directly.
        BaseFeatureActivity.open(CoinTaskActivity.class);
    }

    /**
     * Created in onInit. updateNewUserTask depends on it, so that method must not run before
     * onInit.
     */
    StoreGradeLoader taskManager;
    UserAuthManager userAuthManager;

    CoinTaskAdapter dayTaskAdapter;
    CoinTaskAdapter newUserTaskAdapter;

    Element rvDayTask;
    Element rvNewUserTask;
    Element llNewTask;
    Element givUser;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The id and label must match the onPageStart call in onInit so the pair lines up in
        // statistics.
        StatisticsManager.getInstance(appContext).onPageEnd("500", "点击收藏页面内容");
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }

    @Override
    protected void onInit() {
        StatisticsManager.getInstance(appContext).onPageStart("500", "点击收藏页面内容");
        showNavBar("做任务，赢学习币", true);
        userAuthManager = UserAuthManager.create(appContext);
        taskManager = StoreGradeLoader.create(appContext);
        // This is opened once but closed by both request callbacks. The second close runs when no
        // loading is showing.
        openLoading();
        taskManager.loadLevelOne(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                closeLoading();
                if (response.isSuccess()) {
                    dayTaskAdapter = new CoinTaskAdapter(appContext);
                    // The raw List from the response is passed unchecked to CoinTaskAdapter.
                    dayTaskAdapter.setDataSource(response.getData(List.class));
                    rvDayTask.toView(RecyclerView.class).setAdapter(dayTaskAdapter);
                    LinearLayoutManager layoutManager =
                            new LinearLayoutManager(appContext.getContext());
                    rvDayTask.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    rvDayTask.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
        // This is started right after the daily request without waiting for it, so the two
        // responses can arrive in either order.
        updateNewUserTask();
    }

    /**
     * Each call creates a new adapter and layout manager and replaces the previous ones on
     * rvNewUserTask, so it can be called again to refresh the section.
     */
    public void updateNewUserTask() {
        taskManager.loadLevelThree(new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // This closes through appContext, while the daily callback closes through the
                // activity's own closeLoading. Both close the one indicator opened in onInit.
                appContext.closeLoading();
                if (response.isSuccess()) {
                    List list = response.getData(List.class);
                    // A null or empty list hides the whole section and returns before any adapter
                    // is made. For example, with 0 items newUserTaskAdapter keeps its previous
                    // value, which is null on the first call.
                    if (list == null || list.size() <= 0) {
                        llNewTask.visible(View.GONE);
                        return;
                    }
                    llNewTask.visible(View.VISIBLE);
                    newUserTaskAdapter = new CoinTaskAdapter(appContext);
                    newUserTaskAdapter.setDataSource(list);
                    rvNewUserTask.toView(RecyclerView.class).setAdapter(newUserTaskAdapter);
                    LinearLayoutManager layoutManager =
                            new LinearLayoutManager(appContext.getContext());
                    rvNewUserTask.toView(RecyclerView.class).setLayoutManager(layoutManager);
                    rvNewUserTask.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                } else {
                    appContext.toast(response.getMessage());
                    // A failure here closes the page even if the daily list has already loaded
                    // successfully.
                    finish();
                }
            }
        });
    }

    /**
     * This reloads the gold view on demand, in the same way that CoinRechargeActivity reloads it
     * when it receives the reload event.
     */
    public void updateUserGold() {
        givUser.toView(GoldInfoView.class).reload();
    }
}
