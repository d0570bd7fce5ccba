/*
 * Holds the session token and its expiry; AuthResultModel.isAuthDue reads token and expireTime
 * directly from these package-visible fields, bypassing getToken.
 */
package com.valsanor.scanner.model.prop;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * The session token and when it runs out (Unix seconds; 0 = no expiry).
 */
public class UserAuthModel extends BaseModel {

    @Mappable
    @JsonKey("token")
    String token;

    @Mappable
    @JsonKey("expire_time")
    long expireTime;

    public UserAuthModel(AppContext max) {
        super(max);
    }

    /**
     * Never null: "" when there is no token (signed out).
     */
    public String getToken() {
        return token == null ? "" : token;
    }
}
