/*
 * Lets the user crop one image given by a Uri and returns the cropped image to the caller as a
 * Uri. A caller opens the screen, optionally with a CropPictureBuilder that travels in the intent
 * as a Parcelable. onInit copies the builder's settings onto the MCropPictureView, loads the
 * source bitmap through the task executor, and wires the rotate, restore and save controls. Saving
 * crops the bitmap, picks JPEG or PNG, writes it through bitmapToUri and finishes with either
 * RESULT_OK plus the Uri extra or RESULT_ERROR. The close icon and the back key both finish with
 * result 0.
 */
package com.valsanor.scanner.app.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;
import com.valsanor.scanner.app.activity.base.BaseFeatureActivity;

import app.callback.ResultCallback;
import max.main.AppContext;
import max.main.UiElement;
import max.main.android.widget.MCropPictureView;
import app.result.Response;
import app.util.TaskExecutor;

public class CropPictureActivity extends BaseFeatureActivity {
    /**
     * Extra key under which save stores the cropped image's Uri; getResultImageUri reads it back.
     */
    public static final String CROP_PICTURE_EXTRA_RESULT_IMAGE_URI = "CROP_PICTURE_EXTRA_RESULT_IMAGE_URI";
    /**
     * Request code passed to startActivityResult by both open overloads.
     */
    public static final int REQUEST_CODE = 378;
    /**
     * Result code set when saving yields no Uri.
     */
    public static final int RESULT_ERROR = 377;
    Element crop;
    Element save;
    Element ll_rotate_left;
    Element ll_rotate_right;
    Element ll_restore;

    /**
     * Output options copied from the builder in onInit; without a builder they keep the Java
     * defaults false, false and null.
     */
    boolean mOutputOriginalSize;
    boolean mOutputFill;
    String mOutputFormat;

    /**
     * Starts the screen with only the source Uri: no storage permission request and no builder, so
     * the crop view keeps its own settings and the output format falls back to the crop mode.
     */
    public static void open(Uri uri) {
        Intent intent = new Intent(curr_max.getContext(), CropPictureActivity.class);
        intent.putExtra("bitmap", uri);
        curr_max.startActivityResult(intent, REQUEST_CODE);
    }

    /**
     * Returns null when the intent is null or carries no result Uri, such as after a cancel where
     * the result intent is null.
     */
    public static Uri getResultImageUri(Intent intent) {
        Uri uri = intent != null ? (Uri) intent.getParcelableExtra(CROP_PICTURE_EXTRA_RESULT_IMAGE_URI) : null;
        return uri;
    }

