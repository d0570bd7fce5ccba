/*
 * Shows one lesson: title, study count, lesson count, author, cover image, HTML body in a web
 * view, a collect toggle, a share button, a grid of recommended lessons and a VIP banner. The
 * lesson arrives through setLesson and the views through binding, in either order. dataInViews
 * runs from both setLesson and onInit and does nothing until both tvTitle and lessonModel are set.
 * onInit also creates the request helpers and loads banners whose first image becomes the VIP
 * promotion. getScrollableView gives the header scroll helper the main scroll view, or a
 * placeholder until it is bound.
 */
package com.valsanor.scanner.app.fragment.main;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BannerModel;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.main.CoinChangeActivity;
import com.valsanor.scanner.app.activity.main.WeLessonActivity;
import com.valsanor.scanner.app.adapter.main.RecomendAdapter;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.response.unmix.LessonModel;

import app.result.Response;
import app.service.ContentNavigator;
import app.service.PostRequests;
import app.service.ShareHelper;
import app.service.UserAuthManager;

import java.util.List;

import max.main.UiElement;

import app.callback.ResultCallback;

public class LessonDetailFragment extends LayoutFragment implements HeaderScrollHelper.ScrollableContainer {
    Element svMain;
    Element llRecommends;
    Element rvRecommends;

    Element tvTitle;
    Element tvCount;
    Element tvClick;

    Element ivCollect;
    Element ivShare;
    Element vip_image;

    Element tvLessonDetailAuthor;
    Element iv_image;
    Element rl_image;
    Element wvContent;
    /**
     * Set only through setLesson; while null, dataInViews returns at once.
     */
    LessonModel lessonModel;
    ContentNavigator sliderManager;

    RecomendAdapter recomendAdapter;
    ScrollView scrollView;

    PostRequests collectionManager;
    UserAuthManager userAuthManager;

    /**
     * Set by showImage; dataInViews reads it, so a call made before the views exist still shows
     * the image area once they are bound.
     */
    boolean isShowImage = false;

