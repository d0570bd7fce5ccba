/*
 * Gives code one handle on an Android view. Each setter checks that the wrapped view exists and is
 * the kind the call needs (TextView, ImageView, ViewGroup, XRefreshView, WebView or MWebLayout),
 * and otherwise returns without effect, so calls chain without null or type checks. Lookups such
 * as find and childAt hand back new wrappers through element, so a chain can walk down the tree.
 * Every web call goes through the private webView(), which resolves a bare WebView or the one an
 * MWebLayout holds. Listener setters adapt Android callbacks so handlers receive this wrapper
 * instead of the raw View.
 */
package max.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.flyco.tablayout.CommonTabLayout;

import max.main.android.widget.MWebLayout;
import max.main.android.widget.TitleBar;
import max.main.android.widget.tab.MTabBarLayout;
import max.main.manager.ImageLoader;
import ui.Session;

/**
 * Wraps one view with fluent setters (most return this) and typed access, and inherits every
 * AppContext member for the view's context. The wrapped view may be null (an id not found), in
 * which case the setters do nothing and the getters answer null, 0 or "".
 */
public class UiElement extends AppContext {

    /**
     * Set once by the constructor and never reassigned in this class; every method reads it fresh.
     */
    protected View view;

    public UiElement(View view) {
        // AppContext receives a null context when the view is null; nothing else is checked here.
        super(view == null ? null : view.getContext());
        this.view = view;
    }

    // ------------------------------------------------------------------ typed view access

    /**
     * The view cast to the given type (a ClassCastException when it is of another type).
     */
    public <T> T toView(Class<T> clazz) {
        // Class.cast returns null for a null reference, so a missing view yields null here rather
        // than an exception.
        return clazz.cast(view);
    }

    public View toView() {
        return view;
    }

    public RecyclerView toRecycleView() {
        // As with the other casts below, a null view casts to null, while a view of another type
        // throws ClassCastException at this line.
        return (RecyclerView) view;
    }

    public TextView toTextView() {
        return (TextView) view;
    }

    public ImageView toImageView() {
        return (ImageView) view;
    }

    /**
     * The WebView itself, or the one inside an MWebLayout.
     */
    public WebView toWebView() {
        // The MWebLayout is unwrapped through its getWebView() element, so callers get the real
        // WebView for either kind of view.
        if (view instanceof MWebLayout) {
            return ((MWebLayout) view).getWebView().toWebView();
        }
        return (WebView) view;
    }

    public TitleBar toNavBar() {
        return (TitleBar) view;
    }

    public MTabBarLayout toTabBarLayout() {
        return (MTabBarLayout) view;
    }

    public CommonTabLayout toCommonTabLayout() {
        return (CommonTabLayout) view;
    }

    public Toolbar toToolbar() {
        return (Toolbar) view;
    }

    // ------------------------------------------------------------------ children

    /**
     * The descendant with this id, wrapped like the binder's elements.
     */
    public UiElement find(int id) {
        // A null view passes null to element instead of dereferencing it; findViewById also
        // matches the view itself, so an id equal to the wrapped view's own id returns that view.
        return element(view == null ? null : view.findViewById(id));
    }

    public UiElement id(int id) {
        return find(id);
    }

    public UiElement childAt(int index) {
        // getChildAt returns null for an index outside 0 to childCount-1, and a non-ViewGroup
        // gives null too, so element receives null instead of an exception being thrown.
        View child = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(index) : null;
        return element(child);
    }

    public UiElement add(UiElement child) {
        if (view instanceof ViewGroup && child != null && child.toView() != null) {
            View c = child.toView();
            // addView throws IllegalStateException for a view that still has a parent, so the
            // child is detached first; adding a child already in this group therefore moves it to
            // the end.
            if (c.getParent() instanceof ViewGroup) {
                ((ViewGroup) c.getParent()).removeView(c);
            }
            ((ViewGroup) view).addView(c);
        }
        return this;
    }

    public UiElement removeAllChild() {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        return this;
    }

