/*
 * Groups videos under an id and name, with the "items" array mapped into a list of VideoModel.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

import java.util.List;

/**
 * Ids are strings here, unlike CategoryModel's integer id.
 */
public class VideoGroupModel extends BaseModel {
    @Mappable
    @JsonKey("id")
    String id;

    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("items")
    List<VideoModel> items;

    /**
     * Returns the mapped list itself, so changes a caller makes, such as toggling selection, show
     * up in the group.
     */
    public List<VideoModel> getItems() {
        return items;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected VideoGroupModel() {
        super(null);
    }
}