    /**
     * May run more than once; each run sets the texts and listeners again and, when there are
     * recommendations, builds a new adapter.
     */
    void dataInViews() {
        if (tvTitle == null || lessonModel == null) {
            return;
        }
        tvTitle.text(lessonModel.getTitle());

        // The app-wide content template holds a {CONTENT} marker that is replaced with the
        // lesson's HTML body before loading.
        String html = AppManager.instance(appContext).getContentTemplate()
                .replace("{CONTENT}", lessonModel.getContent());
        wvContent.webResponsive();
        // Exposes JsBridge to scripts in the loaded page under the name YP.
        wvContent.webJSInterface(JsBridge.instance(appContext), "YP");
        wvContent.webLoadHtml(html);

        updateCollect();

        // Shows the hit count string followed by a fixed Chinese suffix.
        tvClick.text(lessonModel.getHitsStr() + "人已学习");
        tvCount.text("共12节课");
        // The image area appears only after showImage was called; tapping it starts playback only
        // if the hosting activity is a WeLessonActivity, otherwise the tap does nothing.
        if (isShowImage) {
            rl_image.visible(View.VISIBLE);
            rl_image.click(v -> {
                if (appContext.getActivity() instanceof WeLessonActivity) {
                    appContext.getActivity(WeLessonActivity.class).play();
                }
            });
        }
        iv_image.loadImage(lessonModel.getImage());

        if (lessonModel.getAuthor() != null) {
            tvLessonDetailAuthor.text(lessonModel.getAuthor().getName());
        }

        // Tapping the star toggles collection on the server: an uncollected lesson goes through
        // likeArticle, a collected one through reportPost with its id. The local flag changes only
        // on success, but in both outcomes the icon is refreshed, loading is closed and the server
        // message is toasted.
        ivCollect.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement e) {
                if (!lessonModel.isCollected()) {
                    StatisticsManager.getInstance(appContext).onEvent("104", "点击视频页面收藏");
                    appContext.openLoading();
                    collectionManager.likeArticle(lessonModel, new ResultCallback() {
                        @Override
                        public void onResult(Response result) {
                            if (result.isSuccess()) {
                                lessonModel.setCollected(true);
                            }
                            updateCollect();
                            appContext.closeLoading();
                            appContext.toast(result.getMessage());
                        }
                    });
                } else {
                    StatisticsManager.getInstance(appContext).onEvent("109", "点击视频页面移除收藏");
                    appContext.openLoading();
                    collectionManager.reportPost(lessonModel.getId(), new ResultCallback() {
                        @Override
                        public void onResult(Response result) {
                            if (result.isSuccess()) {
                                lessonModel.setCollected(false);
                            }
                            updateCollect();
                            appContext.closeLoading();
                            appContext.toast(result.getMessage());
                        }
                    });
                }
            }
        });

        ivShare.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement e) {
                StatisticsManager.getInstance(appContext).onEvent("105", "点击视频页面分享");
                // The share outcome is only reported as a toast of the server message.
                ShareHelper.newInstance(appContext).shareArticle(lessonModel, new ResultCallback() {
                    @Override
                    public void onResult(Response result) {
                        appContext.toast(result.getMessage());
                    }
                });
            }
        });

        // Replaces the count text set earlier with the lesson's item count, e.g. 8 gives 共8节课.
        tvCount.text("共" + lessonModel.getLessonItemCount() + "节课");

        // A null or empty recommendation list hides the whole section; otherwise a two-column grid
        // is built with nested scrolling off so the outer scroll container drives scrolling.
        if (lessonModel.getRecommends() == null || lessonModel.getRecommends().size() == 0) {
            llRecommends.visible(View.GONE);
        } else {
            llRecommends.visible(View.VISIBLE);
            recomendAdapter = new RecomendAdapter(appContext);
            recomendAdapter.setShowTag(true);
            recomendAdapter.setDataSource(lessonModel.getRecommends());
            rvRecommends.toView(RecyclerView.class).setNestedScrollingEnabled(false);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            rvRecommends.toRecycleView().setLayoutManager(layoutManager);
            rvRecommends.toRecycleView().setAdapter(recomendAdapter);
        }

        // Hides the VIP banner for lessons that need no purchase; this also undoes a banner shown
        // by onInit's callback if it finished while lessonModel was still null.
        if (!lessonModel.isNeedBuy()) {
            vip_image.visible(View.GONE);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_lesson_detail;
    }

    /**
     * Returns the bound scroll view; before binding it creates one placeholder ScrollView and
     * returns that same instance on later calls.
     */
    @Override
    public View getScrollableView() {

        if (svMain != null) {
            return svMain.toView();
        }
        if (scrollView == null) {
            scrollView = new ScrollView(appContext.getContext());
        }
        return scrollView;
    }

    @Override
    public void onInit(UiElement rootView) {
        // The helpers are created before dataInViews so the collect handler it installs has
        // collectionManager.
        sliderManager = ContentNavigator.create(appContext);
        userAuthManager = UserAuthManager.create(appContext);
        collectionManager = PostRequests.create(appContext);
        dataInViews();

        // Banners load asynchronously; on failure, a null or empty list, or a lesson that needs no
        // purchase, the VIP image is left as it was.
        sliderManager.loadItems(new ResultCallback() {
            @Override
            public void onResult(Response result) {
                if (!result.isSuccess()) return;
                List<BannerModel> banners = result.getData(List.class);
                // The first banner serves as the VIP promotion for lessons that must be bought
                if ((lessonModel == null || lessonModel.isNeedBuy()) && banners != null && banners.size() > 0) {
                    vip_image.loadImage(banners.get(0).getImage());
                    vip_image.visible(View.VISIBLE);
                    vip_image.click(v -> CoinChangeActivity.open());
                }
            }
        });
        ivShare.visible(View.VISIBLE);
    }

    /**
     * Picks the filled or empty star from the collected flag; it expects lessonModel to be set.
     */
    void updateCollect() {
        if (lessonModel.isCollected()) {
            ivCollect.image(R.mipmap.icon_star_collect_full);
        } else {
            ivCollect.image(R.mipmap.icon_star_collect);
        }
    }

    /**
     * Works before or after the views are bound; if before, the dataInViews call in onInit renders
     * the lesson.
     */
    public void setLesson(LessonModel model) {
        lessonModel = model;
        dataInViews();
    }

    /**
     * Records the request in isShowImage so dataInViews shows the area later, and shows it now if
     * already bound; the tap handler is attached only by dataInViews.
     */
    public void showImage() {
        isShowImage = true;
        if (rl_image != null) {
            rl_image.visible(View.VISIBLE);
        }
    }
}
