/*
 * Holds a user's nickname, tags, text and avatar, mapped from JSON. Tags arrive as one string, not
 * a list.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

public class UserInfoModel extends BaseModel {
    @Mappable
    @JsonKey("nickname")
    String nickname;

    @Mappable
    @JsonKey("tags")
    String tags;

    @Mappable
    @JsonKey("text")
    String text;

    @Mappable
    @JsonKey("avatar")
    String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }

    public String getAvatar() {
        return avatar;
    }


    protected UserInfoModel() {
        super(null);
    }
}
