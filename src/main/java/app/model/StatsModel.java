/*
 * Holds two integer counters mapped from the JSON keys "post_num" and "collect_num".
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class StatsModel extends BaseModel {
    @Mappable
    @JsonKey("post_num")
    int postNum;

    @Mappable
    @JsonKey("collect_num")
    int collectNum;

    public int getCollectNum() {
        return collectNum;
    }

    public int getPostNum() {
        return postNum;
    }

    protected StatsModel() {
        super(null);
    }
}
