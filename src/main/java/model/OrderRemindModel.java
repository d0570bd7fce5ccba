/*
 * Maps three JSON keys onto fields through @Mappable and @JsonKey and returns them through plain
 * getters.
 */
package model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

/**
 * A recent purchase shown as a ticker on the VIP page ("nickname bought product_name").
 */
public class OrderRemindModel extends BaseModel {

    @Mappable
    @JsonKey("nickname")
    String nickname;

    @Mappable
    @JsonKey("product_name")
    String productName;

    @Mappable
    @JsonKey("title")
    String title;

    /**
     * Protected, so only subclasses and classes in this package can create instances; SummaryModel
     * builds on this constructor.
     */
    protected OrderRemindModel() {
        super(null);
    }

    public String getNickname() {
        return nickname;
    }

    public String getProductName() {
        return productName;
    }

    public String getTitle() {
        return title;
    }
}
