/*
 * Shows the pages of a scanned document and keeps, for each item, an original bitmap and a shown
 * bitmap that is later saved. For each bound row, the page is decoded from the item's URI on the
 * task executor. That bitmap is then handled according to showType: 0 shows it directly, while 1
 * and 2 start a second task running a sharpen, blend and tone-curve chain (2 adds monochrome) and
 * record both bitmaps on the item. The image view's tag holds the current item, so a late result
 * is drawn only if the row still shows that item. saveShowImages writes every item's shown bitmap
 * into a cache folder.
 */
package com.valsanor.scanner.app.adapter.main;

import android.graphics.Bitmap;
import android.view.View;

import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import imagefilter.BitmapInputFilter;
import imagefilter.BlendFilter;
import imagefilter.FilterGroup;
import imagefilter.MonochromeFilter;
import imagefilter.SharpenFilter;
import imagefilter.ToneCurveFilter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.util.TaskExecutor;

import documentmodel.DocumentItemModel;

public class ScannerDocumentItemAdapterAdapter extends BaseRecyclerAdapter<ScannerDocumentItemAdapterAdapter.ScannerDocumentItemAdapterViewHolder, DocumentItemModel> {

    /**
     * Render mode, read when each decode finishes rather than when onBind runs. The default of 1
     * gives filtered pages.
     */
    int showType = 1;

    public ScannerDocumentItemAdapterAdapter(AppContext appContext) {
        super(appContext);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_scanner_document_item;
    }

    @Override
    public void onBind(ScannerDocumentItemAdapterViewHolder holder, int position, final DocumentItemModel item) {
        // Tags the view with its current item; rebinding a recycled view replaces the tag, which
        // lets the callbacks tell that the row now shows another page.
        holder.iv_img.toView().setTag(item);

        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {
                return appContext.uriToBitmap(item.getUri());
            }

            @Override
            public void onFinish(Object o) {
                Bitmap orignBitmap = (Bitmap) o;

                if(showType == 0){
                    // Draws only if the row was not rebound while decoding, but the item's bitmaps
                    // are stored either way.
                    if(holder.iv_img.toView().getTag() == item){
                        type0(holder.iv_img, orignBitmap);
                    }
                    item.setOriginBitmap(orignBitmap);
                    item.setShowBitmap(orignBitmap);
                }

                if(showType == 1){
                    // In modes 1 and 2 the item is updated only by the filter task, with this
                    // page's bitmaps.
                    type1(holder.iv_img, orignBitmap, item);
                }

                if(showType == 2){
                    type2(holder.iv_img, orignBitmap, item);
                }

            }
        });
    }

    /**
     * Runs on the calling thread and returns only the files the image processor reports as saved,
     * in data-source order. For example, if dirCache() returns "/c/" and a file name is "p1.jpg",
     * the path is "/c/scanner_document_cache/p1.jpg".
     */
    public List<File> saveShowImages(){
        List<File> files = new ArrayList<>();
        for(DocumentItemModel item : getDataSource()){
            try {
                // A failed or interrupted 50 ms pause is ignored and the item is still saved.
                Thread.sleep(50);
            }catch (Exception ignored){}

            String file_basename = item.getFileName();
            String file_dir = appContext.dirCache() + "scanner_document_cache";

            String qrcode_image_path = file_dir +"/" +file_basename;
            if ( appContext.util().getImageProcessor().save(item.getShowBitmap(),file_dir, file_basename)) {
                files.add(new File(qrcode_image_path));
            }
        }
        return files;
    }

    /**
     * Only decodes that finish after this call see the new mode.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    void type0(final Element imageView, Bitmap orignBitmap){
        imageView.image(orignBitmap);
    }

    /**
     * Same chain as the filter adapter's type1, but applied to this page's own decoded bitmap.
     */
    void type1(final Element imageView, Bitmap orignBitmap, DocumentItemModel item){
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {

                FilterGroup filterGroup = new FilterGroup();
                SharpenFilter sharpFilter = new SharpenFilter();
                sharpFilter.setSharpness(10f);
                filterGroup.addFilter(sharpFilter);

                GPUImage gpuImage = new GPUImage(appContext.getContext());
                gpuImage.setImage(orignBitmap);
                gpuImage.setFilter(filterGroup);
                gpuImage.requestRender();
                Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied();

                sharpFilter.setSharpness(0f);
                gpuImage.requestRender();

                FilterGroup m_filterGroup = filterGroup;
                BitmapInputFilter activeFilter = new BlendFilter();
                activeFilter.setBitmap(filteredBitmap);

                m_filterGroup.addFilter(activeFilter);
                filterGroup = m_filterGroup;

                ToneCurveFilter curveFilter = new ToneCurveFilter();
                try {
                    InputStream acvraw = appContext.getContext().getResources().getAssets().open("test.acv");
                    curveFilter.loadCurve(acvraw);
                    acvraw.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                filterGroup.addFilter(curveFilter);

                gpuImage.requestRender();

                Bitmap result = gpuImage.getBitmapWithFilterApplied();
                return result;
            }

            @Override
            public void onFinish(Object o) {
                // Drawn only if the view is still tagged with this item. The origin and shown
                // bitmaps are stored regardless, so saveShowImages gets the filtered page even for
                // rows scrolled away.
                if(o instanceof Bitmap && imageView.toView().getTag() == item){
                    imageView.image((Bitmap)o);
                }
                item.setOriginBitmap(orignBitmap);
                item.setShowBitmap((Bitmap) o);
            }
        });
    }

    /**
     * Adds MonochromeFilter after the blend, so in mode 2 the stored and saved page is the
     * monochrome render.
     */
    void type2(final Element imageView, Bitmap orignBitmap, DocumentItemModel item){
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {

                FilterGroup filterGroup = new FilterGroup();
                SharpenFilter sharpFilter = new SharpenFilter();
                sharpFilter.setSharpness(10f);
                filterGroup.addFilter(sharpFilter);

                GPUImage gpuImage = new GPUImage(appContext.getContext());
                gpuImage.setImage(orignBitmap);
                gpuImage.setFilter(filterGroup);
                gpuImage.requestRender();
                Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied();

                sharpFilter.setSharpness(0f);
                gpuImage.requestRender();

                FilterGroup m_filterGroup = filterGroup;
                BitmapInputFilter activeFilter = new BlendFilter();
                activeFilter.setBitmap(filteredBitmap);

                m_filterGroup.addFilter(activeFilter);
                m_filterGroup.addFilter(new MonochromeFilter());
                filterGroup = m_filterGroup;

                ToneCurveFilter curveFilter = new ToneCurveFilter();
                try {
                    InputStream acvraw = appContext.getContext().getResources().getAssets().open("test.acv");
                    curveFilter.loadCurve(acvraw);
                    acvraw.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                filterGroup.addFilter(curveFilter);

                gpuImage.requestRender();

                Bitmap result = gpuImage.getBitmapWithFilterApplied();
                return result;
            }

            @Override
            public void onFinish(Object o) {
                if(o instanceof Bitmap && imageView.toView().getTag() == item){
                    imageView.image((Bitmap)o);
                }
                item.setOriginBitmap(orignBitmap);
                item.setShowBitmap((Bitmap) o);
            }
        });
    }

    /**
     * iv_img carries the item tag that the callbacks compare against; ll_main takes clicks.
     */
    public static class ScannerDocumentItemAdapterViewHolder extends ItemViewHolder {
        Element ll_main;
        Element iv_img;

        public ScannerDocumentItemAdapterViewHolder(UiElement parent) {
            super(parent);
        }

        @Override
        protected View getClickView() {
            return ll_main.toView();
        }
    }
}
