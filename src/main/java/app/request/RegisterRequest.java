/*
 * Request body for an account sign-up with a profile: account, password, nickname, avatar and a
 * numeric sex. The fields are filled through the setters and sent as the map from toParams.
 */
package app.request;

import java.util.HashMap;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * Account sign-up (REGISTER).
 */
public class RegisterRequest extends BaseModel {

    @Mappable
    @JsonKey("account")
    String account;

    @Mappable
    @JsonKey("password")
    String password;

    @Mappable
    @JsonKey("nickname")
    String nickname;

    @Mappable
    @JsonKey("avatar")
    String avatar;

    @Mappable
    @JsonKey("sex")
    int sex;

    public RegisterRequest(AppContext max) {
        super(max);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public HashMap<String, String> toParams() {
        // Copies toMap's result into a fresh HashMap each time; call it after all the setters.
        return new HashMap<String, String>(toMap());
    }
}
