/*
 * Binds the slider and av_banner fields of a HomeBannerView to their layout elements by id and
 * clears both in unBind. The Object overload casts to HomeBannerView first and throws for any
 * other type.
 */
package com.valsanor.scanner.app.view.ui;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import max.main.AppContext;
import max.main.manager.BindHelper;

public class HomeBannerView$MBinder<T extends HomeBannerView> implements BindHelper.Binder<T> {

    @Override
    public void bind(AppContext uI, BindHelper.BindTarget source, Object ui, T target) {
        target.slider = (Element) source.findElement(uI, ui, R.id.slider);
        target.av_banner = (Element) source.findElement(uI, ui, R.id.av_banner);
    }

    public void unBind(T target) {
        target.slider = null;
        target.av_banner = null;
    }

    public void unBind(Object obj) {
        unBind((T) (HomeBannerView) obj);
    }
}
