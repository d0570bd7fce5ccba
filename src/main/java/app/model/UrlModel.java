/*
 * Holds a single URL mapped from the JSON key "url".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class UrlModel extends BaseModel {
    @Mappable
    @JsonKey("url")
    String url;

    public String getUrl() {
        return url;
    }


    protected UrlModel() {
        super(null);
    }
}
