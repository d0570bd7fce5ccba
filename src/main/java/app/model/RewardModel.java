/*
 * Describes one reward mapped from JSON, with its name, image, coin count and action string,
 * exposed through read-only getters.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class RewardModel extends BaseModel {
    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("image")
    String image;

    @Mappable
    @JsonKey("coin")
    int coin;

    @Mappable
    @JsonKey("action")
    String action;

    public String getAction() {
        return action;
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

    protected RewardModel() {
        super(null);
    }
}
