/*
 * Hosts a WebView and a thin progress bar inside a pull-to-refresh layout. A custom
 * WebChromeClient animates the bar toward the reported percentage of the display width. It also
 * passes load start, progress, title and window events to optional listeners, and stops the
 * refresh at 100. Video fullscreen puts the custom view into a black container on the activity's
 * decor view in landscape. A page's file-chooser request goes through the select-image listener
 * and a chooser started with request code 1; the result comes back through
 * registerActivityResultHandler to handleSelectedImage, which decodes and rotates the image and
 * completes the stored callback.
 */
package max.main.android.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import max.main.R;
import max.main.UiElement;
import max.main.android.activity.BaseActivity;
import max.main.android.widget.refresh.MRefreshLayout;

public class MWebLayout extends MRefreshLayout {
    UiElement rootElement;
    UiElement progressElement;
    UiElement webElement;
    /**
     * Each progress update cancels this animator before starting a new one, so at most one bar
     * animation runs at a time.
     */
    ValueAnimator progressAnimator;

    OnProgressChangedListener progressListener;
    OnReceivedTitleListener receivedTitleListener;
    OnLoadFinishListener loadFinishListener;
    OnLoadListener loadListener;
    OnPullRefreshListener pullRefreshListener;
    OnSelectImageListener selectImageListener;
    OnWindowListener windowListener;

    /**
     * Set only while a custom view is shown; enterFullscreen adds it to the decor view and
     * exitFullscreen removes it and clears it.
     */
    private FrameLayout fullscreenContainer;
    /**
     * One MATCH_PARENT params object is used both for the custom view inside the container and for
     * the container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Serves as the fullscreen flag: enterFullscreen declines a new view while this is set, and
     * exitFullscreen only resets orientation while it is null.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * When false the touch listener returns at once, leaving touches entirely to the web view.
     */
    boolean refreshEnabled = true;
    /**
     * createTmpFile stores the bare absolute path; onShowFileChooser then rewrites it with a
     * "file:" prefix, and the request-code-1 result reads it when the result intent carries no
     * data string.
     */
    private String cameraImagePath;

    /**
     * Answered only in the request-code-2 branch of the activity result.
     */
    private ValueCallback<Uri> uploadMessage;// 表单的数据信息
    /**
     * The pending chooser callback; the completion paths call onReceiveValue and then set this to
     * null so the same callback is not answered twice.
     */
    private ValueCallback<Uri[]> uploadMessageArray;// 表单的数据信息

    /**
     * Y of the last ACTION_DOWN seen while the page is at its bottom; ACTION_MOVE subtracts it
     * from the current Y to get the drag direction.
     */
    float touchDownY;

    /**
     * Read through isProgressAnimEnabled; when false the bar is not animated, while the listeners
     * and the handling at 100 still run.
     */
    boolean progressAnimEnabled = true;

