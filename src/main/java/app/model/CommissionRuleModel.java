/*
 * Holds one commission rule mapped from JSON and works out the two commission amounts from it. A
 * type of 1 uses the fixed prices, and any other type uses the cost times a percentage rate. Each
 * amount and the cost also have "0.00" formatted text forms.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class CommissionRuleModel extends BaseModel {
    @Mappable
    @JsonKey("type")
    int type;

    @Mappable
    @JsonKey("cost")
    double cost;

    @Mappable
    @JsonKey("commission1_rate")
    double commission1Rate;

    @Mappable
    @JsonKey("commission2_rate")
    double commission2Rate;

    @Mappable
    @JsonKey("commission1_price")
    double commission1Price;

    @Mappable
    @JsonKey("commission2_price")
    double commission2Price;

    @Mappable
    @JsonKey("description")
    String description;

    /**
     * Type 1 returns the mapped fixed price; otherwise the rate is read as a percentage. Example:
     * cost 200, rate 15 gives 200 * 15 * 0.01 = 30.0.
     */
    public double getCommission1Amount() {
        if(getType() == 1)
            return commission1Price;
        return getCost()*getCommission1Rate() * 0.01;
    }

    public String getCommission1AmountText() {
        return max().util().getStringHelper().formatNumber(getCommission1Amount(), "0.00");
    }

    public double getCommission1Rate() {
        return commission1Rate;
    }

    /**
     * Same rule as the first-level amount, but using commission2Price and commission2Rate.
     */
    public double getCommission2Amount() {
        if(getType() == 1)
            return commission2Price;
        return getCost()*getCommission2Rate() * 0.01;
    }

    public String getCommission2AmountText() {
        return max().util().getStringHelper().formatNumber(getCommission2Amount(), "0.00");
    }

    public double getCommission2Rate() {
        return commission2Rate;
    }

    public int getType() {
        return type;
    }

    public double getCost() {
        return cost;
    }

    public String getCostText() {
        return max().util().getStringHelper().formatNumber(cost, "0.00");
    }

    public String getDescription() {
        return description;
    }

    protected CommissionRuleModel() {
        super(null);
    }
}
