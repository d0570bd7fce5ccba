/*
 * Holds the single boolean flag mapped from the JSON key "free".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class FreeFlagModel extends BaseModel {
    @Mappable
    @JsonKey("free")
    boolean free;

    public boolean isFree() {
        return free;
    }


    protected FreeFlagModel() {
        super(null);
    }
}
