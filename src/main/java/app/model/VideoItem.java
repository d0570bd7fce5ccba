/*
 * A video article: an ArticleModel plus a video address and an unlock flag, both filled through
 * the @Mappable/@JsonKey mapping from video_url and is_unlocked. The cover image and coin price
 * come from the inherited extend block, and each getter has a fallback for when that block or its
 * value is missing.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import com.valsanor.scanner.model.response.unmix.ArticleModel;
import max.main.AppContext;

/**
 * A tip video: an article with a video address, its cover and price in the article's extend
 * block, and whether this user may already watch it.
 */
public class VideoItem extends ArticleModel {

    @Mappable
    @JsonKey("video_url")
    String videoUrl;

    @Mappable
    @JsonKey("is_unlocked")
    boolean unlocked;

    public VideoItem(AppContext max) {
        super(max);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The extend block's video_image, else the article image.
     */
    public String getVideoImage() {
        if (getExtend() != null && getExtend().getVideoImage() != null) {
            return getExtend().getVideoImage();
        }
        return getImage();
    }

    public int getConsumeCoin() {
        // With no extend block the price is 0, so a caller cannot tell an absent price from a free
        // video.
        return getExtend() == null ? 0 : getExtend().getConsumeCoin();
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
