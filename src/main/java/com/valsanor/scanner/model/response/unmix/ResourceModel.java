/*
 * Adds a downloadable file to the article model, linking each item to a locally stored download
 * record keyed by its id. File URL, size and price come from the extend object, and the file
 * extension decides whether it counts as an Excel template.
 */
package com.valsanor.scanner.model.response.unmix;

import com.valsanor.scanner.model.realm.DownloadResourceModel;

import app.api.ApiPaths;

import max.main.AppContext;

public class ResourceModel extends ArticleModel {
    public ResourceModel(AppContext max) {
        super(max);
    }

    public DownloadResourceModel getDownloadModel(){
        return getDownloadModel(true);
    }

    /**
     * Creates and stores a record when none exists for the id. When updateUrl is set and the file
     * URL is non-null, that URL is saved to the record, so the no-arg call always refreshes the
     * URL.
     */
    public DownloadResourceModel getDownloadModel(boolean updateUrl){
        DownloadResourceModel downloadResourceModel = DownloadResourceModel.get(getId());
        if (downloadResourceModel == null){
            downloadResourceModel = new DownloadResourceModel();
            downloadResourceModel.setId(getId());

            String ext = getFileUrl();
            if (ext != null){
                downloadResourceModel.setUrl(ext);
            }
            DownloadResourceModel.add(downloadResourceModel);
        }
        if (updateUrl){
            if (getFileUrl() != null){
                downloadResourceModel.saveUrl(getFileUrl());
            }
        }

        return downloadResourceModel;
    }

    public String getFileUrl(){
        if (getExtend() != null){
            String file = getExtend().getFile();
            return file;
        }
        return null;
    }

    public int getConsumeCoin(){
        return getExtend().getConsumeCoin();
    }

    public int getVipConsumeCoin(){
        return getExtend().getVipConsumeCoin();
    }

    public String getFileSize(){
        if (getExtend() != null) {
            return getExtend().getFilesize();
        }
        return "";
    }

    /**
     * True when extend's file URL is empty; requires extend to be non-null.
     */
    public boolean isNeedConsumeResource(){
        return max().util().getStringHelper().isEmpty(getExtend().getFile());
    }

    /**
     * Uses the text after the last dot, upper-cased, e.g. "a/report.xlsx" gives "XLSX", which is
     * looked up in EXCEL_EXTENSIONS. A name with no dot is checked whole, and "..." splits to
     * nothing, so it returns false.
     */
    public boolean isExcelTemplate(){
        if (getExtend() != null){
            String file = getExtend().getFile();
            if (file != null){
                String[] split = file.split("\\.");
                if (split.length > 0){
                    String ext = split[split.length - 1].toUpperCase();
                    return ApiPaths.EXCEL_EXTENSIONS.contains(ext);
                }
            }
        }
        return false;
    }
}
