/*
 * Shows one article, identified by an id passed in the intent. onInit creates the request helper,
 * starts page timing and calls load(true). When that request succeeds, load stores the
 * ArticleModel and calls inView. inView fills the header, builds HTML by putting the article
 * content into a shared template, loads it into the web view with a JS bridge attached, and wires
 * up the collect and share buttons. model stays null until that first success, and inView and
 * updateCollect both dereference it, so they must only run after load has stored it. A failed load
 * shows the server message and closes the screen.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.app.activity.base.NavBarActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import app.callback.ResultCallback;
import max.main.AppContext;
import max.main.UiElement;
import app.result.Response;
import app.service.ArticleRequests;
import app.service.PostRequests;
import app.service.ShareHelper;
import app.service.UserAuthManager;

public class ArticleDetailActivity extends BaseFeatureActivity {

    /**
     * The three open overloads store the id under this extra and getId reads it back. They differ
     * only in where the context and the launching activity come from.
     */
    private static final String KEY_ID = "KEY_ID";

    /**
     * These fields are filled by ArticleDetailActivity$MBinder and set to null again on unbind.
     */
    Element wvArticleDetail, tvUpdateTime, tvTitle, ivAuthorAvatar, tvAuthorNickname;
    Element llCollect, tvCollection, ivCollection, tvReadCount, llShare, rlMain;

    /**
     * This is null until load gets a successful response. Every click handler and updateCollect
     * read it directly.
     */
    ArticleModel model;

    /**
     * This is created in onInit before load starts, so it is ready by the time inView wires the
     * collect button that uses it.
     */
    PostRequests collectionManager;

    public static void open(NavBarActivity activity, String id) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        activity.startActivityAnimate(intent);
    }

    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), ArticleDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    public static void open(AppContext ctx, String id) {
        Intent intent = new Intent(ctx.getContext(), ArticleDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        ctx.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    public String getId() {
        // Returns null when the activity was started without the extra.
        return getIntent().getStringExtra(KEY_ID);
    }

    void inView() {
        // The response can arrive after the user has left, so a finishing activity skips binding
        // entirely.
        if (isFinishing()) {
            return;
        }
        tvTitle.text(model.getTitle());
        this.loadAvatar(ivAuthorAvatar, model.getAuthor().getAvatar());
        tvAuthorNickname.text(model.getAuthor().getName());
        tvUpdateTime.text("发布于 " + model.getPublishedTime());

        String assetStr = AppManager.instance(appContext).getContentTemplate();

        String asset = model.getContent();
        // Type 5 hides the title and appends each photo after the content. For example, content
        // "<p>a</p>" with photos u1 and u2 becomes "<p>a</p>" plus two "<p
        // style='margin-top:10px;'><img src='…'/></p>" blocks, then a 10px spacer div. With no
        // photos, the content is left unchanged.
        if (model.getType() == 5) {
            tvTitle.visible(View.GONE);
            if (model.getMore() != null) {
                if (model.getMore().getPhotos() != null && model.getMore().getPhotos().size() > 0) {
                    String mhl = "";
                    for (ArticleModel.ArticleMoreModel.ArticlePhotoModel itm : model.getMore().getPhotos()) {
                        mhl = mhl + "<p style='margin-top:10px;'><img src='" + itm.getUrl() + "'/></p>";
                    }
                    asset = asset + mhl + "<div style='height:10px;' />";
                }
            }
        } else {
            tvTitle.visible(View.VISIBLE);
        }

        // Inject the article body into the HTML template
        String finalContent = assetStr.replace("{CONTENT}", asset);
        // The web view is set up and the JsBridge is registered under the name "YP" before the
        // HTML is loaded, so scripts in the page can reach the bridge as soon as the page starts
        // running.
        wvArticleDetail.webResponsive();
        wvArticleDetail.webJSInterface(JsBridge.instance(appContext), "YP");
        wvArticleDetail.webLoadHtml(finalContent);


        tvReadCount.text((model.getHitsStr()) + "人阅读");
        llCollect.visible(View.VISIBLE);
        llCollect.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {
                // Nothing happens on click unless requireLogin returns true.
                if (UserAuthManager.create(appContext).requireLogin()) {
                    // The current collected flag decides which request is sent. Both callbacks
                    // change the flag only on success, but they always refresh the star, close the
                    // loading overlay and show the server message, so the display matches the
                    // model even after a failure.
                    if (!model.isCollected()) {
                        appContext.openLoading();
                        StatisticsManager.getInstance(appContext).onEvent("301", "点击攻略页面收藏");
                        collectionManager.likeArticle(model, new ResultCallback() {
                            @Override
                            public void onResult(Response resp) {
                                if (resp.isSuccess()) {
                                    model.setCollected(true);
                                }
                                updateCollect();
                                appContext.closeLoading();
                                appContext.toast(resp.getMessage());
                            }
                        });
                    } else {
                        StatisticsManager.getInstance(appContext).onEvent("303", "点击攻略页面移除收藏");
                        appContext.openLoading();
                        // Removing a collected article goes through reportPost with only the
                        // article id, not the whole model.
                        collectionManager.reportPost(model.getId(), new ResultCallback() {
                            @Override
                            public void onResult(Response resp) {
                                if (resp.isSuccess()) {
                                    model.setCollected(false);
                                }
                                updateCollect();
                                appContext.closeLoading();
                                appContext.toast(resp.getMessage());
                            }
                        });
                    }
                }
            }
        });
        llShare.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {
                StatisticsManager.getInstance(appContext).onEvent("302", "点击攻略页面分享");
                // The share result is only shown as a toast and does not change any state here.
                ShareHelper.newInstance(appContext).shareArticle(model, new ResultCallback() {
                    @Override
                    public void onResult(Response resp) {
                        appContext.toast(resp.getMessage());
                    }
                });
            }
        });


        // Sets the star and label from the loaded model once the listeners are in place.
        updateCollect();

    }

    /**
     * The same show flag decides both whether the overlay opens and whether it closes, so a silent
     * load never closes an overlay opened somewhere else.
     */
    void load(final boolean show) {
        if(show)
            openLoading();
        ArticleRequests.create(appContext).loadArticleModelByName(getId(), true, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if(show)
                    appContext.closeLoading();
                // On success the main layout is made visible before inView fills it. On failure
                // the screen is closed, because there is no model to display.
                if (response.isSuccess()) {
                    rlMain.visible(View.VISIBLE);
                    model = response.getData(ArticleModel.class);
                    inView();
                } else {
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the page timing that onInit started with the same id, "300".
        StatisticsManager.getInstance(appContext).onPageEnd("300", "进入攻略页面");
    }

    @Override
    protected void onInit() {
        collectionManager = PostRequests.create(appContext);
        showNavBar("详情", true);
        StatisticsManager.getInstance(appContext).onPageStart("300", "进入攻略页面");
        // This separate request has no callback, so its result is not used in this class. The
        // model itself comes from load.
        ArticleRequests.create(appContext).loadArticle(getId());
        this.load(true);
        llShare.visible(View.VISIBLE);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_detail;
    }

    /**
     * Requires model to be non-null. It switches the icon and label between the full and empty
     * star, then re-requests the article with a null callback, so nothing here consumes that
     * response.
     */
    void updateCollect(){
        if (model.isCollected()) {
            ivCollection.image(R.mipmap.icon_star_collect_full);
            tvCollection.text("已收藏");
        } else {
            tvCollection.text("收藏");
            ivCollection.image(R.mipmap.icon_star_collect);
        }
        ArticleRequests.create(appContext).loadArticleModelByName(getId(), true,null);
    }
}