    /**
     * Uses a fixed tmp.png at the root of external storage, creating it if absent, and records its
     * absolute path; a failing createNewFile is only logged, so the returned File may not exist on
     * disk.
     */
    @SuppressLint("SdCardPath")
    private File createTmpFile(){
        File imageStorageDir = new File(Environment.getExternalStorageDirectory()+"/", "tmp.png");
        cameraImagePath = imageStorageDir.getAbsolutePath();
        if (!imageStorageDir.exists()){
            try {
                imageStorageDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageStorageDir;
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
     * ROTATE_270 gives 270; any other value, a missing tag (read as NORMAL) or an IOException
     * gives 0.
     */
    private int readImageRotation(String imgPath){
        int degree = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Installs the result callback on the hosting BaseActivity; onShowFileChooser calls this each
     * time permission is granted, just before starting the chooser.
     */
    private void registerActivityResultHandler(){
        BaseActivity baseActivity = finder.getActivity(BaseActivity.class);
        baseActivity.setActivityResult(new BaseActivity.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Request code 2 serves the single-Uri callback; a non-OK result or absent data
                // leaves uri null, and a null uri is sent straight to uploadMessage.
                if (requestCode == 2) {
                    if (uploadMessage == null) {
                        return;
                    }
                    Uri uri = null;
                    if (data != null) {
                        finder.getActivity();
                        uri = resultCode == Activity.RESULT_OK ? data.getData() : null;
                    }
                    if (uri != null) {
                        String filePath = finder.util().getFileUtils().getPath(getContext(), uri);
                        if (!finder.util().getStringHelper().isEmpty(filePath)) {
                            uri = Uri.parse("file:///" + filePath);
                        }
                    }
                    if (uri == null) {
                        uploadMessage.onReceiveValue(uri);
                        uploadMessage = null;
                        return;
                    }
                    String realPath = getPathFromUri(getContext(), uri);
                    handleSelectedImage(realPath);
                } else if (requestCode == 1) {
                    if (uploadMessageArray == null) {
                        return;
                    }
                    // Any non-OK result, cancel included, answers the page with null and reports
                    // fail status 1.
                    if (resultCode != Activity.RESULT_OK) {
                        uploadMessageArray.onReceiveValue(null);
                        uploadMessageArray = null;
                        if (selectImageListener!=null)
                            selectImageListener.onReuqestFail(1);
                        return;
                    }

                    String realPath;
                    // An empty result intent is taken as a camera capture written to the
                    // EXTRA_OUTPUT file named by cameraImagePath; if that path was never set, the
                    // callback is left pending.
                    if (data == null || data.getDataString() == null){
                        if (cameraImagePath == null) return;
                        realPath = getPathFromUri(getContext(), Uri.parse(cameraImagePath));
                    }else{
                        realPath = getPathFromUri(getContext(), Uri.parse(data.getDataString()));
                    }
                    handleSelectedImage(realPath);
                }
            }
        });
    }

    /**
     * May yield null or an empty string, both of which handleSelectedImage treats as a missing
     * image.
     */
    private String getPathFromUri(Context context, Uri uri){
        return finder.util().getFileUtils().getPath(context, uri);
    }

    /**
     * Completes the pending chooser request from a file path. Empty paths, a missing listener and
     * absent files are answered with null. Otherwise the file is decoded, rotated by its EXIF
     * orientation and passed to the listener, which replies through OnImageSelectedListener. A
     * null reply sends null to the page; a bitmap is turned into a Uri by finder and sent as a
     * one-element array. Any exception while reading or decoding answers null and reports -1.
     */
    void handleSelectedImage(String realPath){
        if (realPath == null || realPath.equals("")){
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
            selectImageListener.onReuqestFail(2);
            return;
        }
        if (selectImageListener == null){
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
            if (selectImageListener!=null)
                selectImageListener.onReuqestFail(3);
            return;
        }
        try {
            File file = new File(realPath);
            if (!file.exists()){
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
                if (selectImageListener!=null)
                    selectImageListener.onReuqestFail(2);
                return;
            }

            FileInputStream fis = new FileInputStream(realPath);
            Bitmap bitmap = finder.util().getImageProcessor().decode(fis);
            // Rotating before the hand-off means the listener gets the image upright; rotateBitmap
            // recycles the decoded bitmap when it produces a new one.
            bitmap = rotateBitmap(bitmap, readImageRotation(realPath));
            selectImageListener.onSelectImageListener(bitmap, new OnImageSelectedListener() {
                @Override
                public void onImageSelected(Bitmap bitmap) {
                    if (bitmap == null){
                        uploadMessageArray.onReceiveValue(null);
                    }else{
                        Uri uri = finder.bitmapToUri(bitmap);
                        Uri[] uris = new Uri[1];
                        uris[0] = uri;
                        uploadMessageArray.onReceiveValue(uris);
                    }
                    uploadMessageArray = null;
                }
            });
        }catch (Exception e){
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
            e.printStackTrace();
            if (selectImageListener!=null)
                selectImageListener.onReuqestFail(-1);
        }
    }

    /**
     * Only this two-argument constructor is defined; initView runs after MRefreshLayout's
     * constructor has finished.
     */
    public MWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates widget_mq_weblayout, adds it to this layout and looks up the web view (wvMain) and
     * the progress bar (viewProgress); all page-event handling lives in the chrome client and
     * touch listener installed here.
     */
    void initView(){
        rootElement = finder.layoutInflateName("widget_mq_weblayout");
        finder.add(rootElement);
        webElement = rootElement.find(R.id.wvMain);
        progressElement = rootElement.find(R.id.viewProgress);

        webElement.webAllowOpenUrlInApp();
        webElement.webResponsive();
        // DOM storage is enabled so pages that use localStorage or sessionStorage work.
        webElement.webSettings().setDomStorageEnabled(true);
        webElement.webChromeClient(new WebChromeClient(){
            @Override
            public View getVideoLoadingProgressView() {// 视频加载时显示的View

                // An empty full-size FrameLayout, so nothing visible is shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(finder.getContext());
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (windowListener!=null)
                    windowListener.onCloseWindow2(window);
                super.onCloseWindow(window);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The listener is only notified; its boolean result is not used, and the return
                // value comes from the default implementation.
                if (windowListener!=null)
                    windowListener.onCreateWindow2(view, isDialog, isUserGesture, resultMsg);
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            // The user decides through a dialog: allow grants the origin, deny or cancel refuses,
            // and the false third argument means the choice is not retained.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 由用户决定是否向该页面提供位置信息
                new AlertDialog.Builder(finder.getActivity())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            // Progress 0 marks a load start for loadListener. With animation on, the bar animates
            // over 500 ms from its current width to newProgress percent of the display width.
            // Example: display width 1080 and progress 40 give (int)(1080 * 0.40) = 432 px.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 0) {
                    if (loadListener!=null)
                        loadListener.onLoad(webElement);
                }
                if (progressListener!=null)
                    progressListener.onProgress(view, newProgress);


                if (isProgressAnimEnabled()) {
                    if (progressAnimator !=null) progressAnimator.cancel();
                    // A new load collapses the bar to 0 and aims at 5% so a sliver appears at
                    // once; the changed value is below 100, so the finish branch below is
                    // unaffected.
                    if (newProgress == 0) {
                        progressElement.width(finder.px(0.0F));
                        newProgress = 5;
                    }
                    float proportion = ((float)newProgress) / 100.0f;
                    int progressFull = (int) (finder.displaySize().width() * proportion);
                    progressAnimator = ValueAnimator.ofInt(progressElement.width(), progressFull);
                    progressAnimator.setDuration(500);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int width = (Integer)animation.getAnimatedValue();
                            progressElement.width(width);
                            // At progress 100 the target equals the display width exactly, so the
                            // bar is collapsed to 0 once it is full and disappears after the load.
                            if (width == finder.displaySize().width()){
                                progressElement.width(finder.px(0.0F));
                            }
                        }
                    });
                    progressAnimator.start();
                }
                // Runs the onPageLoaded hook, then the finish listener, then stopRefresh, which
                // ends a pull-to-refresh started by the user.
                if (newProgress == 100){
                    onPageLoaded();
                    if (loadFinishListener !=null)
                        loadFinishListener.onLoadFinish(webElement);
                    stopRefresh();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (receivedTitleListener!=null)
                    receivedTitleListener.onTitleChanged(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            // Always returns true, so WebView waits for filePathCallback to be answered. Without a
            // select-image listener, or when permission is refused, it is answered with null at
            // once. On grant, a chooser is built around ACTION_GET_CONTENT for images, with a
            // camera capture intent offered as an extra initial choice.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (selectImageListener!=null){
                    selectImageListener.onReuqestPermission(new OnPermissionResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result){
                                registerActivityResultHandler();
                                // An earlier callback still pending is answered with null before
                                // being replaced, so no request is left unanswered.
                                if(uploadMessageArray != null) {
                                    uploadMessageArray.onReceiveValue(null);
                                }
                                uploadMessageArray = filePathCallback;
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        photoFile = createTmpFile();
                                        intent.putExtra("PhotoPath", cameraImagePath);
                                    } catch (Exception ex) {
                                        // Error occurred while creating the File
                                    }

                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        // The "file:" prefix makes Uri.parse in the result handler
                                        // read it as a file uri.
                                        cameraImagePath = "file:" + photoFile.getAbsolutePath();
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(photoFile));
                                    } else {
                                        // A null intent drops the camera option from the chooser.
                                        intent = null;
                                    }
                                }
                                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                                intent2.addCategory(Intent.CATEGORY_OPENABLE);
                                intent2.setType("image/*");
                                // Stays empty only when the camera intent was dropped, leaving the
                                // chooser with content pickers alone.
                                Intent intents[] = new Intent[0];
                                if (intent != null)
                                    intents = new Intent[]{intent};
                                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                                chooser.putExtra(Intent.EXTRA_INTENT, intent2);
                                chooser.putExtra(Intent.EXTRA_TITLE, "选择");
                                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                                // Code 1 routes the result to the request-code-1 branch of
                                // registerActivityResultHandler.
                                finder.getActivity().startActivityForResult(chooser, 1);
                            }else{
                                uploadMessageArray = filePathCallback;
                                if(uploadMessageArray != null) {
                                    uploadMessageArray.onReceiveValue(null);
                                    uploadMessageArray = null;
                                }
                            }
                        }
                    });
                    return true;
                }else{
                    uploadMessageArray = filePathCallback;
                    if(uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(null);
                        uploadMessageArray = null;
                    }
                    return true;
                }
            }
        });


        // Decides per touch whether the refresh parent may intercept. At the top it leaves
        // interception unchanged. At the bottom, ACTION_DOWN blocks interception. ACTION_MOVE
        // re-allows it when the page is still at the top while dragging down, or at the bottom
        // while dragging up. ACTION_UP re-allows it at either edge and blocks it otherwise.
        // Mid-page nothing changes, and every path returns false, so the WebView always handles
        // the touch itself.
        webElement.toView(MWebView.class).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!refreshEnabled) return false;
                MWebView mSonWebView = webElement.toView(MWebView.class);
                if (mSonWebView.isScrollAtTop()){
                    finder.util().getLogger().debug(MWebView.class, "mWebView isScrollTop");
                    return false;
                }else if (mSonWebView.isScrollAtBottom()){
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        touchDownY = event.getY();
                        disallowInterceptTouchEvent(true);
                    }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                        if (event.getY() - touchDownY > 0){
                            if (mSonWebView.isScrollAtTop()){
                                setAllowRefresh(true);
                            }else{
                                return false;
                            }
                        }else if (event.getY() - touchDownY < 0){
                            if (mSonWebView.isScrollAtBottom()){
                                setAllowRefresh(true);
                            }else{
                                return false;
                            }
                        }else{
                            return false;
                        }
                    }else if (event.getAction() == MotionEvent.ACTION_UP){
                        if (mSonWebView.isScrollAtTop() || mSonWebView.isScrollAtBottom()){
                            setAllowRefresh(true);
                        }else{
                            setAllowRefresh(false);
                            return false;
                        }
                    }else{
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Orientation is forced back to portrait even when no custom view is shown; otherwise the
     * status bar is restored, the container removed, the state cleared and WebView told that the
     * custom view is hidden.
     */
    private void exitFullscreen() {
        finder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) finder.getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        finder.visible(View.VISIBLE);
    }

    /**
     * A second custom view while one is shown is declined by calling its hide callback at once.
     * Otherwise the view goes into a black container covering the decor view, in landscape with
     * the status bar hidden; customView and customViewCallback record what exitFullscreen later
     * undoes.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        finder.getActivity().getWindow().getDecorView();
        finder.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout decor = (FrameLayout) finder.getActivity().getWindow().getDecorView();
        fullscreenContainer = new MWebLayout.FullscreenContainer(finder.getActivity());
        fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    public boolean isProgressAnimEnabled() {
        return progressAnimEnabled;
    }

    /**
     * setFlags with mask FLAG_FULLSCREEN changes only that bit: 0 clears it and shows the status
     * bar, FLAG_FULLSCREEN sets it and hides the bar.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        finder.getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for fullscreen video; onTouchEvent returns true, so touches it receives are
     * consumed there rather than reaching views beneath it in the decor view.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

    }

    /**
     * Resets the bar to zero width before loading, so progress for the new page starts from empty.
     */
    public void loadUrl(String url) {
        progressElement.width(0);
        webElement.webLoadUrl(url);
    }

    /**
     * Empty hook for subclasses; called when progress reaches 100, before the finish listener
     * runs.
     */
    public void onPageLoaded() {

    }

    /**
     * Returns a filtered copy rotated by alpha degrees. An OutOfMemoryError returns the original
     * unrotated. When a new bitmap is created the original is recycled, so callers must not use
     * origin afterwards; if createBitmap returns the same instance, it is kept.
     */
    public Bitmap rotateBitmap(Bitmap origin, int alpha) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = null;
        try{
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        }catch(OutOfMemoryError e){

        }
        if (newBM == null) {
            return origin;
        }
        if (origin != newBM) {
            origin.recycle();
        }
        return newBM;
    }


    public UiElement getProgress() {
        return progressElement;
    }

    public UiElement getWebView() {
        return webElement;
    }

    /**
     * Inverts the flag: allowing refresh means letting the parent intercept touches.
     */
    public void setAllowRefresh(boolean enable) {
        disallowInterceptTouchEvent(!enable);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressListener){
        this.progressListener = progressListener;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener pullRefreshListener){
        this.pullRefreshListener = pullRefreshListener;
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener receivedTitleListener){
        this.receivedTitleListener = receivedTitleListener;
    }

    public void setOnSelectImageListener(OnSelectImageListener selectImageListener) {
        this.selectImageListener = selectImageListener;
    }

    public void setOnWindowListener(OnWindowListener windowListener){
        this.windowListener = windowListener;
    }

    /**
     * Disabling only blocks interception and makes the touch listener pass through. Enabling also
     * turns off load-more, sets a pinned time of 200 with pinned content, and installs a listener
     * that forwards refresh and load-more to pullRefreshListener; the listener is looked up when
     * each event fires, so it may be set later.
     */
    public void setRefreshEnable(boolean enable){
        refreshEnabled = enable;
        disallowInterceptTouchEvent(!enable);
        if (enable){
            setPullLoadEnable(false);
            setPinnedTime(200);
            setPinnedContent(true);
            setXRefreshViewListener(new com.andview.refreshview.XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh() {
                    if (pullRefreshListener!=null)
                        pullRefreshListener.onRefresh();
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    if (pullRefreshListener!=null)
                        pullRefreshListener.onLoadMore(isSilence);
                }
            });
        }
    }

    public interface OnProgressChangedListener{
        void onProgress(WebView view, int newProgress);
    }

    public interface OnLoadFinishListener{
        void onLoadFinish(UiElement browser);
    }

    public interface OnLoadListener{
        void onLoad(UiElement browser);
    }

    public interface OnPullRefreshListener{
        void onRefresh();
        void onLoadMore(boolean isSilence);
    }

    public interface OnReceivedTitleListener{
        void onTitleChanged(WebView view, String title);
    }

    /**
     * Drives the chooser flow: onReuqestPermission must call its listener with the grant result,
     * and onSelectImageListener gets the rotated bitmap and must reply through the given listener,
     * whose bitmap or null is sent to the page.
     */
    public interface OnSelectImageListener{
        void onSelectImageListener(Bitmap bitmap, OnImageSelectedListener selectedListener);
        void onReuqestPermission(OnPermissionResultListener permissionResultListener);
        // failStatus: -1 error, 1 chooser not confirmed, 2 image missing, 3 no listener
        void onReuqestFail(int failStatus);
    }

    public interface OnPermissionResultListener{
        void onResult(boolean result);
    }

    public interface OnImageSelectedListener{
        void onImageSelected(Bitmap bitmap);
    }

    /**
     * Notification only; MWebLayout does not use the value returned by onCreateWindow2.
     */
    public interface OnWindowListener{
        void onCloseWindow2(WebView window);
        boolean onCreateWindow2(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    }

}
