/*
 * Copies view elements from an inflated row layout into the seventeen Element fields of an
 * article-list view holder, and clears them again. bind looks each one up through the target's
 * findElement by its resource id and casts it to Element. unBind sets every one of those fields
 * back to null, so after it the holder has no elements until bind runs again.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

/**
 * Generic over the holder type so that subclasses of the view holder can be filled by the same
 * binder, which keeps no state of its own.
 */
public class ArtcileListAdapter$ArtcileListViewHolder$MBinder<T extends ArtcileListAdapter.ArtcileListViewHolder> implements BindHelper.Binder<T> {
    public ArtcileListAdapter$ArtcileListViewHolder$MBinder() {
    }

    /**
     * Each cast assumes findElement returns an Element, or null, for that id; any other element
     * type would throw ClassCastException here.
     */
    @Override
    public void bind(AppContext context, BindHelper.BindTarget target, Object source, T s) {
        s.ll_header = (Element)target.findElement(context, source, R.id.ll_header);
        s.rl_click_box = (Element)target.findElement(context, source, R.id.rl_click_box);
        s.ll_all_lesson = (Element)target.findElement(context, source, R.id.ll_all_lesson);
        s.ll_main = (Element)target.findElement(context, source, R.id.ll_main);
        s.rl_pic_box = (Element)target.findElement(context, source, R.id.rl_pic_box);
        s.tv_title = (Element)target.findElement(context, source, R.id.tv_title);
        // tvTitle and tv_title both receive the element for R.id.tv_title, so the adapter can
        // write the title through either field.
        s.tvTitle = (Element)target.findElement(context, source, R.id.tv_title);
        s.tvDescription = (Element)target.findElement(context, source, R.id.tv_description);
        s.title_text = (Element)target.findElement(context, source, R.id.title_text);
        s.tvUpdateTime = (Element)target.findElement(context, source, R.id.tv_update_time);
        s.iv_angle = (Element)target.findElement(context, source, R.id.iv_angle);
        s.rlItem = (Element)target.findElement(context, source, R.id.rl_item);
        s.ivPic = (Element)target.findElement(context, source, R.id.iv_pic);
        s.tvClick = (Element)target.findElement(context, source, R.id.tv_click);
        s.tvType = (Element)target.findElement(context, source, R.id.tv_type);
        s.sl_img_click_bg = (Element)target.findElement(context, source, R.id.sl_img_click_bg);
        s.rl_video_play = (Element)target.findElement(context, source, R.id.rl_video_play);
    }

    /**
     * Must clear exactly the fields bind sets: a field added to only one of the two methods would
     * either stay unset or keep its element after unbinding.
     */
    public void unBind(T s) {
        s.ll_header = null;
        s.rl_click_box = null;
        s.ll_all_lesson = null;
        s.ll_main = null;
        s.rl_pic_box = null;
        s.tv_title = null;
        s.tvTitle = null;
        s.tvDescription = null;
        s.title_text = null;
        s.tvUpdateTime = null;
        s.iv_angle = null;
        s.rlItem = null;
        s.ivPic = null;
        s.tvClick = null;
        s.tvType = null;
        s.sl_img_click_bg = null;
        s.rl_video_play = null;
    }
}
