/*
 * Fills the home page content: one course list, a resource list whose presence depends on the app
 * config, and three article lists with fixed titles and category ids. onInit only creates the two
 * managers. reload does all the loading and can be called again to refresh every section.
 */
package com.valsanor.scanner.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.manager.app.AppManager;

import app.model.AppConfigModel;

import app.result.Response;

import max.main.UiElement;
import max.main.android.widget.BaseLinearLayout;

import listener.OnLoadFinishListener;

import app.callback.ResultCallback;

import app.service.ContentNavigator;
import app.service.UserAuthManager;

public class HomeContentView extends BaseLinearLayout {

    Element hrv_lesson_3;
    Element hrvFile;

    ContentNavigator sliderManager;
    UserAuthManager userAuthManager;

    Element ra_1;

    Element ra_2;

    Element ra_3;

    @Override
    public void onInit() {
        userAuthManager = UserAuthManager.create(appContext);
        sliderManager = ContentNavigator.create(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_content;
    }

    /**
     * With loading true a loading overlay opens, and only the hrv_lesson_3 finish callback closes
     * it; the other sections load without waiting on it.
     */
    public void reload (final boolean loading) {
        if (loading) {
            appContext.openLoading();
        }
        // The listener is set before loadTitle starts the request, so the finish callback is in
        // place when the answer comes; it also hides the section when no items came back.
        hrv_lesson_3.toView(HomeRecommendView.class)
                .setOnLoadListener(new OnLoadFinishListener() {
                    @Override
                    public void onLoadFinish(UiElement uiElement, boolean success) {
                        if (loading) {
                            appContext.closeLoading();
                        }
                        uiElement.visible(success ? View.VISIBLE : View.GONE);
                    }
                });
        hrv_lesson_3.toView(HomeRecommendView.class)
                .loadTitle("149", "Office视频课程");
        // 加载资源
        AppManager.instance(appContext)
                .loadConfig(false, new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        AppConfigModel appConfigModel = null;
                        if (response.isSuccess()) {
                            appConfigModel = response.getData(AppConfigModel.class);
                        }
                        // A failed request, a null config and a config in review mode all hide the
                        // resource section; only a config not in review loads it.
                        if (appConfigModel != null) {
                            if (appConfigModel.isReview()) {
                                hrvFile.visible(View.GONE);
                            } else {
                                hrvFile.toView(HomeRecommendView.class)
                                        .loadTitle("153", "资源下载");
                            }
                        } else {
                            hrvFile.visible(View.GONE);
                        }
                    }
                });
        // 加载
        ra_1.toView(HomeRecommendArticleView.class).setTitle("Word图文教程");
        // In each section setTitle runs before load, so the stored title is ready for the list's
        // more action.
        ra_1.toView(HomeRecommendArticleView.class).load("88");
        // 加载
        ra_2.toView(HomeRecommendArticleView.class).setTitle("Excel图文教程");
        ra_2.toView(HomeRecommendArticleView.class).load("4");
        // 加载
        ra_3.toView(HomeRecommendArticleView.class).setTitle("PPT图文教程");
        ra_3.toView(HomeRecommendArticleView.class).load("63");
    }

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
