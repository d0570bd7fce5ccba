/*
 * Builds the home page banner. It inflates its own layout, asks ContentNavigator for the home
 * items, and feeds them to a Banner carousel whose pages load each item's image and open the item
 * on tap. The av_banner element is sized and shown only when the rounded-corner flag is set. When
 * the request succeeds with no items, the whole view collapses to height zero and is hidden.
 */
package com.valsanor.scanner.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.BannerModel;

import com.youth.banner.Banner;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.view.main.AngleImageView;
import com.valsanor.scanner.manager.app.StatisticsManager;

import java.util.List;

import max.main.UiElement;

import com.youth.banner.listener.OnBannerListener;

import app.callback.ResultCallback;

import com.youth.banner.loader.ImageLoader;

import app.service.ContentNavigator;

import app.result.Response;

public class HomeBannerView extends LinearLayout {
    Element av_banner;

    Element rootElement;
    Element slider;
    ContentNavigator sliderManager;

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view before binder is called on it, and later code
        // reads av_banner and slider from that layout.
        rootElement = new Element(this);
        rootElement.layoutInflateResId(R.layout.view_home_banner, rootElement);
        rootElement.binder(this);
        sliderManager = ContentNavigator.create(rootElement);
    }

    public void load () {
        // The height is the display width divided by 2.5, e.g. a width of 1080 gives 432, with the
        // rounded-corner element on.
        int height2 = (int) (rootElement.displaySize().width() / 2.5f);
        load(height2, true);
    }

    public void load (final int height, final boolean cir_angle) {
        // Visibility is set before the request, so the corner element matches the flag while
        // loading; on a failed response nothing else changes.
        av_banner.visible(cir_angle ? View.VISIBLE : View.GONE);
        sliderManager.loadHomeItems(new ResultCallback() {
            @Override
            public void onResult(final Response response) {
                if (response.isSuccess()) {
                    if (cir_angle) {
                        av_banner.height(height);
                        av_banner.toView(AngleImageView.class)
                                .initRoundAngle();
                        av_banner.visible(VISIBLE);
                    } else {
                        av_banner.visible(GONE);
                    }
                    // 显示幻灯片
                    final List<BannerModel> sliderModels = response.getData(List.class);
                    if (sliderModels.size() > 0) {
                        slider.height(height);
                        slider.toView(Banner.class)
                                .setImages(sliderModels)
                                .setImageLoader(new ImageLoader() {
                                    @Override
                                    public void displayImage(Context context, Object path, ImageView imageView) {
                                        // Banner hands each item given to setImages back as path,
                                        // so here it is the BannerModel itself.
                                        BannerModel bannerModel = (BannerModel) path;
                                        UiElement ic_news = rootElement.element(imageView);
                                        ic_news.scaleType(ImageView.ScaleType.FIT_XY);
                                        ic_news.loadImage(bannerModel.getImage());
                                    }
                                })
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        StatisticsManager.getInstance(rootElement).onEvent("7","点击首页BANNER");
                                        // 打开模块
                                        sliderManager.openItem((BannerModel) sliderModels.get(position));
                                    }
                                }).start();
                    } else {
                        rootElement.height(0);
                        rootElement.visible(GONE);
                    }
                }
            }
        });
    }
}
