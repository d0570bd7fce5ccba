/*
 * Holds the URL, image and title of one banner, mapped from JSON keys through the field
 * annotations.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class BannerModel extends BaseModel {
    @Mappable
    @JsonKey("url")
    String url;

    @Mappable
    @JsonKey("image")
    String image;

    @Mappable
    @JsonKey("title")
    String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    protected BannerModel() {
        super(null);
    }
}
