/*
 * Holds one storage entry's name and raw count, and exposes the count only as text produced by
 * FileUtils.formatSize.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import app.files.FileUtils;
import base.BaseModel;

public class StorageItemModel extends BaseModel {
    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("num")
    long num;

    /**
     * The raw num has no getter; callers only ever see the formatted text.
     */
    public String getSizeText() {
        return FileUtils.formatSize(num);
    }


    public String getName() {
        return name;
    }

    protected StorageItemModel() {
        super(null);
    }
}
