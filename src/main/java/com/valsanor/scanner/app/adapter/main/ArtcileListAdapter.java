/*
 * Renders article entries as recycler rows, either as a list or, in grid mode, as a staggered grid
 * whose image boxes are sized from each thumbnail's aspect ratio. onBind fills one holder per
 * position. It resets state left over from a recycled row, shows a header with an optional title
 * and a more-click only on the first row, and labels the row by the article's kind. It also routes
 * taps on the row and on its image overlay to actionClick. actionClick gates VIP items on login
 * and VIP status, records statistics events chosen by the adapter type and the article's category
 * id, then opens the screen for the article's kind. The setters change flags read during binding,
 * so they affect only rows bound after they are called.
 */
package com.valsanor.scanner.app.adapter.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.main.ArticleDetailActivity;
import com.valsanor.scanner.app.activity.main.LessonPlayerActivity;
import com.valsanor.scanner.app.activity.main.ResourceActivity;
import com.valsanor.scanner.app.activity.main.TaoDetailActivity;
import com.valsanor.scanner.app.activity.main.VideoActivity;
import com.valsanor.scanner.app.activity.main.WeLessonActivity;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import app.service.UserAuthManager;
import app.dialog.DialogHelper;
import max.main.AppContext;
import max.main.android.opt.BaseRecyclerAdapter;
import max.main.UiElement;

public class ArtcileListAdapter extends BaseRecyclerAdapter<ArtcileListAdapter.ArtcileListViewHolder, ArticleModel> {
    public static class ArtcileListViewHolder extends ItemViewHolder {
        /**
         * Filled by the binder before onBind runs; rl_video_play is the only one onBind checks for
         * null before use.
         */
        Element ll_header, ll_all_lesson, ll_main, rl_pic_box, tv_title, tvTitle, tvDescription, title_text, tvUpdateTime, iv_angle, rlItem, ivPic, tvClick, tvType, sl_img_click_bg, rl_video_play, rl_click_box;

        public ArtcileListViewHolder(UiElement ui) {
            super(ui);
        }
    }

    /**
     * Chooses the layout in onLayout and turns on the per-row image height calculation in onBind.
     */
    boolean isGrid;
    /**
     * Compared only with TypeHome and TypeCollect in actionClick to pick statistics events; the
     * default 0 equals TypeHome.
     */
    int type = 0;
    boolean hideTag;
    boolean hideType;
    boolean hideHits;
    /**
     * Header text for the first row; when null, the title view keeps whatever text it already had.
     */
    String mTitle;
    public static final int TypeHome = 0;//首页
    public static final int TypeCollect = 176;//收藏
    public static final int TypeLesson = 177;//课程
    public static final int TypeFile = 178;//秘籍
    public static final int TypeArticle = 179;//文章


    /**
     * Invoked from the first row's more area; may be null, in which case that tap does nothing.
     */
    UiElement.ClickListener clickMoreListener;

    public void setGrid(boolean grid) {
        isGrid = grid;
    }


    public void setHideHits(boolean hideHits) {
        this.hideHits = hideHits;
    }

    public void setHideTag(boolean hideTag) {
        this.hideTag = hideTag;
    }

    public void setHideType(boolean hideType) {
        this.hideType = hideType;
    }

