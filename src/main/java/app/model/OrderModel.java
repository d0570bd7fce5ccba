/*
 * Describes one order mapped from JSON: its id, title, price, coin count, creation time and
 * integer status. Status is the only field a caller can change afterwards.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class OrderModel extends BaseModel {
    @Mappable
    @JsonKey("orderid")
    String orderId;

    @Mappable
    @JsonKey("title")
    String title;

    @Mappable
    @JsonKey("price")
    double price;

    @Mappable
    @JsonKey("coin")
    int coin;

    @Mappable
    @JsonKey("createtime")
    String createTime;

    @Mappable
    @JsonKey("status")
    int status;

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets a caller update the status locally after mapping; the other fields stay as mapped.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getCoin() {
        return coin;
    }

    public String getTitle() {
        return title;
    }

    protected OrderModel() {
        super(null);
    }
}
