/*
 * Holds the signed-in user's profile, counters and entitlements as mapped from JSON; the server's
 * flags arrive as integers, and the boolean getters turn each into yes or no by comparing it with
 * 1.
 */
package com.valsanor.scanner.model.prop;

import annotation.JsonKey;
import annotation.Mappable;
import base.BaseModel;
import max.main.AppContext;

/**
 * The signed-in user's profile, coins and VIP state. "vip" is the super VIP, "nvip" the ordinary
 * one; each has its own forever flag.
 */
public class UserModel extends BaseModel {

    @Mappable
    @JsonKey("id")
    String id;

    @Mappable
    @JsonKey("avatar")
    String avatar;

    @Mappable
    @JsonKey("nickname")
    String nickName;

    @Mappable
    @JsonKey("email")
    String email;

    @Mappable
    @JsonKey("mobile")
    String mobile;

    @Mappable
    @JsonKey("coin")
    int coin;

    @Mappable
    @JsonKey("download_score")
    int downloadScore;

    @Mappable
    @JsonKey("ocr_num")
    int ocrNum;

    @Mappable
    @JsonKey("vip_time")
    String vipTime;

    @Mappable
    @JsonKey("add_wechat_code")
    String addWechatCode;

    /**
     * Only the value 1 counts as set, here and for the other int flags; 0 or any other number
     * reads as false.
     */
    @Mappable
    @JsonKey("is_vip")
    int vip;

    @Mappable
    @JsonKey("is_nvip")
    int nvip;

    /**
     * Counts only together with the matching VIP flag: vipForever 1 with is_vip 0 gives
     * isSupreForeverVip false, and the same holds for nvipForever with is_nvip.
     */
    @Mappable
    @JsonKey("vip_forever")
    int vipForever;

    @Mappable
    @JsonKey("nvip_forever")
    int nvipForever;

    @Mappable
    @JsonKey("is_agent")
    int agent;

    public UserModel(AppContext max) {
        super(max);
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getCoin() {
        return coin;
    }

    public int getDownloadScore() {
        return downloadScore;
    }

    public int getOcrNum() {
        return ocrNum;
    }

    public String getVipTime() {
        return vipTime;
    }

    public String getAddWechatCode() {
        return addWechatCode;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public boolean isNvip() {
        return nvip == 1;
    }

    public boolean isSupreForeverVip() {
        return isVip() && vipForever == 1;
    }

    public boolean isNormalForeverVip() {
        return isNvip() && nvipForever == 1;
    }

    /**
     * True when either tier is active and marked forever; for example, nvip 1 with nvipForever 1
     * is enough even when vip is 0.
     */
    public boolean isForeverVip() {
        return isSupreForeverVip() || isNormalForeverVip();
    }

    public boolean isAgent() {
        return agent == 1;
    }
}
