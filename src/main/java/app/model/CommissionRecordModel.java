/*
 * Holds one commission entry mapped from JSON: its status, amount, source user, time, action and
 * description. The amount can also be read as formatted text.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class CommissionRecordModel extends BaseModel {
    @Mappable
    @JsonKey("status")
    int status;

    @Mappable
    @JsonKey("commission_price")
    double commissionPrice;

    @Mappable
    @JsonKey("from_user_nickname")
    String fromUserNickname;

    @Mappable
    @JsonKey("from_user_avatar")
    String fromUserAvatar;

    @Mappable
    @JsonKey("create_time")
    String createTime;

    @Mappable
    @JsonKey("action")
    String action;

    @Mappable
    @JsonKey("description")
    String description;

    public String getAction() {
        return action;
    }

    /**
     * Formats the amount with the "0.00" pattern through the shared string helper; no getter
     * returns the raw double.
     */
    public String getCommissionPriceText() {
        return max().util().getStringHelper().formatNumber(commissionPrice, "0.00");
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public int getStatus() {
        return status;
    }

    protected CommissionRecordModel() {
        super(null);
    }
}
