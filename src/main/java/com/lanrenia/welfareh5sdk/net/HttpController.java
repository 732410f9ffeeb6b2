/*
 * Builds a full URL from an API path on the configured server and merges the common parameters
 * into a copy of the caller's map, then hands both to HttpUtil. HttpUtil's callback gets the raw
 * reply text on the main thread. GET, GET without device id and POST all go through commonParams,
 * while doGetWithoutCommonPar only copies the map. The token and uid come from CacheHelper, so
 * requests made before a login carry neither. Image downloads skip the server URL and the
 * parameters entirely.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the SDK's requests to the server named in the settings. The common parameters (app id,
 * channel, device id, and the token and uid once signed in) are added to what the caller gives,
 * without replacing any of it.
 */
public class HttpController {

    public static void doGet(Context context, String api, HttpUtil.HttpCallback callback) {
        doGet(context, api, new HashMap<>(), callback);
    }

    public static void doGet(Context context, String api, Map params, HttpUtil.HttpCallback callback) {
        HttpUtil.get(url(api), commonParams(context, params, true), callback);
    }

    public static void doGetWithoutDeviceId(Context context, String api, HttpUtil.HttpCallback callback) {
        doGetWithoutDeviceId(context, api, new HashMap<>(), callback);
    }

    public static void doGetWithoutDeviceId(Context context, String api, Map params, HttpUtil.HttpCallback callback) {
        HttpUtil.get(url(api), commonParams(context, params, false), callback);
    }

    public static void doPost(Context context, String api, Map params, HttpUtil.HttpCallback callback) {
        HttpUtil.post(url(api), commonParams(context, params, true), callback);
    }

    public static void doGetWithoutCommonPar(Context context, String api, Map params, HttpUtil.HttpCallback callback) {
        HttpUtil.get(url(api), new HashMap<String, Object>(params), callback);
    }

    public static void getImageBitmap(String url, HttpUtil.HttpCallback<Bitmap> callback) {
        HttpUtil.getBitmap(url, callback);
    }

    private static String url(String api) {
        return SDKConfig.getConfig().getServerUrl() + api;
    }

    private static Map<String, Object> commonParams(Context context, Map<String, ?> params, boolean withDeviceId) {
        // Works on a copy, so the caller's map is never changed. Because putIfAbsent is used
        // below, any key the caller already set wins; for example, a passed appid "x" stays "x".
        Map<String, Object> all = new HashMap<>(params);
        all.putIfAbsent("appid", SDKConfig.getConfig().getAppId());
        all.putIfAbsent("channel", AnalysisHelper.getInstance().getChannelID(context));
        if (withDeviceId) {
            all.putIfAbsent("device_id", getDeviceId(context));
        }
        String token = CacheHelper.getCache().getToken(context);
        // uid is sent only together with a non-empty token, so a signed-out session sends neither.
        if (token != null && !token.isEmpty()) {
            all.putIfAbsent("token", token);
            all.putIfAbsent("uid", CacheHelper.getCache().getUid());
        }
        return all;
    }

    /**
     * A random id made on first use and kept, so the server sees one device across launches.
     */
    private static String getDeviceId(Context context) {
        String deviceId = SPUtil.get(context, "h5sdk_device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SPUtil.save(context, "h5sdk_device_id", deviceId);
        }
        return deviceId;
    }
}
