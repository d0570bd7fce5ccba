/*
 * Lists the videos of one lesson session. Each row is labelled with the session number, the item's
 * one-based number and its name. Tapping a row asks whichever supported activity hosts the list to
 * play that session and item. Videos with no positive time span are treated as unpublished: they
 * get a warning icon, and tapping them shows a toast instead of playing. A playing item is shown
 * in the selected colour. Locked videos show the lock icon.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import app.model.VideoModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.LessonPlayerActivity;
import com.valsanor.scanner.app.activity.main.WeLessonActivity;
import com.valsanor.scanner.app.activity.main.WeLessonPlayerActivity;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class LessonItemAdapter extends BaseRecyclerAdapter<LessonItemAdapter.LessonItemViewHolder, VideoModel> {

    public LessonItemAdapter(AppContext appContext) {
        super(appContext);
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getSession() {
        return session;
    }

    /**
     * The session number placed before each label. LessonSessionAdapter sets it to its group
     * position plus one.
     */
    int session;

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_item;
    }

    @Override
    public void onBind(LessonItemViewHolder holder, int position, VideoModel lessonItemModel) {
        // Items are numbered from 1, so position 0 becomes item 1.
        final int item = position + 1;
        if (appContext.getActivity() instanceof LessonPlayerActivity) {
            LessonPlayerActivity lessonPlayerActivity = appContext.getActivity(LessonPlayerActivity.class);
            // This only ever sets selected to true. Nothing in this method clears it, so an item
            // stays marked after playback moves on.
            if (lessonPlayerActivity.isPlaying() && lessonItemModel.getId().equals(lessonPlayerActivity.getCurrentItemId())) {
                lessonItemModel.setSelected(true);
            }
        }
        // For example, session 2 at position 0 with name Intro reads "2.1 Intro".
        holder.tvName.text(session + "." + item + " " + lessonItemModel.getName());
        holder.tvName.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                if (lessonItemModel.getTimeSpan() <= 0) {
                    appContext.toast("非常抱歉，课程还在更新中，请耐心等待，很快就能和你见面哦~~");
                    return;
                }
                // Play requests are routed by the host activity type. Any other host ignores the
                // tap.
                if (appContext.getActivity() instanceof LessonPlayerActivity) {
                    // Only the LessonPlayerActivity route logs this event. It is logged before the
                    // selected check, so it fires even when the tap does nothing else.
                    com.valsanor.scanner.manager.app.StatisticsManager.getInstance(appContext).onEvent("107", "在目录内播放视频");
                    // Tapping the item that is already selected does not restart it.
                    if (lessonItemModel.isSelected())
                        return;
                    appContext.getActivity(LessonPlayerActivity.class).play(session, item);
                } else if (appContext.getActivity() instanceof WeLessonActivity) {
                    appContext.getActivity(WeLessonActivity.class).play(session, item);
                } else if (appContext.getActivity() instanceof WeLessonPlayerActivity) {
                    appContext.getActivity(WeLessonPlayerActivity.class).play(session, item);
                }
            }
        });

        // An unpublished item gets the unpublished colour and the warning icon, whatever its lock
        // or selected state.
        if (lessonItemModel.getTimeSpan() <= 0) {
            holder.tvName.textColorResId(R.color.colorLessonItemTextUnpublished);
            holder.ivLocked.visible(View.VISIBLE);
            holder.ivLocked.image(R.mipmap.icon_warning);
        } else {
            holder.tvName.textColorResId(R.color.colorLessonItemTextUnselect);
            // The lock icon is shown only for locked videos. The image is still set either way, so
            // a recycled holder does not keep the warning icon.
            holder.ivLocked.visible(lessonItemModel.isVideoLocked() ? View.VISIBLE : View.GONE);
            holder.ivLocked.image(R.mipmap.icon_locked);
            if (lessonItemModel.isSelected())
                holder.tvName.textColorResId(R.color.colorLessonItemTextSelect);
            else {
                holder.tvName.textColorResId(R.color.colorLessonItemTextUnselect);
            }
        }
    }

    public static class LessonItemViewHolder extends ItemViewHolder {

        Element ivLocked;

        Element tvName;

        public LessonItemViewHolder(UiElement uiElement) {
            super(uiElement);
        }
    }
}
