/*
 * Holds the result of a sign-in as mapped from the server's JSON: the user profile, the session
 * token with its expiry, and the third-party type. isAuthDue combines the token and expiry fields
 * of the nested UserAuthModel to decide whether a new sign-in is needed.
 */
package com.valsanor.scanner.model.prop;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * What sign-in returns and the app keeps: the user, the session token and the third-party
 * platform used ("" for account sign-in).
 */
public class AuthResultModel extends BaseModel {

    @Mappable
    @JsonKey("user")
    UserModel user;

    @Mappable
    @JsonKey("user_auth")
    UserAuthModel userAuth;

    @Mappable
    @JsonKey("third_type")
    String thirdType;

    public AuthResultModel(AppContext max) {
        super(max);
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserAuthModel getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuthModel userAuth) {
        this.userAuth = userAuth;
    }

    public String getThirdType() {
        return thirdType;
    }

    /**
     * True when there is no token, or its expiry time has passed.
     */
    public boolean isAuthDue() {
        if (userAuth == null || userAuth.token == null || userAuth.token.length() == 0) {
            return true;
        }
        // Now is converted from milliseconds to seconds to match expireTime. A non-positive
        // expireTime never expires. The check is inclusive, so with expireTime 1000 the token is
        // due at second 1000 itself.
        return userAuth.expireTime > 0 && System.currentTimeMillis() / 1000L >= userAuth.expireTime;
    }
}
