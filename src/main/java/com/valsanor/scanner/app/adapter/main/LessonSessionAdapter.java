/*
 * Lists lesson groups. Each row holds its own vertical list of that group's videos, shown through
 * a LessonItemAdapter.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.VideoGroupModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class LessonSessionAdapter extends BaseRecyclerAdapter<LessonSessionAdapter.LessonSessionViewHolder, VideoGroupModel> {

    public LessonSessionAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_session;
    }

    @Override
    public void onBind(LessonSessionViewHolder holder, int position, VideoGroupModel group) {
        // The separator is hidden only on the first group.
        holder.llSplitNext.visible(position == 0 ? View.GONE : View.VISIBLE);
        // A new inner adapter and layout manager are created on every bind, replacing whatever the
        // recycled row held before.
        LessonItemAdapter lessonItemAdapter = new LessonItemAdapter(appContext);
        // Groups are numbered from 1 and passed down, so group position 1 labels its items "2.1",
        // "2.2", and so on.
        lessonItemAdapter.setSession(position + 1);
        lessonItemAdapter.setDataSource(group.getItems());
        holder.rvLessonItem.toRecycleView().setAdapter(lessonItemAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext.getContext());
        holder.rvLessonItem.toRecycleView().setLayoutManager(linearLayoutManager);
        // Forces the inner list to draw the group's items now that the data is set.
        lessonItemAdapter.notifyDataSetChanged();
        holder.tvName.text(group.getName());
    }

    public static class LessonSessionViewHolder extends ItemViewHolder {

        Element rvLessonItem;
        Element llSplitNext;
        Element tvName;

        public LessonSessionViewHolder(UiElement uiElement) {
            super(uiElement);
        }
    }
}