    // ------------------------------------------------------------------ visibility and layout

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public UiElement visible(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Sets the layout height in pixels (ViewGroup.LayoutParams constants work too).
     */
    public UiElement height(int height) {
        if (view != null) {
            // The existing params object is changed in place and set again; the setLayoutParams
            // call is what requests a new layout, so changing lp.height alone would not resize the
            // view.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // A detached view may have no params; it then gets plain params with MATCH_PARENT
                // width, so height(120) gives MATCH_PARENT by 120.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lp.height = height;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public UiElement width(int width) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // Same fallback as height with WRAP_CONTENT height: width(200) on a view without
                // params gives 200 by WRAP_CONTENT.
                lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = width;
            view.setLayoutParams(lp);
        }
        return this;
    }

    /**
     * The laid-out width, or the layout width before the first layout pass.
     */
    public int width() {
        if (view == null) {
            return 0;
        }
        // Before the first layout getWidth() is 0, so the requested width is used instead; without
        // params that 0 is returned as is.
        if (view.getWidth() > 0 || view.getLayoutParams() == null) {
            return view.getWidth();
        }
        // Negative constants are clamped: MATCH_PARENT (-1) or WRAP_CONTENT (-2) before layout
        // give 0, while an explicit 300 gives 300.
        return Math.max(view.getLayoutParams().width, 0);
    }

    private ViewGroup.MarginLayoutParams marginParams() {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only params that carry margins qualify; with plain LayoutParams, or none, the margin
        // setters below change nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        return null;
    }

    public UiElement marginTop(int px) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        if (lp != null) {
            lp.topMargin = px;
            // Setting the same object back requests layout so the new margin takes effect; view is
            // non-null here because marginParams returned non-null.
            view.setLayoutParams(lp);
        }
        return this;
    }

    public UiElement marginBottom(int px) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        if (lp != null) {
            lp.bottomMargin = px;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public UiElement marginLeft(int px) {
        ViewGroup.MarginLayoutParams lp = marginParams();
        if (lp != null) {
            lp.leftMargin = px;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public UiElement padding(int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
        return this;
    }

    public UiElement paddingTop(int px) {
        if (view != null) {
            // Only the top side changes: the current left, right and bottom padding are read back
            // and passed through unchanged.
            view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), view.getPaddingBottom());
        }
        return this;
    }

    /**
     * Alpha from 0 (transparent) to 1 (opaque).
     */
    public UiElement opacity(float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
        return this;
    }

    public UiElement scaleType(ImageView.ScaleType scaleType) {
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(scaleType);
        }
        return this;
    }

    public UiElement adjustViewBounds(boolean adjust) {
        if (view instanceof ImageView) {
            ((ImageView) view).setAdjustViewBounds(adjust);
        }
        return this;
    }

    public UiElement background(int drawableResId) {
        if (view != null) {
            // This and backgroundColor write the same background, so whichever is called last
            // wins.
            view.setBackgroundResource(drawableResId);
        }
        return this;
    }

    public UiElement backgroundColor(int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return view == null ? null : view.getLayoutParams();
    }

    public UiElement setLayoutParams(ViewGroup.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
        return this;
    }

    // ------------------------------------------------------------------ text

