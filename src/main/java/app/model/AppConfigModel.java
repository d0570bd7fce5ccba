/*
 * Holds the server configuration mapped from JSON: version info, service contacts, feature flags,
 * template file URLs and agreement page URLs. Flags arrive as strings, and each is* method returns
 * true only for exactly "1", so null, "0", "true" or any other text reads as false. isNewerVersion
 * compares dotted version strings part by part as integers. Unlike the other models, this one
 * receives an AppContext in its constructor.
 */
package app.model;

import annotation.JsonKey;
import annotation.Mappable;
import max.main.AppContext;
import max.main.ComponentFactory;
import base.BaseModel;

public class AppConfigModel extends BaseModel {

    @Mappable
    @JsonKey("vip_image")
    String vipImage;

    @Mappable
    @JsonKey("current_version")
    String currentVersion;

    @Mappable
    @JsonKey("min_version")
    String minVersion;

    @Mappable
    @JsonKey("download_url")
    String downloadUrl;

    @Mappable
    @JsonKey("service_qq")
    String serviceQq;

    @Mappable
    @JsonKey("service_email")
    String serviceEmail;

    /**
     * The review, ad and feature switches below are kept as raw strings and turned into booleans
     * only by the matching is* methods.
     */
    @Mappable
    @JsonKey("is_review")
    String review;

    @Mappable
    @JsonKey("is_show_ad")
    String showAd;

    @Mappable
    @JsonKey("is_support_app_store_review")
    String supportAppStoreReview;

    @Mappable
    @JsonKey("company_wechat_customer_url")
    String companyWechatCustomerUrl;

    @Mappable
    @JsonKey("user_privacy_version")
    String userPrivacyVersion;

    @Mappable
    @JsonKey("user_privacy_title")
    String userPrivacyTitle;

    @Mappable
    @JsonKey("user_privacy_content")
    String userPrivacyContent;

    @Mappable
    @JsonKey("vip_order_video_url")
    String vipOrderVideoUrl;

    @Mappable
    @JsonKey("wechat_app_id")
    String wechatAppId;

    @Mappable
    @JsonKey("wechat_pay_notify")
    String wechatPayNotify;

    @Mappable
    @JsonKey("enable_excel_templete")
    String excelTemplateEnabled;

    @Mappable
    @JsonKey("enable_search_spread_temp")
    String searchSpreadEnabled;

    @Mappable
    @JsonKey("enable_free_share")
    String freeShareEnabled;

    @Mappable
    @JsonKey("enable_free_vip_free_ocr_table")
    String freeVipFreeOcrTableEnabled;

    @Mappable
    @JsonKey("empty_excel_url")
    String emptyExcelUrl;

    @Mappable
    @JsonKey("empty_word_url")
    String emptyWordUrl;

    @Mappable
    @JsonKey("empty_ppt_url")
    String emptyPptUrl;

    // agreement pages opened by AppManager (blank: the server's /web/agreement page)
    @Mappable
    @JsonKey("user_agreement_url")
    String userAgreementUrl;

    @Mappable
    @JsonKey("privacy_policy_url")
    String privacyPolicyUrl;

    @Mappable
    @JsonKey("register_agreement_url")
    String registerAgreementUrl;

    @Mappable
    @JsonKey("third_party_info_url")
    String thirdPartyInfoUrl;

    @Mappable
    @JsonKey("user_info_inventory_url")
    String userInfoInventoryUrl;

    /**
     * The context goes to BaseModel; the mapped fields are filled from JSON through the
     * annotations.
     */
    public AppConfigModel(AppContext context) {
        super(context);
    }

    public String getCompanyWechatCustomerUrl() {
        return companyWechatCustomerUrl;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getEmptyExcelUrl() {
        return emptyExcelUrl;
    }

    public String getEmptyPptUrl() {
        return emptyPptUrl;
    }

    public String getEmptyWordUrl() {
        return emptyWordUrl;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getServiceEmail() {
        return serviceEmail;
    }

    public String getServiceQq() {
        // When the helper reports the mapped value empty, a fixed fallback string is returned
        // instead, so callers do not receive the empty value.
        if (ComponentFactory.getInstance().getStringHelper().isEmpty(serviceQq)) {
            return "123456789";
        }
        return serviceQq;
    }

    public String getUserPrivacyContent() {
        return userPrivacyContent;
    }

    public String getUserPrivacyTitle() {
        return userPrivacyTitle;
    }

    public String getUserPrivacyVersion() {
        return userPrivacyVersion;
    }

    public String getVipImage() {
        return vipImage;
    }

    public String getVipOrderVideoUrl() {
        return vipOrderVideoUrl;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatPayNotify() {
        return wechatPayNotify;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getRegisterAgreementUrl() {
        return registerAgreementUrl;
    }

    public String getThirdPartyInfoUrl() {
        return thirdPartyInfoUrl;
    }

    public String getUserInfoInventoryUrl() {
        return userInfoInventoryUrl;
    }

    /**
     * Compares with "1" only after the null check, because equals would throw on a null field; any
     * other text, including "true", gives false.
     */
    public boolean isExcelTemplateEnabled() {
        if (excelTemplateEnabled == null)
            return false;
        return excelTemplateEnabled.equals("1");
    }

    public boolean isFreeShareEnabled() {
        if (freeShareEnabled == null)
            return false;
        return freeShareEnabled.equals("1");
    }

    public boolean isFreeVipFreeOcrTableEnabled() {
        if (freeVipFreeOcrTableEnabled == null)
            return false;
        return freeVipFreeOcrTableEnabled.equals("1");
    }

    /**
     * Returns false for equal strings, then compares the parts split on "." as integers, and the
     * first differing part decides. Example: old "1.9", new "1.10" gives 10 > 9, so true; the
     * comparison is numeric, not textual. A null old version or a part that is not a number
     * throws, and the catch turns that into false.
     */
    public boolean isNewerVersion(String oldVersion, String newVersion) {
        try {
            if (oldVersion.equals(newVersion)) {
                return false;
            }
            String[] oldVersionList = oldVersion.split("\\.");
            String[] newVersionList = newVersion.split("\\.");
            // Only positions both versions have are compared.
            int size = oldVersionList.length < newVersionList.length ? oldVersionList.length:newVersionList.length;
            for (int index=0;index<size;index++) {
                if (Integer.parseInt(newVersionList[index]) > Integer.parseInt(oldVersionList[index])) {
                    return true;
                } else if (Integer.parseInt(newVersionList[index]) < Integer.parseInt(oldVersionList[index])) {
                    return false;
                }
            }
            // Reached when every shared part is equal but the strings differ, e.g. "1.2" and
            // "1.2.0" in either order, and this counts as newer.
            return true;
        }catch (Exception e) {
            return false;
        }

    }

    public boolean isReview() {
        if (review == null)
            return false;
        return review.equals("1");
    }

    public boolean isShowAd() {
        if (showAd == null)
            return false;
        return showAd.equals("1");
    }

    public boolean isSupportAppStoreReview() {
        if (supportAppStoreReview == null)
            return false;
        return supportAppStoreReview.equals("1");
    }

    public boolean isSearchSpreadEnabled() {
        if (searchSpreadEnabled == null)
            return false;
        return searchSpreadEnabled.equals("1");
    }
}
