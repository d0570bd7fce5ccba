/*
 * Describes one task mapped from JSON: name, image, coin count, description, action, a complete
 * count, a reward number and a finish flag. The finish flag is the only field a caller can change
 * after mapping, through setFinish.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class TaskModel extends BaseModel {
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
    @JsonKey("description")
    String description;

    @Mappable
    @JsonKey("action")
    String action;

    @Mappable
    @JsonKey("complete")
    int complete;

    @Mappable
    @JsonKey("reward_number")
    int rewardNumber;

    @Mappable
    @JsonKey("finish")
    boolean finish;

    protected TaskModel() {
        super(null);
    }

    public String getAction() {
        return action;
    }

    public int getComplete() {
        return complete;
    }

    public String getDescription() {
        return description;
    }

    public int getRewardNumber() {
        return rewardNumber;
    }

    public boolean isFinish() {
        return finish;
    }

    /**
     * Lets a caller mark the task finished locally without another mapping pass; the other fields
     * stay read-only.
     */
    public void setFinish(boolean finish) {
        this.finish = finish;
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
}
