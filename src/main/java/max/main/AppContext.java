/*
 * Wraps a single Context and routes each request to the matching Android service or to framework
 * helpers such as LoadingManager, EventManager, SerializedPreferences and HttpClient. Most methods
 * first find the activity behind the context with getActivity; those that need one do nothing or
 * return null when there is none. createRefreshManager returns a RefreshPagedList that couples a
 * BaseRecyclerAdapter to the XRefreshView around its list and tracks which page to request next.
 * takePhoto and pickPhoto register an activity-result callback before launching the picker so the
 * result can be routed back.
 */
package max.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.DialogHelper;
import max.main.android.activity.BaseActivity;
import max.main.android.opt.BaseRecyclerAdapter;
import max.main.manager.BindHelper;
import max.main.manager.EventManager;
import max.main.manager.HttpClient;
import max.main.manager.ImagePicker;
import max.main.manager.InstanceProvider;
import max.main.manager.IntervalTimer;
import max.main.manager.LoadingManager;
import max.main.manager.PagedList;
import max.main.manager.SerializedPreferences;
import ui.SizeSpec;

/**
 * The framework's facade over one Context (an activity, a dialog's context or any other): helpers
 * through util(), activities and fragments, dialogs and the loading indicator, resources and units,
 * inflating and binding views, files and bitmaps, preferences, events and HTTP. It keeps no state
 * besides the context (and the dialog it was made for), so instances are cheap and may be created
 * freely.
 */
public class AppContext {

    /**
     * The request code takePhoto/pickPhoto start their activity with (the one ImagePicker uses).
     */
    public static final int REQUEST_PHOTO = 9162;

    /**
     * Label attached to every ClipData that clipboardText creates.
     */
    private static final String CLIP_LABEL = "text";

    /**
     * Null only when instence(Object) received an unsupported host or a detached fragment; toast
     * tolerates that, but most other methods call into it directly.
     */
    protected Context context;

    /**
     * Set when this context was made for a dialog, so element(int) looks the id up in it.
     */
    protected Dialog dialog;

