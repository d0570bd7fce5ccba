/*
 * Request body for adding a bookmark. The setters fill three @Mappable fields, and toPostData
 * returns the map that BaseModel.toMap builds from them.
 */
package app.request;

import java.util.Map;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * A bookmark to add (BOOKMARK_ADD).
 */
public class BookmarkRequest extends BaseModel {

    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("url")
    String url;

    @Mappable
    @JsonKey("description")
    String description;

    public BookmarkRequest(AppContext max) {
        super(max);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> toPostData() {
        // The map reflects the fields as they are at call time, so set name, url and description
        // first; any field left unset keeps its null.
        return toMap();
    }
}
