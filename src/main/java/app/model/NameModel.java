/*
 * Holds a name mapped from the JSON key "name".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class NameModel extends BaseModel {
    @Mappable
    @JsonKey("name")
    String name;

    public String getName() {
        return name;
    }

    protected NameModel() {
        super(null);
    }
}
