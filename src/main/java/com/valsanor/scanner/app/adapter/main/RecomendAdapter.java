/*
 * Shows recommended ArticleModel items as rows with an image, a title, a hit count and a promo
 * line. Tapping a row opens a detail screen chosen by the item's type. Type checks split items
 * into lesson or weLesson, file, tao, and everything else as a plain article. An optional type tag
 * shows only while showTag is set.
 */
package com.valsanor.scanner.app.adapter.main;

import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.ArticleDetailActivity;
import com.valsanor.scanner.app.activity.main.LessonPlayerActivity;
import com.valsanor.scanner.app.activity.main.ResourceActivity;
import com.valsanor.scanner.app.activity.main.TaoDetailActivity;
import com.valsanor.scanner.app.activity.main.WeLessonActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

public class RecomendAdapter extends BaseRecyclerAdapter<RecomendAdapter.RecomendViewHolder, ArticleModel> {

    /**
     * Read on each bind, so a change affects only rows bound after it is made.
     */
    boolean showTag = false;

    public RecomendAdapter(AppContext appContext) {
        super(appContext);
    }

    public static class RecomendViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        Element ivImage;
        Element ivImagePress;
        Element tvClick;
        Element tvType;
        Element tvTitle;
        Element llTitleBox;
        Element tvFree;
        Element sl_img_click_bg;

        public RecomendViewHolder(UiElement itemView) {
            super(itemView);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_recommend_item;
    }

    @Override
    public void onBind(RecomendViewHolder holder, int position, ArticleModel articleModel) {
        holder.tvTitle.text(articleModel.getTitleEllipsis());

        // Lesson and weLesson share one tag. File, tao and plain article each get their own tag.
        if (showTag) {
            holder.tvType.visible(View.VISIBLE);
            if (articleModel.isLesson() || articleModel.isWeLesson()) {
                holder.tvClick.text(articleModel.getHitsStr() + "人已学");
                holder.tvType.text("课程");
            } else {
                if (articleModel.isFile()) {
                    holder.tvClick.text(articleModel.getHitsStr() + "人下载");
                    holder.tvType.text("秘籍");
                } else if (articleModel.isTao()) {
                    holder.tvClick.text(articleModel.getHitsStr() + "人浏览");
                    holder.tvType.text("商品");
                } else {
                    holder.tvType.text("攻略");
                    holder.tvClick.text(articleModel.getHitsStr() + "人阅读");
                }
            }
        } else {
            holder.tvType.visible(View.GONE);
        }

        // Images load through the host activity, which getActivity must resolve as a
        // BaseFeatureActivity.
        BaseFeatureActivity ctx = appContext.getActivity(BaseFeatureActivity.class);
        ctx.loadListImage(holder.ivImage, articleModel.getImage());

        // One listener serves both the title box and the image background, so the two areas behave
        // the same.
        UiElement.ClickListener o = new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                // Each check returns the first match in this order. Lesson, file and tao send a
                // statistics event before opening their screens. WeLesson and plain articles open
                // without one.
                if (articleModel.isLesson()) {
                    StatisticsManager.getInstance(appContext).onEvent("14", "点击首页推荐课程");
                    LessonPlayerActivity.open(articleModel.getId());
                } else if (articleModel.isFile()) {
                    StatisticsManager.getInstance(appContext).onEvent("15", "点击首页精选秘籍");
                    ResourceActivity.open(articleModel.getId());
                } else if (articleModel.isTao()) {
                    StatisticsManager.getInstance(appContext).onEvent("1010", "点击首页精选商品");
                    TaoDetailActivity.open(articleModel.getId());
                } else if (articleModel.isWeLesson()) {
                    WeLessonActivity.open(articleModel.getId());
                } else {
                    ArticleDetailActivity.open(articleModel.getId());
                }
            }
        };
        if (articleModel.isLesson() || articleModel.isWeLesson()) {
            holder.tvClick.text(articleModel.getHitsStr() + "次学习");

            // isShareFree picks the share-to-learn label over the limited-time trial label.
            if (articleModel.isShareFree()) {
                holder.tvFree.text("分享免费学习");
            } else {
                holder.tvFree.text("限时免费试学");
            }
        } else {
            // tvFree is cleared for plain articles.
            if (articleModel.isFile()) {
                holder.tvFree.text("VIP免费下载");
                holder.tvClick.text(articleModel.getHitsStr() + "次下载");
            } else if (articleModel.isTao()) {
                holder.tvFree.text("领券享优惠");
                holder.tvClick.text(articleModel.getHitsStr() + "次浏览");
            } else {
                holder.tvFree.text("");
                holder.tvClick.text(articleModel.getHitsStr() + "次阅读");
            }
        }
        // The listener is set on every bind, so a reused holder always opens the item it currently
        // shows.
        holder.llTitleBox.click(o);
        holder.sl_img_click_bg.click(o);
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old tag state until they
     * are bound again.
     */
    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }
}