    public UiElement text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * The text of a TextView (an EditText too); "" for other views.
     */
    public String text() {
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // A null text is mapped to "" as well, so callers can compare or concatenate without
            // null checks.
            return t == null ? "" : t.toString();
        }
        return "";
    }

    public UiElement textColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public UiElement textColorResId(int colorResId) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
        return this;
    }

    public UiElement textChanged(TextWatcher watcher) {
        // addTextChangedListener adds rather than replaces, so each call registers another
        // watcher, and passing the same watcher twice makes it fire twice.
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(watcher);
        }
        return this;
    }

    // ------------------------------------------------------------------ images

    public UiElement image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public UiElement image(Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }

    public UiElement image(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * Loads a URL into the ImageView through Glide.
     */
    public UiElement loadImage(String url) {
        if (view instanceof ImageView) {
            // Both the loader and the load target are this element; because of the ImageView
            // check, these methods reach ImageLoader only with an ImageView wrapper.
            ImageLoader.create(this).load(this, url);
        }
        return this;
    }

    /**
     * Loads with the options a Session carries (see ImageLoader.loadWithConfig).
     */
    public UiElement loadImage(Session session) {
        if (view instanceof ImageView) {
            ImageLoader.create(this).loadWithConfig(this, session);
        }
        return this;
    }

    public UiElement loadImageFadeIn(String url) {
        if (view instanceof ImageView) {
            // Same check and target as loadImage; only the ImageLoader entry point differs.
            ImageLoader.create(this).loadWithDefaultTransition(this, url);
        }
        return this;
    }

    /**
     * transformed: crop to a circle (avatars).
     */
    public UiElement loadImageFadeIn(String url, boolean transformed) {
        if (view instanceof ImageView) {
            ImageLoader.create(this).loadWithOption(this, url, transformed);
        }
        return this;
    }

    // ------------------------------------------------------------------ events and animation

    public UiElement click(final ClickListener listener) {
        if (view != null) {
            // Passing null clears the click listener; otherwise any earlier listener is replaced
            // by one that hands this UiElement, not the View, to the callback.
            if (listener == null) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(UiElement.this);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Performs a click on the view (runs its click listener).
     */
    public UiElement click() {
        if (view != null) {
            // The boolean from performClick, which tells whether a listener ran, is dropped to
            // keep the chain.
            view.performClick();
        }
        return this;
    }

    public UiElement longClick(final LongClickListener listener) {
        if (view != null) {
            if (listener == null) {
                view.setOnLongClickListener(null);
            } else {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The boolean passes straight through: true consumes the long press, while
                        // false lets a click follow when the finger lifts.
                        return listener.onLonbgClick(UiElement.this);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Fades from transparent to the given alpha over duration ms; the view keeps the end state.
     */
    public UiElement fadeIn(float toAlpha, int duration, AnimationListener listener) {
        // For example, fadeIn(1f, 300, null) animates alpha from 0 to 1 over 300 ms. Only the
        // drawing is animated and view.getAlpha() is unchanged, so fillAfter is what keeps the end
        // look.
        return animate(new AlphaAnimation(0f, toAlpha), duration, listener, true);
    }

    /**
     * Fades from opaque to the given alpha over duration ms; the view keeps the end state.
     */
    public UiElement fadeOut(float toAlpha, int duration, AnimationListener listener) {
        // fadeOut(0f, ...) leaves the view looking invisible but still VISIBLE and still receiving
        // touches, since only the drawn alpha changes.
        return animate(new AlphaAnimation(1f, toAlpha), duration, listener, true);
    }

    /**
     * Runs the animation on the view over duration ms; fillAfter keeps its end state.
     */
    public UiElement animate(Animation animation, int duration, final AnimationListener listener, boolean fillAfter) {
        if (view == null || animation == null) {
            return this;
        }
        // Duration, fill mode and listener are written onto the caller's Animation object, so
        // reusing one instance across calls overwrites the earlier listener.
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) {
                    listener.onAnimationStart(UiElement.this, a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (listener != null) {
                    listener.onAnimationEnd(UiElement.this, a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) {
                    listener.onAnimationRepeat(UiElement.this, a);
                }
            }
        });
        // startAnimation replaces any view animation already running on this view.
        view.startAnimation(animation);
        return this;
    }

    // ------------------------------------------------------------------ web (WebView or MWebLayout)

    private WebView webView() {
        // Every web method below does nothing, or answers null or false, when this yields null,
        // for example on a TextView.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof MWebLayout) {
            UiElement inner = ((MWebLayout) view).getWebView();
            return inner == null ? null : inner.toView(WebView.class);
        }
        return null;
    }

    /**
     * An MWebLayout loads through its own loadUrl, which also resets its progress bar.
     */
    public UiElement webLoadUrl(String url) {
        if (view instanceof MWebLayout) {
            ((MWebLayout) view).loadUrl(url);
        } else if (webView() != null) {
            webView().loadUrl(url);
        }
        return this;
    }

    public UiElement webLoadHtml(String html) {
        WebView web = webView();
        if (web != null) {
            // With a null base URL, relative links and resources in the HTML have no base to
            // resolve against; the content is declared as UTF-8 HTML.
            web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        return this;
    }

    /**
     * Page scripts, DOM storage and a page scaled to the view's width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public UiElement webResponsive() {
        WebView web = webView();
        if (web != null) {
            WebSettings settings = web.getSettings();
            // These settings affect pages loaded afterwards, so call this before webLoadUrl or
            // webLoadHtml.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // The wide viewport honours the page's viewport meta tag, and overview mode zooms out
            // so the page width fits the view.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDefaultTextEncodingName(MainConfig.DEFAULT_ENCODING);
        }
        return this;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public UiElement webJSInterface(Object bridge, String name) {
        WebView web = webView();
        if (web != null) {
            // The bridge's @JavascriptInterface methods become reachable from page script under
            // the given name, starting with the next page load.
            web.addJavascriptInterface(bridge, name);
        }
        return this;
    }

    public UiElement webViewClient(WebViewClient client) {
        WebView web = webView();
        if (web != null) {
            // This replaces any previous client, including the one webAllowOpenUrlInApp installs;
            // whichever of the two is called last decides URL handling.
            web.setWebViewClient(client);
        }
        return this;
    }

    public UiElement webChromeClient(WebChromeClient client) {
        WebView web = webView();
        if (web != null) {
            web.setWebChromeClient(client);
        }
        return this;
    }

    public UiElement webOnLoadFinishListener(MWebLayout.OnLoadFinishListener listener) {
        // Only an MWebLayout has this listener; on a bare WebView the call does nothing, and the
        // same holds for the image-select listener below.
        if (view instanceof MWebLayout) {
            ((MWebLayout) view).setOnLoadFinishListener(listener);
        }
        return this;
    }

    public UiElement webOnSelectImageListener(MWebLayout.OnSelectImageListener listener) {
        if (view instanceof MWebLayout) {
            ((MWebLayout) view).setOnSelectImageListener(listener);
        }
        return this;
    }

    public WebSettings webSettings() {
        WebView web = webView();
        return web == null ? null : web.getSettings();
    }

    public String webTitle() {
        WebView web = webView();
        return web == null ? null : web.getTitle();
    }

    public boolean webCanGoBack() {
        WebView web = webView();
        // False when there is no WebView, so callers can test before webGoBack without a null
        // check.
        return web != null && web.canGoBack();
    }

    public UiElement webGoBack() {
        WebView web = webView();
        if (web != null) {
            web.goBack();
        }
        return this;
    }

    /**
     * Links open inside the web view instead of handing them to a browser.
     */
    public UiElement webAllowOpenUrlInApp() {
        WebView web = webView();
        if (web != null) {
            // This replaces any client set earlier through webViewClient, so that client's
            // callbacks stop.
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    // false means the URL is not taken over: the WebView navigates to it in place,
                    // with no filtering by URL.
                    return false;
                }
            });
        }
        return this;
    }

    // ------------------------------------------------------------------ refresh (XRefreshView)

    /**
     * Ends the running pull-to-refresh of an MRefreshLayout / MWebLayout (any XRefreshView).
     */
    public UiElement refreshStop() {
        if (view instanceof XRefreshView) {
            ((XRefreshView) view).stopRefresh();
        }
        return this;
    }

    public UiElement loadMoreEnable(boolean enable) {
        if (view instanceof XRefreshView) {
            ((XRefreshView) view).setPullLoadEnable(enable);
        }
        return this;
    }

    // ------------------------------------------------------------------ listeners

    public interface ClickListener {
        /**
         * Handlers receive the wrapper rather than the View, so they can keep chaining setters on
         * it.
         */
        void onClick(UiElement element);
    }

    public interface LongClickListener {
        /**
         * (sic) The spelling is the framework's; return true to consume the long click.
         */
        boolean onLonbgClick(UiElement element);
    }

    /**
     * Each callback gets the element the animation was started on and the Android Animation, in
     * the order start, any repeats, then end.
     */
    public interface AnimationListener {
        void onAnimationStart(UiElement element, Animation animation);

        void onAnimationEnd(UiElement element, Animation animation);

        void onAnimationRepeat(UiElement element, Animation animation);
    }
}
