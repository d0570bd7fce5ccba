/*
 * Lists saved lesson play-history entries, with the title, a session.item label with the position
 * watched to, and a thumbnail. Tapping a row logs an event and opens the player for that entry's
 * id. Long-pressing a row opens a sheet to view the entry or delete it. Deleting removes it from
 * the model store and from the list, then notifies the exact row.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.LessonPlayerActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.realm.LessonPlayHistoryModel;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import format.TimeFormatter;
import ui.dialog.ActionSheetDialog;

public class LessonPlayHistoryAdapter extends BaseRecyclerAdapter<LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder, LessonPlayHistoryModel> {

    public LessonPlayHistoryAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_play_history;
    }

    @Override
    public void onBind(LessonPlayHistoryViewHolder holder, int position, LessonPlayHistoryModel model) {
        holder.tvTitle.text(model.getTitle());
        // Builds "session.itemItemTitle 观看至time". currTime is cast to int before formatting, which
        // truncates any fraction.
        holder.tvItemName.text(appContext.util().getStringHelper().format("{0}.{1}{2} 观看至{3}", model.getSession(), model.getItem(), model.getItemTitle(), TimeFormatter.format((int) model.getCurrTime())));
        holder.ivPic.loadImageFadeIn(model.getImage());
        holder.rl_action.click(element -> {
            StatisticsManager.getInstance(appContext).onEvent("801", "点击观看历史内容");
            LessonPlayerActivity.open(model.getId());
        });

        holder.rl_action.longClick(element -> {
            // Each long press builds a new sheet and stores it in the shared field, which the
            // listeners use to dismiss it.
            actionSheetDialog = ActionSheetDialog.create(appContext)
                    .setCancelListener(view -> {
                        actionSheetDialog.dismiss();
                    })
                    .addItem("查看", view -> {
                        StatisticsManager.getInstance(appContext).onEvent("801", "点击观看历史内容");
                        LessonPlayerActivity.open(model.getId());
                        actionSheetDialog.dismiss();
                    })
                    .addItem("删除", view -> {
                        // The index must be taken before the model is removed from the list. After
                        // removal, indexOf would return -1.
                        int index = getDataSource().indexOf(model);
                        LessonPlayHistoryModel.remove(model);
                        getDataSource().remove(model);
                        // index is looked up at delete time, so earlier removals do not shift it.
                        notifyItemRemoved(index);
                        actionSheetDialog.dismiss();
                    })
                    .build();
            actionSheetDialog.show();
            // Returning true consumes the long press.
            return true;
        });
    }

    ActionSheetDialog actionSheetDialog;

    public static class LessonPlayHistoryViewHolder extends ItemViewHolder {

        Element tvTitle;
        Element tvItemName;
        Element ivPic;
        Element rl_action;

        public LessonPlayHistoryViewHolder(UiElement uiElement) {
            super(uiElement);
        }
    }
}
