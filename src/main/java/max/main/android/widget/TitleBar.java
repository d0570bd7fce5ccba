/*
 * Navigation bar view: the constructor inflates the layout from getLayout into this LinearLayout
 * and caches UiElements for the toolbar, its container, the left and right icon slots, the title,
 * the right text, the shadow and a background image. Icon and text setters show or hide their slot
 * together with the content, and the background overrides act on the inner Toolbar rather than on
 * this view. applyStatusBarPadding and resetToolbarPadding move the toolbar content below the
 * status bar or back by changing its top padding together with the container height.
 */
package max.main.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import max.main.R;
import max.main.UiElement;

public class TitleBar extends LinearLayout {

    UiElement rootElement;
    UiElement leftIconContainer;
    UiElement leftIcon;
    UiElement titleText;
    UiElement rightIconContainer;
    UiElement rightIcon;
    UiElement rightText;
    UiElement toolbar;
    UiElement shadowView;
    UiElement toolbarContainer;
    UiElement backgroundImage;

    /**
     * Only the code constructor is defined; getLayout is called from it, so a subclass override
     * runs before that subclass's own fields are initialized.
     */
    public TitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public void hideShadow(){
        shadowView.visible(View.GONE);
    }

    /**
     * Undoes applyStatusBarPadding: no padding, and the container back to nav_height.
     */
    public void resetToolbarPadding(){
        toolbar.toView().setPadding(0, 0,0,0);
        toolbarContainer.height(rootElement.dimenResId(R.dimen.nav_height));
    }

    void initViews(Context context) {
        rootElement = new UiElement(this);
        // The layout is inflated into this view itself, so every id below is looked up inside it.
        rootElement.layoutInflateResId(getLayout(), rootElement);
        leftIconContainer = rootElement.find(R.id.rl_icon_left);
        leftIcon = rootElement.find(R.id.iv_icon_left);
        titleText = rootElement.find(R.id.tv_title);
        rightIconContainer = rootElement.find(R.id.rl_icon_right);
        rightIcon = rootElement.find(R.id.iv_icon_right);
        rightText = rootElement.find(R.id.tv_text_right);
        toolbar = rootElement.find(R.id.toolbar);
        shadowView = rootElement.find(R.id.view_shadow);
        toolbarContainer = rootElement.find(R.id.rl_toolbar);
        backgroundImage = rootElement.find(R.id.iv_background);
    }

    public void showShadow(){
        shadowView.visible(View.VISIBLE);
    }

    /**
     * Back to the bar's plain look: no left or right icon, no right text, shadow shown; the
     * title and background stay.
     */
    public void resetStyle() {
        leftIconContainer.visible(View.GONE);
        rightIconContainer.visible(View.GONE);
        rightText.visible(View.GONE);
        showShadow();
    }

    /**
     * Plain background style: clears a background image so the toolbar's own background shows,
     * and shows the shadow.
     */
    public void setBackStyle() {
        backgroundImage.image((Drawable) null);
        showShadow();
    }

    /**
     * Pushes the toolbar content below the status bar and grows the container by the same height,
     * e.g. nav_height 56 plus a status height of 24 gives 80.
     */
    public void applyStatusBarPadding() {
        toolbar.toView().setPadding(0, rootElement.statusHeight(),0,0);
        toolbarContainer.height(rootElement.dimenResId(R.dimen.nav_height)+rootElement.statusHeight());
    }

    /**
     * A subclass may supply another layout, but initViews looks up the same ids in it.
     */
    protected int getLayout() {
        return R.layout.widget_nav_bar;
    }

    public UiElement getBackgroundImageElement(){
        return backgroundImage;
    }

    public Toolbar getToolBar() {
        return toolbar.toToolbar();
    }

    /**
     * This and the other background overrides target the toolbar, so the background appears on the
     * inner Toolbar rather than on this LinearLayout.
     */
    @Override
    public void setBackground(Drawable background) {
        getToolBar().setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        getToolBar().setBackgroundColor(color);
    }

    /**
     * The toolbar is made transparent so the image behind it shows; setBackStyle clears the image
     * but does not restore a toolbar color.
     */
    public void setBackgroundImageResource(int resId){
        backgroundImage.image(resId);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setBackgroundResource(int resid) {
        getToolBar().setBackgroundResource(resid);
    }

    public void setLeftIcon(int resId) {
        leftIconContainer.visible(View.VISIBLE);
        leftIcon.image(resId);
    }

    /**
     * A null bitmap hides the whole left slot instead of leaving it empty.
     */
    public void setLeftIconBitmap(Bitmap icon) {
        if (icon == null) {
            leftIconContainer.visible(View.GONE);
        } else {
            leftIconContainer.visible(View.VISIBLE);
            leftIcon.image(icon);
        }
    }

    /**
     * The listener goes on the icon itself, not on its container.
     */
    public void setLeftIconClickListener(UiElement.ClickListener listener) {
        leftIcon.click(listener);
    }

    public void setLeftIconDrawable(Drawable icon) {
        if (icon == null) {
            leftIconContainer.visible(View.GONE);
        } else {
            leftIconContainer.visible(View.VISIBLE);
            leftIcon.image(icon);
        }
    }

    /**
     * A resource id of 0 hides the right slot.
     */
    public void setRightIcon(int resId) {
        if (resId == 0) {
            rightIconContainer.visible(View.GONE);
        } else {
            rightIconContainer.visible(View.VISIBLE);
            rightIcon.image(resId);
        }
    }

    public void setRightIconBitmap(Bitmap icon) {
        if (icon == null) {
            rightIconContainer.visible(View.GONE);
        } else {
            rightIconContainer.visible(View.VISIBLE);
            rightIcon.image(icon);
        }
    }

    public void setRightIconClickListener(UiElement.ClickListener listener) {
        rightIcon.click(listener);
    }

    public void setRightIconDrawable(Drawable icon) {
        if (icon == null) {
            rightIconContainer.visible(View.GONE);
        } else {
            rightIconContainer.visible(View.VISIBLE);
            rightIcon.image(icon);
        }
    }

    /**
     * Non-empty text shows the label, but empty text does not hide it; the text is set either way.
     */
    public void setRightText(String text) {
        if (rootElement.util().getStringHelper().isNotEmpty(text)) {
            rightText.visible(View.VISIBLE);
        }
        rightText.text(text);
    }

    public void setRightTextClickListener(UiElement.ClickListener listener) {
        rightText.click(listener);
    }

    public void setRightTextColor(int color) {
        rightText.textColor(color);
    }

    public void setRightTextColorRes(int res) {
        rightText.textColorResId(res);
    }

    /**
     * As with the right text, an empty title leaves the title view's visibility unchanged.
     */
    public void setTitle(String title) {
        if (rootElement.util().getStringHelper().isNotEmpty(title)) {
            titleText.visible(View.VISIBLE);
        }
        titleText.text(title);
    }

    public void setTitleColor(int color) {
        titleText.textColor(color);
    }

    public void setTitleColorRes(int res) {
        titleText.textColorResId(res);
    }
}
