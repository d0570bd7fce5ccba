/*
 * Holds one agent record mapped from JSON keys through the field annotations and exposes it
 * through getters, with the gain fee also available as formatted text.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class AgentRecordModel extends BaseModel {
    @Mappable
    @JsonKey("user_nickname")
    String userNickname;

    @Mappable
    @JsonKey("user_avatar")
    String userAvatar;

    @Mappable
    @JsonKey("level")
    int level;

    @Mappable
    @JsonKey("gain_customer")
    int gainCustomer;

    @Mappable
    @JsonKey("gain_fee")
    double gainFee;

    @Mappable
    @JsonKey("createtime")
    String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public int getGainCustomer() {
        return gainCustomer;
    }

    /**
     * The fee is formatted with the "0.00" pattern through the helper reached from max().util().
     */
    public String getGainFeeText() {
        return max().util().getStringHelper().formatNumber(gainFee, "0.00");
    }

    public int getLevel() {
        return level;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserNickname() {
        return userNickname;
    }

    /**
     * Passes null as the BaseModel argument, unlike AppConfigModel, which takes an AppContext.
     */
    protected AgentRecordModel() {
        super(null);
    }
}
