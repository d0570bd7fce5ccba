/*
 * Shows the detail page of one resource, identified by the id passed to open(), and lets the user
 * buy, download, collect and share it. Each onResume calls loadData, which fetches the resource
 * through ResourceLoader, stores it in model and calls inView to fill the bound views and, through
 * initEvent, attach click handlers. Purchase, collect and share go through the request helpers and
 * report back via ResultCallback, and a successful purchase reloads the page. The view fields are
 * set by ResourceActivity$MBinder, and model is null until the first successful load, so every
 * handler relies on a load having finished.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.manager.app.StatisticsManager;
import com.valsanor.scanner.model.prop.UserModel;
import com.valsanor.scanner.model.response.unmix.ResourceModel;

import app.callback.ResultCallback;
import app.model.AppConfigModel;
import app.dialog.DialogHelper;
import max.main.UiElement;
import app.result.Response;
import app.service.ArticleRequests;
import app.service.CloudDocumentRequests;
import app.service.OrderService;
import app.service.PostRequests;
import app.service.ResourceLoader;
import app.service.ShareHelper;
import app.service.UserAuthManager;
import app.file.FileUtil;

public class ResourceActivity extends BaseFeatureActivity {

    /**
     * Starts this screen from the current BaseFeatureActivity with an animated transition; the id
     * travels as an intent extra under KEY_ID and is read back by getId().
     */
    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), ResourceActivity.class);
        intent.putExtra(KEY_ID, id);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    private static final String KEY_ID = "KEY_ID";

    /**
     * Package-private so that ResourceActivity$MBinder, in the same package, can assign and clear
     * these view fields.
     */
    Element rlDownload;
    Element tvCollection;
    Element ivCollection;
    Element tvDownload;
    Element tvTitle;
    Element tvUserNickname;
    Element tvDownloadCount;
    Element tvConsume;
    Element tvKtVip;
    Element llCollect;
    Element wvResourceDetail;
    Element llShare;

    /**
     * Created in onInit and used by the collect button to add or remove the collection.
     */
    PostRequests collectionManager;
    /**
     * Replaced on every successful load; read by inView, download and all click handlers.
     */
    ResourceModel model;

    void bindVipEvent() {
        tvKtVip.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {
                if (UserAuthManager.create(appContext).requireLogin()) {
                    VipActivity.open();
                }

            }
        });
    }

    /**
     * Refreshes the whole screen from model and reattaches the click handlers through initEvent,
     * so it is safe to call again after each reload.
     */
    void inView(boolean isFromCache) {

        // A load callback can arrive after the screen has begun finishing; returning early keeps
        // it from touching the views.
        if (isFinishing()) {
            return;
        }
        tvTitle.text(model.getTitle());

        updateCollect();

        if (model.getAuthor() != null) {
            tvUserNickname.text(model.getAuthor().getName());
        }

        // 下载次数
        AppManager.instance(appContext).getAppConfig();
        tvDownloadCount.text(model.getHitsStr() + "人下载");

        // An unpaid resource shows its coin price both in the price label and on the download
        // button; an owned one shows the purchased label and either opens a template or downloads.
        if (model.isNeedConsumeResource()) {
            tvConsume.text(model.getExtend().getFinalConsumeCoin() + "学习币");
            rlDownload.visible(View.VISIBLE);
            tvDownload.text(model.getExtend().getFinalConsumeCoin() + "学习币购买资源");
        } else {
            tvConsume.text("已购买");
            tvDownload.text(model.isExcelTemplate() ? "打开模板" : "下载资源");

            rlDownload.visible(View.VISIBLE);

        }
        // The VIP hint is shown only while the resource still has to be paid for.
        tvKtVip.visible(View.VISIBLE);

        if (!model.isNeedConsumeResource()) {
            tvKtVip.visible(View.GONE);
        }

        // When the VIP price is zero, the hint offers a free download to VIP users and opens
        // VipActivity on tap.
        if (model.getExtend().getVipConsumeResource() == 0) {
            tvKtVip.text("开通超级VIP后免费下载 >");
            bindVipEvent();
        } else {
            UserModel userModel = UserAuthManager.create(appContext).getUser();
            if (userModel != null && userModel.isVip()) {
                if (model.isNeedConsumeResource()) {
                    // For a VIP user this shows the VIP price followed by the regular price in
                    // small struck-through text; for example VIP 5 and regular 10 render as 5
                    // coins then a crossed-out 10 coins.
                    tvConsume.text(Html.fromHtml(model.getExtend().getVipConsumeCoin() + "学习币 <strike><small>" + model.getExtend().getConsumeCoin() + "学习币</small></strike>"));
                } else {
                    tvConsume.text("已购买");
                }
                tvKtVip.text("已开通VIP 享受特惠价");
            } else {
                tvKtVip.text("开通超级VIP后仅需" + model.getVipConsumeCoin() + "学习币 >");
                bindVipEvent();
            }

        }


        initEvent();

        // The detail HTML is rendered only when the response was marked cached: the app's content
        // template gets its {CONTENT} placeholder replaced by the resource body, and JsBridge is
        // exposed to the page as the script object YP.
        if (isFromCache) {
            String html = AppManager.instance(appContext).getContentTemplate();
            html = html.replace("{CONTENT}", model.getContent());
            wvResourceDetail.webResponsive();
            wvResourceDetail.webJSInterface(JsBridge.instance(appContext), "YP");
            wvResourceDetail.webLoadHtml(html);
        }
    }

    /**
     * Handlers are plain click registrations, so they run with whatever model holds at the time of
     * the tap.
     */
    void initEvent() {
        rlDownload.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {

                StatisticsManager.getInstance(appContext).onEvent("203", "点击秘籍页面下载");

                AppConfigModel appConfigModel = AppManager.instance(appContext).getAppConfig();


                // requireLogin returns false when the user is not logged in, and the download is
                // then abandoned.
                if (!UserAuthManager.create(appContext).requireLogin()) {
                    return;
                }


                if (model.isNeedConsumeResource()) {

                    UserAuthManager.create(appContext).getUser().isVip();

                    // The cancel listener is null, so dismissing the dialog does nothing.
                    appContext.confirm("需要消耗" + model.getExtend().getFinalConsumeCoin() + "个学习币，确定要购买吗？", new DialogHelper.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            appContext.openLoading();
                            // On success the page reloads with a spinner so the model reflects the
                            // purchase; the user then taps again to download.
                            OrderService.create(appContext).fetchPostDetail(model.getId(), new ResultCallback() {
                                @Override
                                public void onResult(Response response) {
                                    if (response.isSuccess()) {
                                        StatisticsManager.getInstance(appContext).onEvent("204", "成功消耗资源币下载秘籍");
                                        loadData(true, false);
                                    } else {
                                        // Only the failure path closes the spinner opened above
                                        // here; on success the reload takes over the loading
                                        // state.
                                        appContext.closeLoading();
                                        appContext.toast(response.getMessage());
                                    }
                                }
                            });

                        }
                    }, null);
                } else {

                    if (model.getExtend().getConsumeResource() == 0 && appConfigModel != null) {
                        appConfigModel.isShowAd();
                    }

                    // Already owned or free resources go straight to download.
                    download();

                }
            }
        });

        llCollect.visible(View.VISIBLE);
        llCollect.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {


                // Syncs the icon and label with the current model before the login check, so they
                // are correct even if login is refused.
                updateCollect();

                // 最好登录
                if (!UserAuthManager.create(appContext).requireLogin()) {
                    return;
                }


                // The spinner is closed in both result callbacks, whether the request succeeded or
                // not.
                appContext.openLoading();

                if (!model.isCollected()) {

                    StatisticsManager.getInstance(appContext).onEvent("201", "点击秘籍页面收藏");

                    collectionManager.likeArticle(model, new ResultCallback() {
                        @Override
                        public void onResult(Response response) {
                            if (response.isSuccess()) {
                                // The flag changes only on success; updateCollect then redraws
                                // from the flag either way, and the server message is shown as a
                                // toast.
                                model.setCollected(true);
                            }
                            updateCollect();
                            appContext.closeLoading();
                            appContext.toast(response.getMessage());
                        }
                    });
                } else {

                    StatisticsManager.getInstance(appContext).onEvent("205", "点击秘籍页面移除收藏");

                    collectionManager.reportPost(model.getId(), new ResultCallback() {
                        @Override
                        public void onResult(Response response) {
                            if (response.isSuccess()) {
                                model.setCollected(false);
                            }
                            updateCollect();
                            appContext.closeLoading();
                            appContext.toast(response.getMessage());
                        }
                    });
                }

            }
        });


        llShare.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement view) {
                StatisticsManager.getInstance(appContext).onEvent("202", "点击秘籍页面分享");
                // Sharing uses the loaded model and only toasts the returned message.
                ShareHelper.newInstance(appContext).shareArticle(model, new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        appContext.toast(response.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Excel templates are opened in place; every other resource has its file URL copied to the
     * clipboard and the user is offered to send it on.
     */
    public void download() {
        String url = model.getFileUrl();

        if (model.isExcelTemplate()) {
            CloudDocumentRequests.create(appContext).openTemplate(url, model.getTitle(), new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    if (response.isSuccess()) {
                        // After a template opens successfully this screen is finished and
                        // loadArticle is called with the resource id.
                        appContext.finishActivity(0);
                        ArticleRequests.create(appContext).loadArticle(getId());
                    }
                }
            });
            return;
        }


        // The URL is copied before the dialog, so it stays on the clipboard even if the user
        // declines.
        appContext.clipboardText(url);
        ArticleRequests.create(appContext).loadArticle(getId());

        appContext.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {


                // Passes the same URL to FileUtil.sendTextToQQ; the second button's listener is
                // empty, so choosing it only closes the dialog.
                FileUtil.sendTextToQQ(appContext.getContext(), url);
            }
        }, new DialogHelper.ButtonClickListener() {
            @Override
            public void onClick() {

            }
        });

    }

    /**
     * Sets the label and star icon from model.isCollected(), the filled star meaning collected.
     */
    void updateCollect() {
        if (!model.isCollected()) {


            tvCollection.text("收藏");

            ivCollection.image(R.mipmap.icon_star_collect);
        } else {

            tvCollection.text("已收藏");
            ivCollection.image(R.mipmap.icon_star_collect_full);
        }
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_resource;
    }


    @Override
    protected void onInit() {

        // 非主进程中使用WebView需设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }


        collectionManager = PostRequests.create(appContext);

        showNavBar(appContext.stringResId(R.string.resource_detail_title), true);
        // Paired with onPageEnd under the same id in onDestroy.
        StatisticsManager.getInstance(appContext).onPageStart("200", "进入秘籍页面");
        llShare.visible(View.VISIBLE);
    }

    /**
     * Returns null if the screen was started without the KEY_ID extra.
     */
    public String getId() {
        return getIntent().getStringExtra(KEY_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume shows a spinner because isLoad is still false; later resumes refresh
        // the data silently.
        loadData(!isLoad, false);
    }

    /**
     * Set to true by the first loadData call and never reset.
     */
    boolean isLoad = false;

    /**
     * isLoading decides whether a spinner is shown and closed around the request; isAutoDownload
     * starts download() right after a successful load.
     */
    void loadData(boolean isLoading, boolean isAutoDownload) {
        if (isLoading) {
            appContext.openLoading();
        }
        isLoad = true;

        ResourceLoader.create(appContext).loadResource(getId(), true, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (isLoading) {
                    appContext.closeLoading();
                }

                if (response.isSuccess()) {

                    // The model is rebuilt from the response and given appContext before inView
                    // reads it.
                    model = response.getData(ResourceModel.class);
                    model.setMax(appContext);
                    inView(response.isCached());
                    if (isAutoDownload) {
                        download();
                    }
                } else {
                    // A failed load shows the error and closes the screen, since there is nothing
                    // to display.
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance(appContext).onPageEnd("200", "进入秘籍页面");
    }
}
