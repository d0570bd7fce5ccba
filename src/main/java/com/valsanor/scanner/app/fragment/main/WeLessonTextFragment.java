/*
 * Renders a VideoModel's description in a web view by putting it into the shared HTML template at
 * {CONTENT}. onInit makes the view responsive, exposes JsBridge to page scripts as "YP", then
 * renders any model set earlier.
 */
package com.valsanor.scanner.app.fragment.main;

import app.model.VideoModel;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.fragment.base.LayoutFragment;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.JsBridge;

import max.main.UiElement;

public class WeLessonTextFragment extends LayoutFragment {

    Element wv_welesson_text;

    VideoModel model;

    @Override
    public int onLayout() {
        return R.layout.fragment_welesson_text;
    }

    @Override
    public void onInit(UiElement view) {
        wv_welesson_text.webResponsive();

        wv_welesson_text.webJSInterface(JsBridge.instance(appContext), "YP");

        setLessonItem(model);
    }

    /**
     * Can be called before onInit: the model is stored, and rendering waits until both the model
     * and the view exist.
     */
    public void setLessonItem(VideoModel model) {
        this.model = model;

        if (this.model != null && wv_welesson_text != null) {
            String html = AppManager.instance(appContext).getContentTemplate();
            html = html.replace("{CONTENT}", model.getDescription());
            wv_welesson_text.webLoadHtml(html);
        }
    }

}
