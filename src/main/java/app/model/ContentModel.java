/*
 * Holds a single content string mapped from the JSON key "content".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class ContentModel extends BaseModel {
    @Mappable
    @JsonKey("content")
    String content;

    public String getContent() {
        return content;
    }

    protected ContentModel() {
        super(null);
    }
}
