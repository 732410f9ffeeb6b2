/*
 * Server app info with getters only: app id, WeChat mobile app id and policy URL.
 * WelfareH5SDK.init caches it in CacheHelper before it sets up WeChat.
 */
package com.lanrenia.welfareh5sdk.data.http;

public class AppInfoBean {
    private String appid;
    private String wechat_mobile_appid;
    private String policy_url;

    public String getAppid() {
        return appid;
    }

    public String getWechat_mobile_appid() {
        return wechat_mobile_appid;
    }

    public String getPolicy_url() {
        return policy_url;
    }
}
