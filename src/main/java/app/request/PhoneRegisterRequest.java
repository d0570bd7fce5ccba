/*
 * Request body for signing up with a phone number or e-mail address, both carried in the same
 * account field. The setters fill the three mapped fields and toParams hands them out as a map.
 */
package app.request;

import java.util.HashMap;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * Sign-up with a phone number or e-mail address (PHONE_REGISTER).
 */
public class PhoneRegisterRequest extends BaseModel {

    @Mappable
    @JsonKey("account")
    String account;

    @Mappable
    @JsonKey("password")
    String password;

    @Mappable
    @JsonKey("nickname")
    String nickname;

    public PhoneRegisterRequest(AppContext max) {
        super(max);
    }

    public String getAccount() {
        // The account is the one field that can be read back, so a caller can still see it after
        // the map has been built.
        return account;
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

    public HashMap<String, String> toParams() {
        // Built from the fields at call time; any field never set stays null.
        return new HashMap<String, String>(toMap());
    }
}
