/*
 * Describes one product mapped from JSON: name, image, description, integer cost and old cost,
 * coin count and action string, all exposed through read-only getters.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class ProductModel extends BaseModel {
    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("image")
    String image;

    @Mappable
    @JsonKey("description")
    String description;

    /**
     * Cost and old cost are ints here, unlike the double amounts in the commission and wallet
     * models.
     */
    @Mappable
    @JsonKey("cost")
    int cost;

    @Mappable
    @JsonKey("old_cost")
    int oldCost;

    @Mappable
    @JsonKey("coin")
    int coin;

    @Mappable
    @JsonKey("action")
    String action;

    public String getAction() {
        return action;
    }

    public int getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public int getOldCost() {
        return oldCost;
    }

    public int getCoin() {
        return coin;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    protected ProductModel() {
        super(null);
    }
}
