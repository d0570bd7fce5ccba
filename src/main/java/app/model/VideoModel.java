/*
 * Describes one video mapped from JSON: its id, name, description, image, URL and time span. It
 * adds a selection flag that callers set locally, and reads the video as locked when its URL is
 * empty.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import max.main.ComponentFactory;
import base.BaseModel;

public class VideoModel extends BaseModel {
    @Mappable
    @JsonKey("id")
    String id;

    @Mappable
    @JsonKey("name")
    String name;

    /**
     * The JSON key is "descript", but the getter names it description.
     */
    @Mappable
    @JsonKey("descript")
    String description;

    @Mappable
    @JsonKey("video_img")
    String videoImg;

    @Mappable
    @JsonKey("video_url")
    String videoUrl;

    @Mappable
    @JsonKey("time_span")
    int timeSpan;

    /**
     * Not annotated, so mapping never fills it; it starts false and changes only through
     * setSelected.
     */
    boolean selected;

    public String getDescription() {
        return description;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * A video without a URL is locked.
     */
    public boolean isVideoLocked() {
        // Relies on the shared string helper to decide emptiness, so what counts as empty is
        // whatever that helper reports.
        return ComponentFactory.getInstance().getStringHelper().isEmpty(getVideoUrl());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideoImage() {
        return videoImg;
    }

    protected VideoModel() {
        super(null);
    }
}
