package com.lanrenia.welfareh5sdk.wx;

import android.app.Application;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;

/**
 * 微信 SDK
 */
public class WxSdk {

    private static final String TAG = "WxSdk";
    private static WxSdk instance;

    private WxSdk() {
    }

    /**
     * Creates the single shared instance on first call, with the lock guarding against two threads
     * creating it at once.
     */
    public static WxSdk getInstance() {
        if (instance == null) {
            synchronized (WxSdk.class) {
                if (instance == null) {
                    instance = new WxSdk();
                }
            }
        }
        return instance;
    }


    /**
     * Static so WXEntryActivity can reach it; it stays null until initApplication runs.
     */
    public static IWXAPI wxApi;//微信的 API
    public WxLoginListener wxLoginListener;

    /**
     * 初始化微信
     */
    public void initApplication(Application application) {
        // The app id is read from cached app info, so that info must be loaded before this call.
        String appId = CacheHelper.getCache().getAppInfo().getWechat_mobile_appid();
        Log.i(TAG, "initwxApplication: " + appId);
        wxApi = WXAPIFactory.createWXAPI(application, appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * Called from WXEntryActivity. An answer with no listener set by loginWithWeChat (as in a new
     * process) has no one to hear it and is dropped. On success the result is the auth code;
     * otherwise it is an error message.
     */
    public void loginCallBack(boolean success, String result) {
        if (wxLoginListener == null) {
            return;
        }
        if (success) {
            wxLoginListener.onSuccess(result);
        } else {
            wxLoginListener.onFail(result);
        }
    }

    /**
     * Requires initApplication to have run first. The listener is kept until WeChat answers
     * through WXEntryActivity.
     */
    public void loginWithWeChat(WxLoginListener wxLoginListener) {
        this.wxLoginListener = wxLoginListener;
        Log.i(TAG, "loginWithWeChat: ");
        if (!wxApi.isWXAppInstalled()) {
            Log.e(TAG, "微信未安装");
            // Fails here without sending any request, so no later callback follows.
            wxLoginListener.onFail("微信未安装");
            return;
        }
        Log.i(TAG, "loginWithWeChat: 66666");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxApi.sendReq(req);
    }


    public interface WxLoginListener {
        public void onSuccess(String BackMsg);

        public void onFail(String ErrorMsg);
    }

}
