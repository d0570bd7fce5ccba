/*
 * Holds a string id mapped from the JSON key "id".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class IdModel extends BaseModel {
    @Mappable
    @JsonKey("id")
    String id;

    public String getId() {
        return id;
    }

    protected IdModel() {
        super(null);
    }
}
