/*
 * Keeps one FrameLayout per fragment instance and reuses it on later onCreateView calls, so
 * onCreateElement and the main inflation each happen only once. setUserVisibleHint, onResume,
 * onPause and onHiddenChanged all call updateVisibility, which compares isVisibleNow with the
 * stored visible flag and fires a hook only when the two differ. A lazy setMainElement stores its
 * arguments in the pending fields and shows the placeholder. The first visible transition uses
 * those arguments in inflateMain before onFirstUserVisible runs.
 */
package max.main.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import max.main.AppContext;
import max.main.UiElement;

/**
 * Fragment whose view is a frame holding its main element. Subclasses call setMainElement from
 * onCreateElement (which runs once, in the first onCreateView). When getLazyLoadingLayout() names
 * a layout, that layout stands in until the fragment is first visible to the user and the main
 * layout is inflated then; otherwise the main layout is inflated at once.
 * <p>
 * Visibility hooks: onFirstUserVisible() the first time the fragment is shown (resumed, user
 * visible hint set, not hidden), then onUserVisible()/onUserInvisible() on every later change.
 * setUserVisibleHint (ViewPager adapters), onResume/onPause and onHiddenChanged drive them.
 */
public class ElementFragment extends BaseFragment {

    /**
     * Created once and never replaced, so the main element and its state survive when onCreateView
     * is called again.
     */
    private FrameLayout frame;
    private UiElement mainElement;
    private View lazyView;

    /**
     * The pending fields hold a deferred setMainElement call; a zero layout id with a null
     * callback means nothing is waiting.
     */
    private int pendingLayoutId;
    private boolean pendingAnimated;
    private ElementCallback pendingCallback;

    private boolean resumed;
    private boolean visible;
    /**
     * Set once and never cleared; after it is set, setMainElement always inflates at once.
     */
    private boolean firstVisibleDone;

    /**
     * Layout shown until the main element is inflated on first visibility; 0 (the default)
     * inflates it straight away.
     */
    public int getLazyLoadingLayout() {
        return 0;
    }

    /**
     * Runs once, when the fragment's view is first created; override and call setMainElement.
     */
    protected void onCreateElement() {
    }

    /**
     * Inflates layoutId into the fragment's view (now, or on first visibility when lazy) and then
     * hands its root to the callback. animated fades the main element in.
     */
    public void setMainElement(int layoutId, boolean animated, ElementCallback callback) {
        // Calls made before the first onCreateView find no frame and are dropped. onCreateElement
        // runs after the frame exists, so calls made from there go ahead.
        if (frame == null) {
            return;
        }
        int lazyLayout = getLazyLoadingLayout();
        // A call from onCreateElement happens inside the first onCreateView, before onResume, so
        // resumed is false and a lazy fragment always defers at that point.
        if (lazyLayout > 0 && !firstVisibleDone && !isVisibleNow()) {
            pendingLayoutId = layoutId;
            pendingAnimated = animated;
            pendingCallback = callback;
            // A second deferred call replaces the pending arguments but keeps the single
            // placeholder.
            if (lazyView == null) {
                lazyView = LayoutInflater.from(frame.getContext()).inflate(lazyLayout, frame, false);
                frame.addView(lazyView);
            }
            return;
        }
        inflateMain(layoutId, animated, callback);
    }

    private void inflateMain(int layoutId, boolean animated, ElementCallback callback) {
        // The placeholder is removed so that only the main view stays in the frame.
        if (lazyView != null) {
            frame.removeView(lazyView);
            lazyView = null;
        }
        View main = LayoutInflater.from(frame.getContext()).inflate(layoutId, frame, false);
        frame.addView(main);
        mainElement = appContext().element(main);
        if (animated) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            // Fades from fully transparent to opaque over 300 ms.
            fade.setDuration(300);
            main.startAnimation(fade);
        }
        if (callback != null) {
            callback.onCreated(mainElement);
        }
    }

    private AppContext appContext() {
        // Built on first use, from the activity when there is one and otherwise from getContext(),
        // then cached for later calls.
        if (appContext == null) {
            appContext = AppContext.instence(getActivity() != null ? getActivity() : (Object) getContext());
        }
        return appContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (frame == null) {
            // Creates the AppContext before any subclass code in onCreateElement runs.
            appContext();
            frame = new FrameLayout(inflater.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            onCreateElement();
        } else if (frame.getParent() instanceof ViewGroup) {
            // A view kept from an earlier attach must leave its old parent first.
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        return frame;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    private boolean isVisibleNow() {
        // Before the first onCreateView the frame is null, and that counts as not visible.
        return frame != null && resumed && getUserVisibleHint() && !isHidden();
    }

    private void updateVisibility() {
        boolean now = isVisibleNow();
        // Repeated callbacks that leave visibility unchanged, such as onResume on a page whose
        // hint is false, fire no hook.
        if (now == visible) {
            return;
        }
        visible = now;
        if (now) {
            if (!firstVisibleDone) {
                firstVisibleDone = true;
                // The pending fields are copied and cleared before inflateMain, so a deferred
                // request runs exactly once.
                if (pendingCallback != null || pendingLayoutId != 0) {
                    ElementCallback callback = pendingCallback;
                    int layoutId = pendingLayoutId;
                    pendingCallback = null;
                    pendingLayoutId = 0;
                    inflateMain(layoutId, pendingAnimated, callback);
                }
                // Runs after any deferred main element is built, so subclasses can use it here.
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (firstVisibleDone) {
            onUserInvisible();
        }
    }

    /**
     * The first time the fragment is visible to the user (after a lazy main element is built).
     */
    public void onFirstUserVisible() {
    }

    /**
     * Each later time the fragment becomes visible.
     */
    public void onUserVisible() {
    }

    /**
     * Each time the fragment stops being visible, after it has been visible once.
     */
    public void onUserInvisible() {
    }

    /**
     * Receives the main element once its layout is inflated and added to the frame, whether that
     * happens at once or on first visibility.
     */
    public interface ElementCallback {
        void onCreated(UiElement root);
    }
}
