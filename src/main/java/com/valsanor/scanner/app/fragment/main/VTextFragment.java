/*
 * Renders an ArticleModel's content in a web view by putting it into the shared HTML template at
 * {CONTENT}. onInit makes the view responsive, exposes JsBridge to page scripts as "YP", then
 * renders any model set before the view existed.
 */
package com.valsanor.scanner.app.fragment.main;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import max.main.UiElement;

public class VTextFragment extends LayoutFragment {

    Element wv_lesson_detail_content;

    ArticleModel model;

    @Override
    public int onLayout() {
        return R.layout.fragment_v_text;
    }

    @Override
    public void onInit(UiElement view) {
        wv_lesson_detail_content.webResponsive();

        wv_lesson_detail_content.webJSInterface(JsBridge.instance(appContext), "YP");

        setArticle(model);
    }

    /**
     * Can be called before onInit: the model is stored, and the page is built only once both the
     * model and the view exist.
     */
    public void setArticle(ArticleModel m) {
        model = m;
        if (model != null && wv_lesson_detail_content != null) {
            String html = AppManager.instance(appContext).getContentTemplate();
            html = html.replace("{CONTENT}", model.getContent());
            wv_lesson_detail_content.webLoadHtml(html);
        }
    }

}