    public AppContext(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------------------ construction

    public static AppContext instence(Context context) {
        // Each call creates a new wrapper; nothing is cached or shared between instances.
        return new AppContext(context);
    }

    /**
     * Accepts a Context (an activity too), a Dialog, a Fragment or a View; anything else gives an
     * AppContext without a context.
     */
    public static AppContext instence(Object host) {
        // Context is tested first, so an Activity, itself a Context, is wrapped directly.
        if (host instanceof Context) {
            return new AppContext((Context) host);
        }
        if (host instanceof Dialog) {
            Dialog d = (Dialog) host;
            // The dialog's own context is used, and the dialog is kept so element(int) can search
            // its views before the activity's.
            AppContext appContext = new AppContext(d.getContext());
            appContext.dialog = d;
            return appContext;
        }
        if (host instanceof Fragment) {
            Fragment f = (Fragment) host;
            // A fragment's activity is preferred; when the fragment is detached, both getActivity
            // and getContext give null and the result has no context.
            return new AppContext(f.getActivity() != null ? f.getActivity() : f.getContext());
        }
        if (host instanceof View) {
            return new AppContext(((View) host).getContext());
        }
        return new AppContext((Context) null);
    }

    // ------------------------------------------------------------------ helpers

    public ComponentFactory util() {
        // Every AppContext returns the same shared factory.
        return ComponentFactory.getInstance();
    }

    // ------------------------------------------------------------------ context and activities

    public Context getContext() {
        return context;
    }

    /**
     * The activity behind the context, unwrapping ContextWrappers (a dialog's themed context);
     * null when there is none.
     */
    public Activity getActivity() {
        Context c = context;
        // Unwraps layer by layer: a dialog's themed wrapper yields its base, the activity, which
        // is returned. A context that is neither an activity nor a wrapper ends the search with
        // null.
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (c instanceof ContextWrapper) {
                Context base = ((ContextWrapper) c).getBaseContext();
                // A wrapper whose base is itself would loop forever, so the walk stops there.
                if (base == c) {
                    break;
                }
                c = base;
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * The activity as the given type, or null when there is none or it is of another type.
     */
    public <T> T getActivity(Class<T> clazz) {
        Activity activity = getActivity();
        // isInstance(null) is false, so a missing activity gives null without a cast.
        if (clazz != null && clazz.isInstance(activity)) {
            return clazz.cast(activity);
        }
        return null;
    }

    public boolean isActivity() {
        return getActivity() != null;
    }

    public String packageName() {
        return context.getPackageName();
    }

    /**
     * The app's versionName; an empty string when it cannot be read.
     */
    public String appVersion() {
        try {
            // Flags 0 ask only for basic package data; a lookup failure or a null versionName
            // yields an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public void startActivity(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the activity and plays the enter animation of the given MainConfig.ANIMATE_ACTIVITY_*
     * type.
     */
    public void startActivity(Intent intent, int animType) {
        startActivity(intent);
        // The transition is applied right after the start, the moment overridePendingTransition
        // affects the activity just launched.
        activityAnimateType(animType);
    }

    public void startActivity(Class<?> clazz, int animType) {
        startActivity(new Intent(context, clazz), animType);
    }

    public void startActivityResult(Intent intent, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            // Without an activity the request is silently dropped.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Finishes the activity and plays the exit animation of the given type.
     */
    public void finishActivity(int animType) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // Called after finish so the transition applies to this activity's close.
            activityAnimateType(animType, true);
        }
    }

    public void activityAnimateType(int animType) {
        activityAnimateType(animType, false);
    }

    /**
     * Applies the transition for an ANIMATE_ACTIVITY_* type after a start (exit false) or a finish
     * (exit true). ANIMATE_ACTIVITY_NO turns the transition off; the platform's own animations
     * stand in for the others, and unknown types keep the default transition.
     */
    public void activityAnimateType(int animType, boolean exit) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int enter;
        int leave;
        // Maps the type to enter and exit animations. NO passes 0 and 0, which disables the
        // transition. FADE, SCALE and ZOOM all fade. SLIDE and PUSH_POP_HORIZONTAL slide the
        // incoming screen in from the left; the outgoing screen fades on a start and slides out to
        // the right on a finish.
        switch (animType) {
            case MainConfig.ANIMATE_ACTIVITY_NO:
                enter = 0;
                leave = 0;
                break;
            case MainConfig.ANIMATE_ACTIVITY_FADE:
            case MainConfig.ANIMATE_ACTIVITY_SCALE:
            case MainConfig.ANIMATE_ACTIVITY_ZOOM:
                enter = android.R.anim.fade_in;
                leave = android.R.anim.fade_out;
                break;
            case MainConfig.ANIMATE_ACTIVITY_SLIDE:
            case MainConfig.ANIMATE_ACTIVITY_PUSH_POP_HORIZONTAL:
                if (exit) {
                    enter = android.R.anim.slide_in_left;
                    leave = android.R.anim.slide_out_right;
                } else {
                    enter = android.R.anim.slide_in_left;
                    leave = android.R.anim.fade_out;
                }
                break;
            default:
                // Unknown types return before overridePendingTransition, leaving the default
                // transition in place.
                return;
        }
        activity.overridePendingTransition(enter, leave);
    }

    public FragmentManager supportFragmentManager() {
        // Null when the activity is absent or is not a FragmentActivity; replaceFragment then does
        // nothing.
        FragmentActivity activity = getActivity(FragmentActivity.class);
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    /**
     * Replaces whatever fragment the container holds; committed allowing state loss so it also
     * works late in the lifecycle.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager fm = supportFragmentManager();
        if (fm != null) {
            // Allowing state loss avoids an exception after onSaveInstanceState. The cost is that
            // the change can be lost if the activity is later recreated from saved state.
            fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    // ------------------------------------------------------------------ messages and dialogs

    public void toast(String message) {
        if (context == null) {
            return;
        }
        // The application context is preferred so the toast holds no reference to the activity.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, Toast.LENGTH_SHORT).show();
    }

    public void openLoading() {
        // Passes null options, so the defaults set through loadingOption apply.
        LoadingManager.create().show(this, null, null);
    }

    public void openLoading(LoadingManager.LoadingOptions options) {
        LoadingManager.create().show(this, null, options);
    }

    /**
     * The options every later openLoading() starts from.
     */
    public void loadingOption(LoadingManager.LoadingOptions options) {
        LoadingManager.setDefaultOptions(options);
    }

    public void closeLoading() {
        // Goes through a new LoadingManager.create() call rather than an object kept from
        // openLoading.
        LoadingManager.create().dismiss();
    }

    private DialogHelper dialogHelper() {
        Activity activity = getActivity();
        // The activity is preferred because dialogs need an activity's window; the raw context is
        // the fallback.
        return InstanceProvider.create(activity != null ? activity : context).obtain();
    }

    public void alert(String message) {
        // Shows an empty title, the default OK text and no ok listener.
        alert("", message, null);
    }

    public void alert(String title, String message) {
        alert(title, message, null);
    }

    public void alert(String message, DialogHelper.ButtonClickListener ok) {
        alert("", message, ok);
    }

    public void alert(String title, String message, DialogHelper.ButtonClickListener ok) {
        dialogHelper().alert(title, message, DialogHelper.DEFAULT_OK_TEXT, ok);
    }

    public void confirm(String message, DialogHelper.ButtonClickListener ok, DialogHelper.ButtonClickListener cancel) {
        // Shows an empty title with the default button texts.
        confirm("", message, DialogHelper.DEFAULT_OK_TEXT, DialogHelper.DEFAULT_CANCEL_TEXT, ok, cancel);
    }

    public void confirm(String title, String message, String okText, String cancelText,
                        DialogHelper.ButtonClickListener ok, DialogHelper.ButtonClickListener cancel) {
        dialogHelper().confirm(title, message, okText, cancelText, ok, cancel);
    }

    // ------------------------------------------------------------------ resources and units

    /**
     * dp to pixels, rounded.
     */
    public int px(float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 is 44 px, and 1 dp at density 1.5
        // rounds up to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * sp to pixels, rounded.
     */
    public int sp(float sp) {
        // scaledDensity includes the user's font-size setting, so text sizes follow it while px
        // does not.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public int statusHeight() {
        // Looks the status bar height up by its system resource name; the result is 0 when the
        // platform defines none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public SizeSpec displaySize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height are in pixels for the current orientation, as the resources report
        // them.
        return new SizeSpec(dm.widthPixels, dm.heightPixels);
    }

    public int colorResId(int resId) {
        // Resolves the colour resource to an ARGB int through ContextCompat, which works on every
        // API level.
        return ContextCompat.getColor(context, resId);
    }

    public int dimenResId(int resId) {
        // The dimension is converted to pixels and rounded, and a non-zero size never rounds down
        // to 0.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public String stringResId(int resId) {
        return context.getString(resId);
    }

    /**
     * The id of a resource named at run time (e.g. "frame_3", "mipmap"); 0 when there is none.
     */
    public int resource(String name, String type) {
        // Looks only in this app's package, so framework resources are not found this way.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public TypedArray obtainStyledAttr(AttributeSet attrs, int[] styleable) {
        // The caller must recycle the returned TypedArray once done with it.
        return context.obtainStyledAttributes(attrs, styleable);
    }

    // ------------------------------------------------------------------ layouts and binding

    /**
     * Inflates without attaching; the root keeps the layout_width/height its XML gives (through a
     * throw-away parent), so adding it somewhere later respects them.
     */
    public UiElement layoutInflateResId(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        return element(view);
    }

    /**
     * Inflates into the parent and returns the inflated view (not the parent).
     */
    public UiElement layoutInflateResId(int layoutId, ViewGroup parent) {
        return layoutInflateResId(layoutId, parent, true);
    }

    public UiElement layoutInflateResId(int layoutId, UiElement parent) {
        // The parent element must wrap a ViewGroup, and the view is attached to it.
        return layoutInflateResId(layoutId, parent.toView(ViewGroup.class), true);
    }

    public UiElement layoutInflateResId(int layoutId, UiElement parent, boolean attach) {
        return layoutInflateResId(layoutId, parent.toView(ViewGroup.class), attach);
    }

    /**
     * The parent supplies the layout params; with attach the view is added to it as well. Either
     * way the inflated view is returned.
     */
    public UiElement layoutInflateResId(int layoutId, ViewGroup parent, boolean attach) {
        // Inflating with attach false returns the child itself; attach true would return the
        // parent, which is why the view is added by hand.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // With a null parent the view gets no layout params from it and is not attached.
        if (attach && parent != null) {
            parent.addView(view);
        }
        return element(view);
    }

    public UiElement layoutInflateName(String layoutName) {
        // An unknown name gives id 0, for which there is no layout to inflate.
        return layoutInflateResId(resource(layoutName, "layout"));
    }

    /**
     * The view with this id in the activity, or in the dialog this context was made for; the
     * element wraps null when there is none.
     */
    public UiElement element(int id) {
        View view = null;
        // The dialog is searched first; a miss there falls back to the activity, and with neither
        // the element wraps null.
        if (dialog != null) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            Activity activity = getActivity();
            if (activity != null) {
                view = activity.findViewById(id);
            }
        }
        return element(view);
    }

    /**
     * Wraps the view in the configured binder element class (MainConfig), a UiElement subclass.
     */
    public UiElement element(View view) {
        // The subclass is chosen centrally in MainConfig, so every element created here is of the
        // same type.
        return element(MainConfig.getBinderElementClass(), view);
    }

    /**
     * Wraps the view in the given UiElement subclass, which needs a public (View) constructor;
     * falls back to a plain UiElement.
     */
    @SuppressWarnings("unchecked")
    public <T extends UiElement> T element(Class<T> clazz, View view) {
        if (clazz != null) {
            try {
                // getConstructor finds only public constructors; any failure is logged, and a
                // plain UiElement is returned instead.
                return clazz.getConstructor(View.class).newInstance(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) new UiElement(view);
    }

    /**
     * Binds the host's fields through its generated "$MBinder" (host: an Activity, Dialog or View).
     */
    public void binder(Object host) {
        // The host is both the view root and the object whose fields get bound.
        BindHelper.bind2(this, host, host);
    }

    /**
     * Binds target's fields to the views found under root (fragments and view holders).
     */
    public void binder(View root, Object target) {
        BindHelper.bind2(this, root, target);
    }

    public void inputShow(UiElement element) {
        View view = element.toView();
        // Focus is requested first because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void inputHide(UiElement element) {
        View view = element.toView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs only the view's window token; flags 0 put no condition on it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the adapter (through its (AppContext) constructor), puts it on the RecyclerView and
     * pages it through the XRefreshView around the list: pull-down asks the listener for a
     * refresh (page 1), reaching the end asks for more; the footer becomes the load-more view.
     * Pages count from 1.
     */
    public <A extends BaseRecyclerAdapter> PagedList<A> createRefreshManager(Class<A> adapterClass, UiElement recycler,
                                                                          int pageSize, PagedList.LoadListener listener,
                                                                          View footer) {
        A adapter;
        try {
            // The adapter class needs a public constructor taking AppContext; a failure is
            // rethrown as IllegalStateException with the cause attached.
            adapter = adapterClass.getConstructor(AppContext.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create adapter " + adapterClass.getName(), e);
        }
        // The element must wrap a RecyclerView.
        RecyclerView recyclerView = recycler.toView(RecyclerView.class);
        XRefreshView refreshView = null;
        ViewParent parent = recyclerView.getParent();
        // Walks up the ancestors to the nearest XRefreshView. Without one, refreshView stays null
        // and pull-to-refresh and load-more are never wired, though setData still fills the
        // adapter.
        while (parent != null) {
            if (parent instanceof XRefreshView) {
                refreshView = (XRefreshView) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (footer != null) {
            // The custom footer is set before the adapter is attached to the list.
            adapter.setCustomLoadMoreView(footer);
        }
        recyclerView.setAdapter(adapter);
        RefreshPagedList<A> paged = new RefreshPagedList<>(adapter, refreshView, pageSize, listener);
        // attach registers the refresh and load-more callbacks only after the adapter is in place.
        paged.attach();
        return paged;
    }

    /**
     * PagedList over a BaseRecyclerAdapter and the XRefreshView that holds its list.
     */
    static class RefreshPagedList<A extends BaseRecyclerAdapter> implements PagedList<A> {
        private final A adapter;
        private final XRefreshView refreshView;
        private final int pageSize;
        private final PagedList.LoadListener listener;
        /**
         * page is the page the listener should fetch next: 1 outside a load-more and loaded + 1
         * during one. loaded is the last page delivered, 0 until the first setData.
         */
        private int page = 1;
        private int loaded;

        RefreshPagedList(A adapter, XRefreshView refreshView, int pageSize, PagedList.LoadListener listener) {
            this.adapter = adapter;
            this.refreshView = refreshView;
            this.pageSize = pageSize;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        void attach() {
            if (refreshView == null) {
                return;
            }
            refreshView.setPullRefreshEnable(true);
            refreshView.setPullLoadEnable(true);
            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    // A refresh always asks for page 1 and clears the load-complete state, so
                    // load-more works again afterwards.
                    page = 1;
                    refreshView.setLoadComplete(false);
                    if (listener != null) {
                        listener.onRefresh(RefreshPagedList.this);
                    }
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    // After a refresh loaded is 1, so the first load-more asks for page 2. Its
                    // setData makes loaded 2, and the next load-more asks for 3.
                    page = loaded + 1;
                    if (listener != null) {
                        listener.onLoadMore(RefreshPagedList.this);
                    }
                }
            });
        }

        /**
         * reset replaces the rows (a refresh), otherwise they are appended; the page index goes back
         * to 1 (the page a refresh asks for; a load-more asks for the page after the last one
         * delivered), and a short page marks the end of the list.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void setData(boolean reset, List datas) {
            // Null data is treated as an empty page, which counts as short and ends the list.
            List rows = datas == null ? new ArrayList() : datas;
            if (reset) {
                // The rows are copied, so later changes to the caller's list do not reach the
                // adapter.
                adapter.setDataSource(new ArrayList(rows));
                adapter.notifyDataSetChanged();
                loaded = 1;
            } else {
                adapter.addDatas(new ArrayList(rows));
                // The page just requested becomes the last delivered, so the next load-more asks
                // for the one after it.
                loaded = page;
            }
            // Reset to 1 so getPageIndex reads 1 between loads and during the next refresh.
            page = 1;
            if (refreshView != null) {
                if (reset) {
                    refreshView.stopRefresh();
                } else {
                    refreshView.stopLoadMore();
                }
                // With pageSize 20, a page of 12 rows ends the list. A full page of 20 allows
                // another load-more, which may come back empty and then end it.
                refreshView.setLoadComplete(rows.size() < pageSize);
            }
        }

        /**
         * Ends the refresh (true) or the load-more (false) that is running, e.g. after a failed
         * request.
         */
        @Override
        public void setLoading(boolean refresh) {
            // loaded is left unchanged, so retrying a failed load-more of page 3 asks for page 3
            // again.
            page = 1;
            if (refreshView == null) {
                return;
            }
            if (refresh) {
                refreshView.stopRefresh();
            } else {
                refreshView.stopLoadMore();
            }
        }

        /**
         * false ends a running refresh; true starts one as if pulled.
         */
        @Override
        public void setRefreshing(boolean refreshing) {
            if (refreshView == null) {
                return;
            }
            if (refreshing) {
                refreshView.startRefresh();
            } else {
                refreshView.stopRefresh();
            }
        }

        @Override
        public void setPage(int page) {
            // onLoadMore overwrites this with loaded + 1, and setData and setLoading reset it to
            // 1, so a value set here lasts only until one of those runs.
            this.page = page;
        }

        @Override
        public void setLoadMoreEnabled(boolean enabled) {
            if (refreshView == null) {
                return;
            }
            refreshView.setPullLoadEnable(enabled);
            // Disabling also marks loading as complete; enabling clears that mark.
            refreshView.setLoadComplete(!enabled);
        }

        @Override
        public int getPageIndex() {
            // The listener reads this to know which page to request.
            return page;
        }

        @Override
        public int getPageSize() {
            return pageSize;
        }

        @Override
        public A getAdapter() {
            return adapter;
        }
    }

    // ------------------------------------------------------------------ storage, files, bitmaps

    /**
     * The app's cache directory (external when mounted), without a trailing separator.
     */
    public String dirCache() {
        File dir = context.getExternalCacheDir();
        // The external cache directory is null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The root of shared external storage.
     */
    public String dirSDCard() {
        // Only the path is returned; whether it can be read depends on the app's storage
        // permissions.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The shared pictures directory (created when missing).
     */
    public String albumDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            // mkdirs also creates any absent parent directories.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Decodes the image behind a content:// or file:// uri; null when it cannot be read.
     */
    public Bitmap uriToBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            // A schemeless uri is read as a plain file path.
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, which is reported here as a null bitmap.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so the stream is released on both success and failure.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public Uri bitmapToUri(Bitmap bitmap) {
        return bitmapToUri(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes the bitmap to a new file in the cache directory and returns its file:// uri; null
     * when it cannot be written.
     */
    public Uri bitmapToUri(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        if (format == null) {
            format = Bitmap.CompressFormat.JPEG;
        }
        // Any format other than PNG or JPEG gets the .webp extension.
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : (format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp");
        File dir = new File(dirCache(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond time plus the last five digits of nanoTime keeps two files written in
        // the same millisecond apart.
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ext);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG or WEBP quality; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Opens the camera; the callback gets the photo's uri, or null when cancelled. Needs the
     * activity to be a BaseActivity (its activity-result callback is taken over).
     */
    public void takePhoto(final UriCallback callback) {
        final BaseActivity activity = getActivity(BaseActivity.class);
        // Without a BaseActivity nothing is launched and the callback is never called.
        if (activity == null) {
            return;
        }
        final ImagePicker picker = new ImagePicker(activity);
        // The callback is registered before the camera starts so the result can reach it.
        activity.setActivityResult(new BaseActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results for other request codes are ignored; only REQUEST_PHOTO reaches the
                // callback.
                if (requestCode != REQUEST_PHOTO) {
                    return;
                }
                Uri uri = null;
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's pending uri, where the camera was asked to write, is preferred,
                    // with the intent's data as the fallback. A cancelled capture yields null.
                    uri = picker.getPendingUri();
                    if (uri == null && data != null) {
                        uri = data.getData();
                    }
                }
                if (callback != null) {
                    callback.onResult(uri);
                }
            }
        });
        picker.takePhoto(activity);
    }

    /**
     * Opens the gallery; the callback gets the picked image's uri, or null when cancelled.
     */
    public void pickPhoto(final UriCallback callback) {
        final BaseActivity activity = getActivity(BaseActivity.class);
        if (activity == null) {
            return;
        }
        ImagePicker picker = new ImagePicker(activity);
        activity.setActivityResult(new BaseActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_PHOTO) {
                    return;
                }
                // A cancel, another result code or absent data all give null.
                Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                if (callback != null) {
                    callback.onResult(uri);
                }
            }
        });
        picker.pickImage(activity);
    }

    public interface UriCallback {
        void onResult(Uri uri);
    }

    /**
     * Puts the text on the clipboard.
     */
    public void clipboardText(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, text));
        }
    }

    // ------------------------------------------------------------------ preferences and events

    /**
     * Reads a stored value; null when absent or of another type.
     */
    public <T> T prop(String key, Class<T> clazz) {
        Object value = SerializedPreferences.create(context).getObject(key, clazz);
        // A stored value of another type reads as null rather than failing a cast.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    /**
     * Stores a Serializable value (null removes the key).
     */
    public void prop(String key, Object value) {
        SerializedPreferences.create(context).putObject(key, value);
    }

    /**
     * Listens for the named event; a later setEvent with the same name replaces the listener.
     */
    public void setEvent(String event, EventManager.Listener listener) {
        // Only one listener per event name is kept this way.
        EventManager.getInstance().replaceListener(event, listener);
    }

    public void fireEvent(String event) {
        EventManager.getInstance().post(event);
    }

    /**
     * once: the listener is removed after this delivery.
     */
    public void fireEvent(String event, boolean once) {
        // No data accompanies this delivery.
        EventManager.getInstance().dispatch(event, null, once);
    }

    public void fireEvent(String event, Bundle data) {
        EventManager.getInstance().postData(event, data);
    }

    public IntervalTimer interval() {
        // Each call returns a new timer.
        return IntervalTimer.create();
    }

    // ------------------------------------------------------------------ HTTP

    private HttpClient http() {
        // The application context is passed when there is one, so no activity is handed to
        // HttpClient.
        return HttpClient.getInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void get(String url, HttpClient.ResponseCallback callback) {
        http().get(url, callback);
    }

    public void get(String url, Map<String, String> headers, HttpClient.ResponseCallback callback) {
        http().get(url, headers, callback);
    }

    public void post(String url, Map<String, String> params, HttpClient.ResponseCallback callback) {
        http().post(url, params, callback);
    }

    public void post(String url, Map<String, String> headers, Map<String, String> params, HttpClient.ResponseCallback callback) {
        http().post(url, headers, params, callback);
    }

    public void put(String url, Map<String, String> headers, Map<String, String> params, HttpClient.ResponseCallback callback) {
        http().put(url, headers, params, callback);
    }
}
