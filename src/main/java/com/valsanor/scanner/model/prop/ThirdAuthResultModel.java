/*
 * Carries the fields a third-party platform returns after authorising the user. They are filled
 * one by one through the setters or mapped from JSON under the keys given by @JsonKey, and the
 * class exposes only setters.
 */
package com.valsanor.scanner.model.prop;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;

/**
 * What a third-party platform reports after authorising the user.
 */
public class ThirdAuthResultModel extends BaseModel {

    @Mappable
    @JsonKey("auth_type")
    String authType;

    @Mappable
    @JsonKey("icon")
    String icon;

    @Mappable
    @JsonKey("name")
    String name;

    @Mappable
    @JsonKey("token")
    String token;

    @Mappable
    @JsonKey("uid")
    String uid;

    @Mappable
    @JsonKey("unionid")
    String unionid;

    public ThirdAuthResultModel() {
        // Built without an AppContext: null is passed to BaseModel, so no context is needed to
        // create one.
        super(null);
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
