/*
 * Product detail screen. open(id) stores the id in the Intent under KEY_ID. onInit hides the
 * loading overlay and calls loadData, which fetches an ArticleModel for that id and, on success,
 * fills the views through inView. The buy row copies a value from the model's extend to the
 * clipboard and launches the Taobao app when its package is installed, showing rlTaobaoLoading
 * meanwhile. onResume hides that overlay again, and a failed load toasts the message and finishes.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import app.callback.ResultCallback;
import max.main.UiElement;
import app.result.Response;
import app.service.ArticleRequests;

public class TaoDetailActivity extends BaseFeatureActivity {

    Element rlTaobaoLoading;
    Element ivImage;
    Element tvClick;
    Element tvTitile;
    Element tvPrice;
    Element rlBuy;
    Element wvTaoDetail;
    Element tvOldPrice;
    Element tvQuan;

    private static final String KEY_ID = "KEY_ID";


    //是否安装了指定包名的应用
    private boolean isAppInstalled(String uri) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is the only path to false.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), TaoDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        curr_max.getActivity(BaseFeatureActivity.class).startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra(KEY_ID);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    /**
     * Stays null until loadData succeeds. inView and the buy handler both read it.
     */
    ArticleModel model;

    void inView() {
        ivImage.loadImageFadeIn(model.getImage());
        tvTitile.text(model.getTitle());
        tvClick.text("浏览量 " + model.getHitsStr() + "次");
        tvPrice.text(model.getExtend().getVipConsumeResource() + "");
        // Every {CONTENT} in the shared template is replaced with the article body before the HTML
        // is loaded.
        String html = AppManager.instance(appContext).getContentTemplate().replace("{CONTENT}", model.getContent());
        wvTaoDetail.webResponsive();
        // The JsBridge is exposed to the page's scripts under the name "YP".
        wvTaoDetail.webJSInterface(JsBridge.instance(appContext), "YP");
        wvTaoDetail.webLoadHtml(html);
        // The old price is drawn struck through and prefixed with ¥. The coupon value gets the 元
        // suffix.
        tvOldPrice.toTextView().setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.text("¥" + model.getExtend().getConsumeResource());
        tvOldPrice.visible(View.VISIBLE);
        tvQuan.text(model.getExtend().getFilesize() + "元");
        rlBuy.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                // The clipboard is set before the install check, so it is filled even when Taobao
                // is missing.
                appContext.clipboardText(model.getExtend().getFile());
                PackageManager packageManager = getPackageManager();
                if (isAppInstalled("com.taobao.taobao")) {
                    rlTaobaoLoading.visible(View.VISIBLE);
                    Intent inTao = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                    startActivity(inTao);
                } else {
                    appContext.toast("抱歉，您没有安装淘宝客户端，无法享受优惠");
                }
            }
        });
    }

    void loadData() {
        appContext.openLoading();
        String id = getId();
        ArticleRequests.create(appContext).loadArticleModelByName(id, true, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    // This second request has no callback. Its outcome does not affect the screen.
                    ArticleRequests.create(appContext).loadArticle(id);
                    appContext.closeLoading();
                    model = response.getData(ArticleModel.class);
                    // setMax is called on the model before inView reads from it.
                    model.setMax(appContext);
                    inView();
                } else {
                    appContext.toast(response.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected void onInit() {
        rlTaobaoLoading.visible(View.GONE);
        rlTaobaoLoading.click(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {

            }
        });
        showNavBar("商品详情", true);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay on each resume, including when the user returns from Taobao after
        // tapping buy.
        rlTaobaoLoading.visible(View.GONE);
    }

}
