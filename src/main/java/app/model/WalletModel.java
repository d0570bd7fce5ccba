/*
 * Holds wallet and referral data mapped from JSON: balance, commission figures, customer counts, a
 * code, a link and an agent time string. The available balance is worked out as balance minus the
 * frozen commission, and several amounts also come as "0.00" formatted text.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class WalletModel extends BaseModel {
    @Mappable
    @JsonKey("balance")
    double balance;

    @Mappable
    @JsonKey("commission_fee")
    double commissionFee;

    @Mappable
    @JsonKey("commission_min")
    double commissionMin;

    @Mappable
    @JsonKey("customers")
    int customers;

    @Mappable
    @JsonKey("customers1")
    int firstLevelCustomers;

    @Mappable
    @JsonKey("customers2")
    int secondLevelCustomers;

    /**
     * Mapped from the JSON key "ercode" into a field named qrCode.
     */
    @Mappable
    @JsonKey("ercode")
    String qrCode;

    @Mappable
    @JsonKey("link")
    String link;

    @Mappable
    @JsonKey("commission_freeze_fee")
    double commissionFreezeFee;

    @Mappable
    @JsonKey("agent_str_time")
    String agentStrTime;

    public String getAgentStrTime() {
        return agentStrTime;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Example: balance 100.00 with 30.00 frozen gives 70.00; the result can go negative if more is
     * frozen than the balance holds.
     */
    public double getAvailableBalance() {
        return getBalance() - getCommissionFreezeFee();
    }

    /**
     * Repeats the same subtraction on the fields directly rather than calling getAvailableBalance,
     * so both must be kept in step if the rule changes.
     */
    public String getAvailableBalanceText() {
        return max().util().getStringHelper().formatNumber(balance - commissionFreezeFee, "0.00");
    }

    public String getCommissionFeeText() {
        return max().util().getStringHelper().formatNumber(commissionFee, "0.00");
    }

    public double getCommissionFreezeFee() {
        return commissionFreezeFee;
    }

    public String getCommissionFreezeFeeText() {
        return max().util().getStringHelper().formatNumber(commissionFreezeFee, "0.00");
    }

    public double getCommissionMin() {
        return commissionMin;
    }

    public int getCustomers() {
        return customers;
    }

    public int getFirstLevelCustomers() {
        return firstLevelCustomers;
    }

    public int getSecondLevelCustomers() {
        return secondLevelCustomers;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getLink() {
        return link;
    }

    protected WalletModel() {
        super(null);
    }
}
