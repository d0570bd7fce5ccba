/*
 * Lists the stored lesson play history. load reads every record on each call and switches between
 * the list and an empty-state text. The nav bar's right text asks for confirmation, then deletes
 * all records and reloads. Page statistics start in onInit and end in onDestroy under the same id.
 */
package com.valsanor.scanner.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.adapter.main.LessonPlayHistoryAdapter;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;

import max.main.UiElement;

import java.util.List;

public class LessonPlayHistoryActivity extends BaseFeatureActivity {

    public static void open() {
        BaseFeatureActivity.open(LessonPlayHistoryActivity.class);
    }

    LessonPlayHistoryAdapter lessonPlayHistoryAdapter;

    Element rvMyLessonPlayHistory;
    Element tvNodata;

    /**
     * The layout manager and adapter are created only on the first call and reused afterwards, so
     * load can safely run again after clearing.
     */
    void load() {
        if (lessonPlayHistoryAdapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            rvMyLessonPlayHistory.toRecycleView().setLayoutManager(manager);
            lessonPlayHistoryAdapter = new LessonPlayHistoryAdapter(appContext);
        }

        List<LessonPlayHistoryModel> listData = LessonPlayHistoryModel.get();
        // A null list and an empty list are treated alike: the empty-state text shows and the list
        // hides.
        if (listData == null || listData.size() == 0) {
            tvNodata.visible(View.VISIBLE);
            rvMyLessonPlayHistory.visible(View.GONE);
        } else {
            rvMyLessonPlayHistory.visible(View.VISIBLE);
            tvNodata.visible(View.GONE);
            // Data is set before the adapter is attached, and the adapter is attached again on
            // every non-empty reload.
            lessonPlayHistoryAdapter.setDataSource(listData);
            rvMyLessonPlayHistory.toView(androidx.recyclerview.widget.RecyclerView.class).setAdapter(lessonPlayHistoryAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance(appContext).onPageEnd("800", "进入观看历史页面");
    }

    @Override
    protected void onInit() {
        StatisticsManager.getInstance(appContext).onPageStart("800", "进入观看历史页面");
        showNavBar("观看历史", true);
        getNavBar().setRightText("清空");
        getNavBar().setRightTextClickListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {
                appContext.confirm("确定要清空播放历史吗？", () -> {
                    // After removing the records, load runs again so the empty state appears
                    // without reopening the screen.
                    LessonPlayHistoryModel.removeAll();
                    load();
                }, () -> {
                    // nothing to do on cancel
                });
            }
        });
        load();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_play_history;
    }
}
