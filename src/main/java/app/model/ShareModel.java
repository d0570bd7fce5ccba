/*
 * Holds share content mapped from JSON: image, title, description and URL, plus a click count, a
 * step image and a finish flag. Every field is read-only after mapping.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class ShareModel extends BaseModel {
    @Mappable
    @JsonKey("share_image")
    String shareImage;

    @Mappable
    @JsonKey("share_title")
    String shareTitle;

    @Mappable
    @JsonKey("share_description")
    String shareDescription;

    @Mappable
    @JsonKey("share_url")
    String shareUrl;

    @Mappable
    @JsonKey("share_click")
    int shareClick;

    @Mappable
    @JsonKey("step_image")
    String stepImage;

    /**
     * Mapped directly as a boolean, unlike the "1"-string flags in AppConfigModel.
     */
    @Mappable
    @JsonKey("finish")
    boolean finish;

    public int getShareClick() {
        return shareClick;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStepImage() {
        return stepImage;
    }

    public boolean isFinish() {
        return finish;
    }

    protected ShareModel() {
        super(null);
    }
}