    public void setOnClickMoreListener(UiElement.ClickListener clickListener) {
        clickMoreListener = clickListener;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArtcileListAdapter(AppContext appContext) {
        super(appContext);
    }


    @Override
    public int onLayout() {
        if (isGrid) {
            return R.layout.adapter_article_staggered_grid;
        }
        return R.layout.adapter_article_list;
    }

    /**
     * A VIP item stops here unless requireLogin returns true and the current user is VIP. Without
     * login it only shows a toast; without VIP status it shows a confirm dialog. In both cases
     * nothing is opened and no event is recorded.
     */
    void actionClick(ArticleModel m) {

        if (m.isVip()) {
            if (!UserAuthManager.create(appContext).requireLogin()) {
                appContext.toast("必须是VIP才可以访问VIP专享资源哦！");
                return;
            }
            if (!UserAuthManager.create(appContext).getUser().isVip()) {
                appContext.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！", "立刻解锁VIP", "再逛逛", new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, new DialogHelper.ButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                return;
            }

        }

        // These checks are independent, so one tap can log several events: on a TypeHome adapter,
        // an item with cid 26 logs event 16 and then 1001.
        if (type == TypeHome) {
            StatisticsManager.getInstance(appContext).onEvent("16", "点击首页每日推荐攻略");
        }
        if (type == TypeCollect) {
            StatisticsManager.getInstance(appContext).onEvent("401", "点击收藏页面内容");
        }
        if (m.getCid() == 26) {
            StatisticsManager.getInstance(appContext).onEvent("1001", "点击首页基础教程攻略");
        }
        if (m.getCid() == 18) {
            StatisticsManager.getInstance(appContext).onEvent("1002", "点击首页调色教程攻略");
        }
        if (m.getCid() == 19) {
            StatisticsManager.getInstance(appContext).onEvent("1003", "点击首页文字特效攻略");
        }
        if (m.getCid() == 20) {
            StatisticsManager.getInstance(appContext).onEvent("1004", "点击首页图片合成攻略");
        }
        if (m.getCid() == 21) {
            StatisticsManager.getInstance(appContext).onEvent("1005", "点击首页手绘教程攻略");
        }
        if (m.getCid() == 22) {
            StatisticsManager.getInstance(appContext).onEvent("1006", "点击首页抠图教程攻略");
        }
        if (m.getCid() == 23) {
            StatisticsManager.getInstance(appContext).onEvent("1007", "点击首页磨皮教程攻略");
        }
        if (m.getCid() == 24) {
            StatisticsManager.getInstance(appContext).onEvent("1008", "点击首页滤镜教程攻略");
        }
        if (m.getCid() == 25) {
            StatisticsManager.getInstance(appContext).onEvent("1009", "点击首页签名教程攻略");
        }
        // The first matching kind wins, in the order lesson, file, tao, video, WeLesson. Anything
        // else, creator items included, opens the article detail screen.
        if (m.isLesson()) {
            LessonPlayerActivity.open(m.getId());
        } else if (m.isFile()) {
            ResourceActivity.open(m.getId());
        } else if (m.isTao()) {
            TaoDetailActivity.open(m.getId());
        } else if (m.isVideo()) {
            VideoActivity.open(m.getId());
        } else if (m.isWeLesson()) {
            WeLessonActivity.open(m.getId());
        } else {
            ArticleDetailActivity.open(m.getId());

        }

    }

    @Override
    public void onBind(ArtcileListViewHolder holder, int position, ArticleModel m) {
        // Replaces any header listener left from an earlier bind of this recycled holder with one
        // that does nothing; only the first row installs the real listener below.
        holder.ll_all_lesson.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement ui) {
            }
        });


        // Hidden for every row first and shown again only in the video branch further down.
        if (holder.rl_video_play != null) {
            holder.rl_video_play.visible(8);
        }
        if (isGrid) {
            // Half the screen width scaled by the thumbnail's height-to-width ratio, computed in
            // float so the ratio isn't truncated. For a 1080 px screen and a 300 by 450 thumbnail,
            // 540 / 300 × 450 gives 810. This needs getMore() to be non-null.
            int height = (int) ((float) (appContext.displaySize().getWidth()) / 2 / (float) (m.getMore().getThumbnail_width()) * m.getMore().getThumbnail_height());
            holder.rl_pic_box.height(height);
        }
        // Only the first row carries the header, and only while hideTag is false; every other row
        // hides it so a recycled holder doesn't keep it.
        if (position == 0 && !hideTag) {
            if (mTitle != null) {
                holder.title_text.text(mTitle);
            }
            holder.ll_all_lesson.click(new UiElement.ClickListener() {
                @Override
                public void onClick(UiElement ui) {
                    if (clickMoreListener != null) {
                        clickMoreListener.onClick(ui);
                    }
                }
            });
            holder.ll_header.visible(0);
        } else {
            holder.ll_header.visible(8);
        }
        holder.tvTitle.text(m.getTitle());
        // An empty excerpt hides the description view instead of leaving it blank.
        if (appContext.util().getStringHelper().isEmpty(m.getExcerpt())) {
            holder.tvDescription.visible(8);
        } else {
            holder.tvDescription.visible(0);
            holder.tvDescription.text(m.getExcerpt());
        }


        // Requires the hosting activity to be a BaseFeatureActivity, whose list image loader fills
        // the picture.
        appContext.getActivity(BaseFeatureActivity.class).loadListImage(holder.ivPic, m.getImage());
        // Both listeners capture this bind's model, so a recycled holder opens the item it
        // currently shows.
        holder.sl_img_click_bg.click((ui) -> {
            actionClick(m);
        });
        holder.rlItem.click((ui) -> {
            actionClick(m);
        });
        // Replaced by the published time in the fallback branch below.
        holder.tvUpdateTime.text(m.getUpdateTime() + " 更新");

        if (hideType) {
            holder.tvType.visible(8);
        } else {
            holder.tvType.visible(0);
        }

        // hideHits toggles the whole count box, not only its text.
        if (hideHits) {
            holder.rl_click_box.visible(8);
        } else {
            holder.rl_click_box.visible(0);
        }

        // Sets the count suffix and the kind label. Video is checked before tao here but after it
        // in actionClick, so an item reporting both kinds is labelled as video but opens the tao
        // screen.
        if (m.isLesson() || m.isWeLesson()) {
            holder.tvClick.text(m.getHitsStr() + "次学习");
            holder.tvType.text("课程");
        } else if (m.isFile()) {
            holder.tvClick.text(m.getHitsStr() + "次下载");
            holder.tvType.text("秘籍");
        } else if (m.isVideo()) {
            if (holder.rl_video_play != null) {
                holder.rl_video_play.visible(0);
            }
            holder.tvClick.text(m.getHitsStr() + "次观看");
            holder.tvType.text("视频");
        } else if (m.isTao()) {
            holder.tvClick.text(m.getHitsStr() + "次浏览");
            holder.tvType.text("商品");
        } else if (m.isCreator()) {
            holder.tvClick.text(m.getHitsStr() + "次浏览");
            holder.tvType.text("作品");
        } else {
            holder.tvUpdateTime.text("发布于 " + m.getPublishedTime());
            holder.tvType.text("攻略");
            holder.tvClick.text(m.getHitsStr() + "次阅读");
        }
        // Runs after the hideType branch above, so every row's tvType ends with this call's
        // visibility.
        holder.tvType.visible(8);
    }
}
