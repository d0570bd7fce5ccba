/*
 * Holds a category's integer id and name, mapped from the JSON keys "id" and "name".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class CategoryModel extends BaseModel {
    @Mappable
    @JsonKey("id")
    int id;

    @Mappable
    @JsonKey("name")
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected CategoryModel() {
        super(null);
    }
}
