/*
 * Shows one preview per filter option, each rendered from the single bitmap given to the
 * constructor, with a name label and a selection highlight. onBind picks the rendering from the
 * item's type: 0 shows the bitmap as it is, while 1 and 2 build a GPUImage filter chain on the
 * task executor and set the image when that task finishes. selected clears every item's flag,
 * flags one position and rebinds all rows, and onBind turns each row's flag into a stroke colour
 * and a check mark.
 */
package com.valsanor.scanner.app.adapter.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;

import com.lihang.ShadowLayout;
import com.valsanor.scanner.R;
import com.valsanor.scanner.app.Element;

import imagefilter.BitmapInputFilter;
import imagefilter.BlendFilter;
import imagefilter.FilterGroup;
import imagefilter.MonochromeFilter;
import imagefilter.SharpenFilter;
import imagefilter.ToneCurveFilter;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import max.main.AppContext;
import max.main.UiElement;
import max.main.android.opt.BaseRecyclerAdapter;

import app.util.TaskExecutor;

import documentmodel.DocumentFilterModel;

public class ScannerDocumentFilterAdapter extends BaseRecyclerAdapter<ScannerDocumentFilterAdapter.ScannerDocumentFilterViewHolder, DocumentFilterModel> {

    /**
     * Source image for every preview; the executor tasks of types 1 and 2 read it off the UI
     * thread.
     */
    Bitmap mBitmap;

    public ScannerDocumentFilterAdapter(AppContext appContext, Bitmap bitmap) {
        super(appContext);
        this.mBitmap = bitmap;
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_scanner_document_filter;
    }

    /**
     * Clearing all flags before setting one leaves exactly one item selected, for example tapping
     * position 2 after position 0. Every row is then rebound because the previously selected
     * position is not tracked.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void selected(int position){
        for(DocumentFilterModel item : getDataSource()){
            item.setSelected(false);
        }
        DocumentFilterModel item = getData(position);
        item.setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public void onBind(ScannerDocumentFilterViewHolder holder, int position,  final DocumentFilterModel item) {
        holder.tv_name.text(item.getName());

        // Types other than 0, 1 and 2 leave iv_img as it is. For types 1 and 2 the image appears
        // only when the background task completes.
        if(item.getType() == 0){
           type0(holder.iv_img);
        }
        if(item.getType() == 1){
            type1(holder.iv_img);
        }
        if(item.getType() == 2){
            type2(holder.iv_img);
        }

        // Both branches set the stroke colour and the check visibility, so a recycled row never
        // keeps the highlight of the item it showed before.
        if(item.isSelected()){
            ShadowLayout rl = holder.ll_main.toView(ShadowLayout.class);
            rl.setStrokeColor(appContext.colorResId(R.color.colorFilterSelected));
            holder.rl_selected.visible(View.VISIBLE);
        }else{
            ShadowLayout rl = holder.ll_main.toView(ShadowLayout.class);
            rl.setStrokeColor(appContext.colorResId(R.color.white));
            holder.rl_selected.visible(View.GONE);
        }

    }

    void type0(final Element imageView){
        imageView.image(mBitmap);
    }

    /**
     * Builds and renders the filter chain on the executor; onFinish receives whatever run
     * returned.
     */
    void type1(final Element imageView){
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {

                FilterGroup filterGroup = new FilterGroup();
                SharpenFilter sharpFilter = new SharpenFilter();
                // First pass: sharpen at strength 10 and capture that output. The captured bitmap
                // becomes the blend input below.
                sharpFilter.setSharpness(10f);
                filterGroup.addFilter(sharpFilter);

                GPUImage gpuImage = new GPUImage(appContext.getContext());
                gpuImage.setImage(mBitmap);
                gpuImage.setFilter(filterGroup);
                gpuImage.requestRender();
                Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied();

                // Sharpness drops to 0 so the group's first filter no longer alters the base
                // image. The same FilterGroup instance is then extended and rendered again.
                sharpFilter.setSharpness(0f);
                gpuImage.requestRender();

                // m_filterGroup is the same object as filterGroup, so the additions below go into
                // the group already set on gpuImage.
                FilterGroup m_filterGroup = filterGroup;
                BitmapInputFilter activeFilter = new BlendFilter();
                activeFilter.setBitmap(filteredBitmap);

                m_filterGroup.addFilter(activeFilter);
                filterGroup = m_filterGroup;

                // The curve is read from the asset test.acv. If opening or loading it throws, the
                // exception is printed and the curve filter is still added without a loaded curve.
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

                // Final render order: sharpen at 0, blend with the sharpened capture, then the
                // tone curve.
                Bitmap result = gpuImage.getBitmapWithFilterApplied();
                return result;
            }

            @Override
            public void onFinish(Object o) {
                // A null result fails the instanceof test and leaves the image unchanged.
                if(o instanceof Bitmap){
                    imageView.image((Bitmap)o);
                }
            }
        });
    }

    /**
     * Same pipeline as type1, with a MonochromeFilter inserted after the blend and before the tone
     * curve, so the curve acts on the monochrome output.
     */
    void type2(final Element imageView){
        appContext.util().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {

                FilterGroup filterGroup = new FilterGroup();
                SharpenFilter sharpFilter = new SharpenFilter();
                sharpFilter.setSharpness(10f);
                filterGroup.addFilter(sharpFilter);

                GPUImage gpuImage = new GPUImage(appContext.getContext());
                gpuImage.setImage(mBitmap);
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
                if(o instanceof Bitmap){
                    imageView.image((Bitmap)o);
                }
            }
        });
    }

    /**
     * The MBinder class fills these fields by layout id. ll_main is the ShadowLayout that carries
     * the selection stroke and also takes clicks.
     */
    public static class ScannerDocumentFilterViewHolder extends ItemViewHolder {
        Element ll_main;
        Element iv_img;
        Element tv_name;
        Element rl_selected;

        public ScannerDocumentFilterViewHolder(UiElement parent){
            super(parent);
        }

        @Override
        protected View getClickView() {
            return ll_main.toView();
        }

    }



}
