package com.lanrenia.welfareh5sdk.wx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lanrenia.welfareh5sdk.wx.WxSdk;

/**
 * 微信登录回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches the intent to onReq or onResp; wxApi is set by WxSdk.initApplication, and
        // without it (as in a new process) the page just closes.
        if (WxSdk.wxApi == null) {
            finish();
            return;
        }
        WxSdk.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the first one.
        setIntent(intent);
        WxSdk.wxApi.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param req 请求
     */
    @Override
    public void onReq(BaseReq req) {

    }

    // 应用发送到微信的请求的响应结果回调到 onResp 方法
    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp: 微信返回");
        // 授权结果
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // ERR_OK means the user authorized; only then is the temporary code passed on.
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = authResp.code;
                Log.i(TAG, "onResp: 微信登录成功，code：" + code);
                WxSdk.getInstance().loginCallBack(true, code);
            } else {
                Log.i(TAG, "onResp: 微信登录失败，errCode: " + authResp.errCode);
                WxSdk.getInstance().loginCallBack(false, "微信登录失败，errCode:" + authResp.errCode);
            }
        }
        // Closes after every response, including non-auth ones, so this page never stays open.
        finish();
    }


}
