/*
 * Holds a file's URL and file name, mapped from the JSON keys "url" and "filename".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class FileUrlModel extends BaseModel {
    @Mappable
    @JsonKey("url")
    String url;

    @Mappable
    @JsonKey("filename")
    String filename;

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    protected FileUrlModel() {
        super(null);
    }
}