    /**
     * Asks the current BaseFeatureActivity for storage permission first. Only on success is the
     * screen started with both the Uri and the builder; otherwise the user is sent to enable the
     * permission. The launch happens whenever the callback's response arrives.
     */
    public static void open(Uri uri, CropPictureBuilder cropBuilder) {
        AppContext appContext = curr_max;
        BaseFeatureActivity baseFeatureActivity =
                appContext.getActivity(BaseFeatureActivity.class);
        baseFeatureActivity.gainStoragePermissions(
                "为了裁剪图片，需要允许访问管理所有文件权限！",
                new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if (response.isSuccess()) {
                            Intent intent = new Intent(
                                    curr_max.getContext(), CropPictureActivity.class);
                            intent.putExtra("bitmap", uri);
                            // The builder rides in the intent as a Parcelable, so its
                            // writeToParcel and Parcel constructor decide which settings survive
                            // the trip.
                            intent.putExtra("builder", cropBuilder);
                            appContext.startActivityResult(intent, REQUEST_CODE);
                        } else {
                            baseFeatureActivity.confirmEnableStoragePermission();
                        }
                    }
                });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_crop_picture;
    }

    @Override
    protected void onInit() {
        showNavBar("图片裁剪", true);
        getNavBar().setRightIconClickListener(new UiElement.ClickListener() {
            @Override
            public void onClick(UiElement element) {
                // 0 is Activity.RESULT_CANCELED, so the caller gets no result Uri.
                setResult(0, null);
                finish();
            }
        });
        Uri uriBitmap = getIntent().getParcelableExtra("bitmap");
        // This is null when open(Uri) was used, and the instanceof test below is then false.
        Parcelable cropBuilder = (Parcelable) getIntent().getParcelableExtra("builder");
        if (cropBuilder instanceof CropPictureBuilder) {
            CropPictureBuilder builder = (CropPictureBuilder) cropBuilder;
            crop.toView(MCropPictureView.class).setCropHeight(builder.getCropHeight());
            crop.toView(MCropPictureView.class).setCropWidth(builder.getCropWidth());
            crop.toView(MCropPictureView.class).setRectangle(builder.isRectangle());
            crop.toView(MCropPictureView.class).setScale(builder.isScale());
            crop.toView(MCropPictureView.class).setShowMagnifyingGlass(builder
            .isShowMagnifyingGlass());
            crop.toView(MCropPictureView.class).setAspectRatioX(builder.getAspectRatioX());
            crop.toView(MCropPictureView.class) .setAspectRatioY(builder.getAspectRatioY());
            crop.toView(MCropPictureView.class)
            .setDefaultCropPoints(builder.getDefaultCropPoints());
            // mOutputFormat can still be null here if the caller never set it; save then chooses
            // the format by crop mode.
            mOutputFormat = builder.getOutputFormat();
            mOutputOriginalSize = builder.isOutputOriginalSize();
            mOutputFill = builder.isOutputFill();
        }
        // The loading overlay stays up until onFinish, which receives the bitmap returned by run.
        appContext.openLoading();
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public void onFinish(Object result) {
                appContext.closeLoading();
                if (result != null) {
                    crop.toView(MCropPictureView.class).setBitmap((Bitmap) result);
                } else {
                    // When uriToBitmap returns null there is nothing to crop, so the screen closes
                    // without calling setResult.
                    finish();
                }
            }

            @Override
            public Object run() {
                return appContext.uriToBitmap(uriBitmap);
            }
        });
        // The left control passes 0 and the right one passes 1 to rotate; restore calls the view's
        // reset.
        ll_rotate_left.click((elem) -> {
            crop.toView(MCropPictureView.class).rotate(0);
        });
        ll_restore.click((elem) -> {
            crop.toView(MCropPictureView.class).reset();
        });
        ll_rotate_right.click((it) -> {
            crop.toView(MCropPictureView.class).rotate(1);
        });
        // Crops with the builder's size and fill flags, compresses the result, and always
        // finishes; the result code tells the caller whether a Uri exists.
        save.click((elem) -> {
            appContext.openLoading();
            appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
                @Override
                public void onFinish(Object result) {
                    appContext.closeLoading();
                    if (result != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(CROP_PICTURE_EXTRA_RESULT_IMAGE_URI, (Uri) result);
                        // -1 is Activity.RESULT_OK.
                        setResult(-1, resultIntent);
                    } else {
                        setResult(RESULT_ERROR, null);
                    }
                    finish();
                }

                @Override
                public Object run() {
                    Bitmap b =
                            crop.toView(MCropPictureView.class).cropBitmap(mOutputOriginalSize,
                            mOutputFill);
                    Bitmap.CompressFormat format = null;
                    // without an explicit output format, the crop mode decides
                    if (mOutputFormat == null) {
                        if (crop.toView(MCropPictureView.class).isRectangleMode()) {
                            format = Bitmap.CompressFormat.JPEG;
                        } else {
                            format = Bitmap.CompressFormat.PNG;
                        }
                    } else if (!mOutputFormat.equals(CropPictureBuilder.OutPutFormatPNG)) {
                        format = Bitmap.CompressFormat.JPEG;
                    } else {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    // A null return from bitmapToUri leads onFinish to set RESULT_ERROR.
                    return appContext.bitmapToUri(b, format);
                }
            });
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press finishes with result 0 here, but super.onKeyDown still runs afterward
        // with the same event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(0, null);
            finish();
        }
        boolean result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Parcelable bundle of crop settings, filled through chained setters and launched with start.
     */
    public static class CropPictureBuilder implements Parcelable {
        boolean mScale;
        boolean mRectangle;
        float mCropWidth;
        float mCropHeight;
        boolean mShowMagnifyingGlass;
        int mAspectRatioX;
        int mAspectRatioY;
        Point[] mDefaultCropPoints;
        /**
         * save compares only against OutPutFormatPNG; OutPutFormatJPG, like any other non-null
         * value, ends in JPEG.
         */
        public static final String OutPutFormatPNG = "png";
        public static final String OutPutFormatJPG = "jpg";
        String mOutputFormat;
        boolean mOutputOriginalSize;
        boolean mOutputFill;

        public static CropPictureBuilder create() {
            return new CropPictureBuilder();
        }

        public CropPictureBuilder() {
            init();
        }

        /**
         * Defaults are scaling and rectangle mode on, crop size and aspect ratio zero, and the
         * magnifier and both output flags off; mOutputFormat and mDefaultCropPoints stay null.
         */
        void init() {
            mScale = true;
            mRectangle = true;
            mCropWidth = 0.0F;
            mCropHeight = 0;
            mShowMagnifyingGlass = false;
            mAspectRatioX = 0;
            mAspectRatioY = 0;
            mOutputOriginalSize = false;
            mOutputFill = false;
        }

        public CropPictureBuilder setScale(boolean scale) {
            this.mScale = scale;
            return this;
        }

        public CropPictureBuilder setRectangle(boolean rectangle) {
            mRectangle = rectangle;
            return this;
        }

        public CropPictureBuilder setCropWidth(float cropWidth) {
            this.mCropWidth = cropWidth;
            return this;
        }

        public CropPictureBuilder setCropHeight(float cropHeight) {
            this.mCropHeight = cropHeight;
            return this;
        }

        public CropPictureBuilder setShowMagnifyingGlass(boolean showMagnifyingGlass) {
            this.mShowMagnifyingGlass = showMagnifyingGlass;
            return this;
        }

        public CropPictureBuilder setAspectRatioX(int aspectRatioX) {
            this.mAspectRatioX = aspectRatioX;
            return this;
        }

        public CropPictureBuilder setAspectRatioY(int aspectRatioY) {
            this.mAspectRatioY = aspectRatioY;
            return this;
        }

        public CropPictureBuilder setDefaultCropPoints(Point[] defaultCropPoints) {
            this.mDefaultCropPoints = defaultCropPoints;
            return this;
        }

        public CropPictureBuilder setOutputFormat(String mOutputFormat) {
            this.mOutputFormat = mOutputFormat;
            return this;
        }

        public CropPictureBuilder setOutputOriginalSize(boolean outputOriginalSize) {
            this.mOutputOriginalSize = outputOriginalSize;
            return this;
        }

        public CropPictureBuilder setOutputFill(boolean outputFill) {
            this.mOutputFill = outputFill;
            return this;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later value. A null point array is written as length -1 and read
         * back as null.
         */
        protected CropPictureBuilder(Parcel in) {
            this.mScale = in.readByte() != 0;
            this.mRectangle = in.readByte() != 0;
            this.mCropWidth = in.readFloat();
            this.mCropHeight = in.readFloat();
            this.mShowMagnifyingGlass = in.readByte() != 0;
            this.mOutputFormat = in.readString();
            this.mAspectRatioX = in.readInt();
            this.mAspectRatioY = in.readInt();
            this.mOutputOriginalSize = in.readByte() != 0;
            this.mOutputFill = in.readByte() != 0;
            this.mDefaultCropPoints = (Point[]) in.createTypedArray(Point.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans travel as single bytes, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte((byte) (this.mScale ? 1 : 0));
            dest.writeByte((byte) (this.mRectangle ? 1 : 0));
            dest.writeFloat(this.mCropWidth);
            dest.writeFloat(this.mCropHeight);
            dest.writeByte((byte) (this.mShowMagnifyingGlass ? 1 : 0));
            dest.writeString(this.mOutputFormat);
            dest.writeInt(this.mAspectRatioX);
            dest.writeInt(this.mAspectRatioY);
            dest.writeByte((byte) (this.mOutputOriginalSize ? 1 : 0));
            dest.writeByte((byte) (this.mOutputFill ? 1 : 0));
            dest.writeTypedArray(this.mDefaultCropPoints, flags);
        }

        public boolean isRectangle() {
            return mRectangle;
        }

        public boolean isScale() {
            return mScale;
        }

        public float getCropWidth() {
            return mCropWidth;
        }

        public float getCropHeight() {
            return mCropHeight;
        }

        public boolean isShowMagnifyingGlass() {
            return mShowMagnifyingGlass;
        }

        public int getAspectRatioX() {
            return mAspectRatioX;
        }

        public int getAspectRatioY() {
            return mAspectRatioY;
        }

        public Point[] getDefaultCropPoints() {
            return mDefaultCropPoints;
        }

        public String getOutputFormat() {
            return mOutputFormat;
        }

        public boolean isOutputOriginalSize() {
            return mOutputOriginalSize;
        }

        public boolean isOutputFill() {
            return mOutputFill;
        }

        /**
         * Goes through open(Uri, builder), so the storage permission request applies.
         */
        public void start(Uri uri) {
            CropPictureActivity.open(uri, this);
        }

        /**
         * Rebuilds the builder from the intent extras when onInit reads the "builder" extra.
         */
        public static final Parcelable.Creator<CropPictureBuilder> CREATOR =
                new Parcelable.Creator<CropPictureBuilder>() {
                    @Override
                    public CropPictureBuilder createFromParcel(Parcel in) {
                        return new CropPictureBuilder(in);
                    }

                    @Override
                    public CropPictureBuilder[] newArray(int size) {
                        return new CropPictureBuilder[size];
                    }
                };
    }
}
