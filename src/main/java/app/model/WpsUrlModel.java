/*
 * Holds a single URL mapped from the JSON key "wpsurl".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class WpsUrlModel extends BaseModel {
    @Mappable
    @JsonKey("wpsurl")
    String wpsUrl;

    public String getWpsUrl() {
        return wpsUrl;
    }

    protected WpsUrlModel() {
        super(null);
    }
}
