/*
 * Wraps each server endpoint in a method that builds a parameter map, sends it through one of
 * HttpController's GET or POST helpers, and passes the raw response string to parseData (or to
 * parseDataReturnPhone for one-click login), which reports through a ResultCallback. Both parsers
 * first read the whole body as a BaseData envelope. Code 1 means success, and a "data" field, when
 * present, is deserialized into the Type given by the anonymous TypeToken at the call site.
 * Request values come from arguments and from shared state in CacheHelper, SDKConfig, SPUtil,
 * GameHelper and AnalysisHelper, so the token, uid, app info and role info must be in place before
 * the methods that read them are called. A few event and report endpoints also add a timestamp and
 * a sign computed by Util.getSignString over the map.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.PhoneCodeCheckBean;
import com.lanrenia.welfareh5sdk.data.ReportCheckSetting;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.data.pwd.CheckPwdBean;
import com.lanrenia.welfareh5sdk.data.pwd.UpdateCoinPwdBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve every call. Each method builds a new parameter map
 * and gives the whole response to the callback it was passed.
 */
public class WelfareController {
    ///////////////////////////////////////// HTTP Util Start //////////////////////////////////////
    private <T> void parseData(String result, final Type type, final ResultCallback<T> callback) {
        // The body is parsed twice: once into BaseData for code and msg, then again with
        // JSONObject to pull out the "data" subtree for Gson. Example: {"code":1,"data":{...}}
        // gives onSuccess(parsed T); {"code":1,"msg":"ok"} gives onSuccess with the BaseData
        // itself; {"code":2,"msg":"x"} gives onFailed(2, "x"). A null or empty body makes Gson
        // return null, so reading data.code throws, and the outer catch turns that into
        // onFailed(-1, ...).
        try {
            Gson gson = new Gson();
            BaseData data = gson.fromJson(result, new TypeToken<BaseData>() {
            }.getType());
            // Only code 1 counts as success. Zero, negative or any other server code goes to the
            // failure branch with the server's msg.
            if (data.code == 1) {
                // This is a plain substring test on the raw text, so a quoted "data" anywhere in
                // the body, even inside msg, selects this branch. If the object has no such key,
                // jsonObject.get throws JSONException.
                if (result.contains("\"data\"")) {
                    // A callback of the richer interface gets the envelope together with the
                    // payload. A parse error here is not caught locally, so it reaches the outer
                    // catch and becomes onFailed(-1, ...) rather than onSuccess(null).
                    if (callback instanceof ResultWithOtherParamsCallback) {
                        JSONObject jsonObject = new JSONObject(result);
                        // When the field holds JSON null, JSONObject returns its NULL sentinel,
                        // whose text is "null". Gson turns that into a null T, so success can
                        // arrive with a null payload.
                        T resultData = gson.fromJson(jsonObject.get("data").toString(), type);
                        ((ResultWithOtherParamsCallback<T>) callback).onSuccess(data, resultData);
                    } else {
                        // a "data" field that cannot be parsed is reported as success without payload
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            T resultData = gson.fromJson(jsonObject.get("data").toString(), type);
                            // Callbacks run inside this try, so an exception thrown by the
                            // caller's onSuccess is caught below and leads to a second
                            // onSuccess(null) call.
                            callback.onSuccess(resultData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callback.onSuccess(null);
                        }
                    }
                } else {
                    // With no "data" field, the BaseData envelope is passed through an unchecked
                    // cast to T. Even a ResultWithOtherParamsCallback gets this one-argument
                    // onSuccess here. The value is a BaseData at runtime whatever T the caller
                    // declared, which matches endpoints typed BaseData or Object.
                    callback.onSuccess((T) data);
                }
            } else {
                // The full body is logged before failing, so server error text shows up in the log
                // together with the msg.
                LogUtils.e("HTTP_RESULT_ERR", "result:" + result + ", e:" + data.msg);
                // Server failures keep the server's own code. Callers can therefore tell them
                // apart from the -1 that is used for local parse errors.
                callback.onFailed(data.code, data.msg);
            }
        } catch (Exception e) {
            // Reached on malformed JSON, on a null envelope, or on any exception thrown from a
            // callback's onSuccess inside the try. In that last case the caller may see onFailed
            // after an onSuccess.
            LogUtils.e("HTTP_RESULT_ERR", "data:" + result + ", e:" + e.getMessage());
            // -1 marks a client-side failure. The message is the exception's message, which can be
            // null for some exception types.
            callback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * Follows parseData step by step with two differences: a server code of 114 becomes a failure
     * that carries the phone field, and a bad payload in the plain-callback branch is dropped
     * without printing a stack trace.
     */
    private <T> void parseDataReturnPhone(String result, final Type type, final ResultCallback<T> callback) {
        try {
            Gson gson = new Gson();
            BaseData data = gson.fromJson(result, new TypeToken<BaseData>() {
            }.getType());
            if (data.code == 1) {
                // Like parseData, a substring match decides whether to unwrap the payload, so a
                // missing key in the richer-callback branch ends in onFailed(-1, ...).
                if (result.contains("\"data\"")) {
                    if (callback instanceof ResultWithOtherParamsCallback) {
                        JSONObject jsonObject = new JSONObject(result);
                        T resultData = gson.fromJson(jsonObject.get("data").toString(), type);
                        ((ResultWithOtherParamsCallback<T>) callback).onSuccess(data, resultData);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            T resultData = gson.fromJson(jsonObject.get("data").toString(), type);
                            callback.onSuccess(resultData);
                        } catch (Exception ex) {
                            // No stack trace is printed here, so a payload that fails to parse is
                            // invisible in the logs and shows only as a null success value.
                            callback.onSuccess(null);
                        }
                    }
                } else {
                    // The unchecked cast sends the BaseData envelope itself as T when the body has
                    // no payload field.
                    callback.onSuccess((T) data);
                }
            } else if (data.code == 114) {
                // code 114 carries the phone number instead of a message
                callback.onFailed(data.code, data.phone);
            } else {
                LogUtils.e("HTTP_RESULT_ERR", "result:" + result + ", e:" + data.msg);
                // Codes other than 1 and 114 are logged and reported with the server's msg, as in
                // parseData.
                callback.onFailed(data.code, data.msg);
            }
        } catch (Exception e) {
            LogUtils.e("HTTP_RESULT_ERR", "data:" + result + ", e:" + e.getMessage());
            // A local parse failure or a throwing callback gives code -1 with the exception
            // message.
            callback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * Each request method hands its callback to one of the two parsers, except getImageBitmap,
     * which calls it directly. onFailed receives either a server code or -1 for client-side
     * errors.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailed(int code, String msg);
    }

    /**
     * When parseData sees this type and a payload is present, it calls the two-argument onSuccess
     * with the envelope, so the caller can read msg or other envelope fields beside the payload.
     */
    public interface ResultWithOtherParamsCallback<T> extends ResultCallback<T> {
        void onSuccess(BaseData baseData, T data);

        @Override
        void onFailed(int code, String msg);
    }
    ///////////////////////////////////////// HTTP Util End //////////////////////////////////////

    ///////////////////////////////////////// API Start /////////////////////////////////////////

    /**
     * 初始化
     */
    public void getSwitch(Context context, final ResultCallback callback) {
        // Uses the variant without a device id. The callback is raw, so the SwitchBean payload
        // reaches it unchecked.
        HttpController.doGetWithoutDeviceId(context, APIs.SWITCH_INIT, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<SwitchBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 应用信息
     */
    public void getAppInfo(Context context, final ResultCallback callback) {
        // Uses the same device-id-free GET as getSwitch. The payload is read as AppInfoBean.
        HttpController.doGetWithoutDeviceId(context, APIs.APP_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<AppInfoBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 游戏公告
     */
    public void getGameNotice(Context context, final ResultWithOtherParamsCallback callback) {
        // An empty map is still passed so that the overload taking parameters is used. Any common
        // fields are left to HttpController.
        HashMap<String, String> params = new HashMap<>();
        HttpController.doGetWithoutDeviceId(context, APIs.GAME_NOTICE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                // The TypeToken keeps the generic List<NoticeBean> type for Gson. Because the
                // callback is the richer interface, it receives both the envelope and the list.
                parseData((String) data, new TypeToken<List<NoticeBean>>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 用户公告
     */
    public void getUserNotice(Context context, final ResultWithOtherParamsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Token and uid are read from the shared cache, so a login must have stored them before
        // the notice request is made.
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("uid", CacheHelper.getCache().getUid());
        HttpController.doGet(context, APIs.USER_NOTICE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<List<NoticeBean>>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 检测账号状态
     */
    public void getAccountState(Context context, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The same cached token is sent under the key "auth" here, where the notice request uses
        // "token".
        params.put("auth", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.CHECK_ACCOUNT_STATE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 微信登录
     */
    public void wechetLogin(Context context, String code, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The authorization code from the caller is forwarded as is, and the response is parsed as
        // LoginResult like the other login paths.
        params.put("auth_code", code);
        HttpController.doGet(context, APIs.WX_APP_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 设备封禁
     */
    public void getDeviceBanned(Context context, final ResultCallback callback) {
        // No explicit parameters are sent. The request relies only on what HttpController.doGet
        // adds.
        HttpController.doGet(context, APIs.DEVICE_BANNED, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 判断设备白名单
     */
    public void getWhiteList(Context context, String userName, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The username is the only parameter. The result is read as PublicBean, as for account
        // state and device ban.
        params.put("username", userName);
        HttpController.doGet(context, APIs.WHITE_LIST, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }


    /**
     * 账号登录
     */
    public void login(Context context, String username, String password, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // online_time resets to "0" when GameHelper reports a new day. Otherwise the stored
        // h5sdk_online_time value, default 0, is turned into text, for example 3600 becomes
        // "3600". The same rule is repeated in every login and register method below.
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        // Credentials go by POST, and the reply is parsed into LoginResult.
        HttpController.doPost(context, APIs.ACCOUNT_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 手机号验证码登录
     */
    public void phoneLogin(Context context, String phone, String code, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The phone and verification code are sent with the same online_time rule as account
        // login.
        params.put("phone", phone);
        params.put("code", code);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.PHONE_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 一键登录
     */
    public void umengOneClickLogin(Context context, String token, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The game id comes from SDKConfig rather than the cache, so the config must be loaded
        // before one-click login.
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("token", token);
        HttpController.doPost(context, APIs.UMENG_ONECLICK_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                // Uses the parser that maps server code 114 to onFailed(114, phone). The caller
                // receives the phone number in the msg slot instead of an error text.
                parseDataReturnPhone((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 账号自动登录
     */
    public void autoLogin(Context context, final ResultCallback callback) {
        // All three identity values come from stored preferences and default to empty when no
        // earlier login saved them. The raw map accepts the Object values that SPUtil.get returns.
        HashMap params = new HashMap<>();
        params.put("uid", SPUtil.get(context, "h5sdk_uid", ""));
        params.put("username", SPUtil.get(context, "h5sdk_username", ""));
        params.put("token", SPUtil.get(context, "h5sdk_token", ""));
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.AUTO_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 手机号注册实名认证
     */
    public void phoneRegIdentify(Context context, String phone, String umToken, String realName, String idCard, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Registration with an um_token also sends the config's game id and the real-name fields.
        // It expects a LoginResult on success.
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("um_token", umToken);
        params.put("phone", phone);
        params.put("realname", realName);
        params.put("idcard", idCard);
        HttpController.doPost(context, APIs.PHONE_REGISTER_IDENTIFY, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 注册
     */
    public void register(Context context, String username, String password, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Plain account registration sends username and password with the online_time rule.
        params.put("username", username);
        params.put("password", password);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.REGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 手机号注册
     */
    public void phoneRegister(Context context, String phone, String code, String idCard, String realName, String next, final ResultCallback callback) {
        // Phone registration also carries real-name fields and the caller's next value, along with
        // the online_time rule.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("realname", realName);
        params.put("idcard", idCard);
        params.put("next", next);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.PHONE_REGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 账号注册
     */
    public void accountRegister(Context context, String username, String password, String idCard, String realName, final ResultCallback callback) {
        // Account registration with identity details follows the same pattern and posts to a
        // separate endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("realname", realName);
        params.put("idcard", idCard);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.ACCOUNTREGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 修改密码
     */
    public void changePassword(Context context, String uid, String next, String password, String repassword, final ResultCallback<CheckPwdBean> callback) {
        // The lambda is the single onResult of HttpUtil.HttpCallback. It forwards the body to
        // parseData with a CheckPwdBean target.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("next", next);
        HttpController.doPost(context, APIs.CHANGE_PASSWORD, params,
                data -> parseData((String) data, new TypeToken<CheckPwdBean>() {
                }.getType(), callback));
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(Context context, String phone, String code, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The target type is BaseData, so whether or not a payload field exists the callback gets
        // a BaseData-shaped value.
        HttpController.doGet(context, APIs.BIND_PHONE, params, data ->
                parseData((String) data, new TypeToken<BaseData>() {
                }.getType(), callback));
    }

    /**
     * 设置支付密码
     */
    public void setCoinPwd(Context context, String pwd, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        // The same value fills both the new and the repeat fields, so this request can never fail
        // on a confirmation mismatch.
        params.put("new_password", pwd);
        params.put("again_password", pwd);
        HttpController.doPost(context, APIs.UPDATE_USER_PAY_PWD, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 检查手机验证码
     */
    public void phoneCodeCheck(Context context, String phone, String code, String next, final ResultCallback<PhoneCodeCheckBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The caller's next argument is sent under the key "type", not "next".
        params.put("type", next);
        HttpController.doPost(context, APIs.PHONE_CODE_CHECK, params,
                data -> parseData((String) data, new TypeToken<PhoneCodeCheckBean>() {
                }.getType(), callback));
    }

    /**
     * 修改支付密码
     */
    public void updateCoinPwd(Context context, String oldPwd, String newPwd, String reNewPwd, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        // The old password is sent under the key "checkNext".
        params.put("checkNext", oldPwd);
        params.put("new_password", newPwd);
        params.put("again_password", reNewPwd);
        HttpController.doPost(context, APIs.UPDATE_PAY_PWD, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * 验证账户安全方式
     */
    public void checkPwdSafe(Context context, String type, CheckPwdBean safeType, String answer, String phoneCode, String localPhone, final ResultCallback<CheckPwdBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("verify", type);
        // safeType must be non-null because its uid and next are read without a check. Appending
        // "" turns the uid into text whatever its type.
        params.put("uid", safeType.getUid() + "");
        params.put("next", safeType.getCheckNext());
        params.put("answer", answer);
        params.put("phoneCode", phoneCode);
        params.put("phone", localPhone);
        HttpController.doPost(context, APIs.CHECK_SAFE_TYPE, params,
                data -> parseData((String) data, new TypeToken<CheckPwdBean>() {
                }.getType(), callback));
    }

    /**
     * 校验账号
     */
    public void checkUsername(Context context, String userName, final ResultCallback<CheckPwdBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        // Username check posts one field and reads the reply as CheckPwdBean, the type that
        // checkPwdSafe later takes as input.
        HttpController.doPost(context, APIs.CHECK_USERNAME, params,
                data -> parseData((String) data, new TypeToken<CheckPwdBean>() {
                }.getType(), callback));
    }

    /**
     * 校验账户
     */
    public void checkUser(Context context, String phone, String code, final ResultCallback<UpdateCoinPwdBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        HttpController.doPost(context, APIs.CHECK_USER, params,
                data -> parseData((String) data, new TypeToken<UpdateCoinPwdBean>() {
                }.getType(), callback));
    }

    /**
     * 使用手机号码获取验证码
     */
    public void getSmsCode(Context context, String phone, String type, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", "");
        params.put("prefix", type);
        // The source is fixed, so this sender always labels its codes for the password-change
        // flow; sendSMS is the general-purpose sender.
        params.put("source", "modifypwd");
        HttpController.doPost(context, APIs.SEND_SMS_CODE, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * Sends username and phone together by GET, and the reply is read as a plain BaseData.
     */
    public void checkAccount(Context context, String userName, String phone, final ResultCallback<BaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("phone", phone);
        HttpController.doGet(context, APIs.USER_ACCOUNT_CHECK, params,
                data -> parseData((String) data, new TypeToken<BaseData>() {
                }.getType(), callback));
    }

    /**
     * 实名认证
     */
    public void bindIdCard(Context context, String idCard, String name, final ResultCallback<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The identity keys here are id_card and real_name, unlike realname and idcard in the
        // register calls.
        params.put("id_card", idCard);
        params.put("real_name", name);
        params.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doPost(context, APIs.REAL_NAME, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context context, final ResultCallback callback) {
        HttpController.doGet(context, APIs.USER_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<UserInfo>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取首页信息
     */
    public void getHomeInfo(Context context, final ResultCallback<HomeInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        // An empty map is posted, so the home info request carries only what HttpController adds.
        HttpController.doPost(context, APIs.HOME_INFO, params,
                data -> parseData((String) data, new TypeToken<HomeInfoBean>() {
                }.getType(), callback));
    }

    /**
     * 领取任务中心奖励
     */
    public void reward(Context context, final ResultCallback<List<RewardBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        // App info and game role info are read from the cache without null checks, so both must be
        // set before calling. Otherwise the exception is thrown here, before any request, and the
        // callback is never called.
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        params.put("sid", CacheHelper.getCache().getGameRoleInfo().getServerID());
        params.put("role_name", CacheHelper.getCache().getGameRoleInfo().getGameRoleName());
        params.put("role_id", CacheHelper.getCache().getGameRoleInfo().getGameRoleID());
        HttpController.doGet(context, APIs.REWARD, params,
                data -> parseData((String) data, new TypeToken<List<RewardBean>>() {
                }.getType(), callback));
    }

    /**
     * 获取优惠券列表
     */
    public void couponList(Context context, final ResultCallback<List<CouponBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        // Only the cached token is sent. The reply is read as a list of coupons.
        HttpController.doGet(context, APIs.COUPON_LIST, params,
                data -> parseData((String) data, new TypeToken<List<CouponBean>>() {
                }.getType(), callback));
    }

    /**
     * 币种列表
     */
    public void coinList(Context context, final ResultCallback<List<CoinBean>> callback) {
        Map<String, String> params = new HashMap<>();
        // Needs the cached app info, which getAppInfo must have supplied earlier.
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        HttpController.doGet(context, APIs.COIN_LIST, params,
                data -> parseData((String) data, new TypeToken<List<CoinBean>>() {
                }.getType(), callback));
    }

    /**
     * 订单创建
     */
    public void createOrder(Context context, String paytype, String payNum, String ticketId, String pwd,
                            GameRoleInfo gameRoleInfo, OrderInfo orderInfo, final ResultCallback<CreateOrderResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth", CacheHelper.getCache().getToken(context));
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        // The amount is turned into text by concatenation, so its numeric format decides what the
        // server receives.
        params.put("pay_money", "" + orderInfo.getAmount());
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("pay_type", paytype); // 交易类型
        params.put("pay_way_num", payNum); // 具体支付方式的值
        params.put("out_orderid", orderInfo.getcPOrderID()); // 调用方订单号
        params.put("goods_name", orderInfo.getProductName()); // 商品名称
        params.put("param", orderInfo.getExtrasParams()); // 透传信息
        // The payment password is added only for pay_way_num "1". Other pay ways omit the key
        // altogether, and a null payNum throws here before the request is sent.
        if (payNum.equals("1")) {
            params.put("sec_pwd", pwd);// 支付密码
        }
        // ticket_id is always sent, whatever value the caller passes.
        params.put("ticket_id", ticketId);// 优惠券id
        params.put("product_id", orderInfo.getProductID());// 商品Id
        HttpController.doGet(context, APIs.CREATE_ORDER, params,
                data -> parseData((String) data, new TypeToken<CreateOrderResult>() {
                }.getType(), callback));
    }

    /**
     * VIP订单
     */
    public void createVipOrderWx(Context context, String goods, String payway, final ResultCallback<CreateVipOrderResult> callback) {
        // Sends the same four fields to the same endpoint as createVipOrderAli. Only the Gson
        // target type differs, so the caller chooses the method that matches the pay way's
        // response shape.
        Map<String, String> params = new HashMap<>();
        params.put("goods", goods);
        params.put("pay_way", payway);
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, params,
                data -> parseData((String) data, new TypeToken<CreateVipOrderResult>() {
                }.getType(), callback));
    }

    /**
     * VIP订单
     */
    public void createVipOrderAli(Context context, String goods, String payway, final ResultCallback<CreateOrderResult> callback) {
        // Same request as createVipOrderWx, but the reply is parsed as CreateOrderResult.
        Map<String, String> params = new HashMap<>();
        params.put("goods", goods);
        params.put("pay_way", payway);
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, params,
                data -> parseData((String) data, new TypeToken<CreateOrderResult>() {
                }.getType(), callback));
    }

    /**
     * 查询订单
     */
    public void queryOrder(Context context, String orderId, final ResultCallback<BaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // The order id is the only parameter, and the status comes back as a BaseData envelope.
        HttpController.doGet(context, APIs.QUERY_ORDER, params,
                data -> parseData((String) data, new TypeToken<BaseData>() {
                }.getType(), callback));
    }

    /**
     * 验证 支付密码
     */
    public void checkPayCode(Context context, String secPwd, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sec_pwd", secPwd);
        // Checks the payment password on its own, separate from order creation. Any payload is
        // read as a plain Object.
        HttpController.doGet(context, APIs.CHECK_PAY_CODE, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * 任务列表
     */
    public void minTask(Context context, final ResultCallback<MinTaskBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "");
        // The reply is parsed into a single MinTaskBean.
        HttpController.doGet(context, APIs.MIN_TASK, params,
                data -> parseData((String) data, new TypeToken<MinTaskBean>() {
                }.getType(), callback));
    }

    /**
     * 判断游戏等级及VIP等级是否满足红包活动
     */
    public void getRedPacketLevel(Context context, GameRoleInfo gameRole, final ResultCallback<UserLevelBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", gameRole.getServerID());
        params.put("role", gameRole.getGameRoleID());
        // The VIP level is turned into text by concatenation. The server id and role id come
        // straight from the GameRoleInfo passed in.
        params.put("vip_level", gameRole.getVipLevel() + "");
        HttpController.doGet(context, APIs.USER_LEVEL, params,
                data -> parseData((String) data, new TypeToken<UserLevelBean>() {
                }.getType(), callback));
    }

    /**
     * 获取玩家角色信息上报情况
     */
    public void reportUserRoleInfo(Context context, GameRoleInfo gameRole, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("uid", CacheHelper.getCache().getUid());
        params.put("token", CacheHelper.getCache().getToken(context));
        // ts is in milliseconds, while level_time, start_time and create_time are in seconds. For
        // example, 1234567 ms becomes ts "1234567" but 1234 as a seconds value.
        params.put("ts", System.currentTimeMillis() + "");
        params.put("cur_level", gameRole.getGameRoleLevel() + "");
        params.put("report_level", gameRole.getReportLevel());
        // The server start time must be a numeric millisecond string. A null or non-numeric value
        // throws NumberFormatException out of this method before the request, and the callback is
        // never called.
        params.put("start_time", Long.parseLong(gameRole.getServerStartTime()) / 1000 + "");
        params.put("sid", gameRole.getServerID());
        params.put("role", gameRole.getGameRoleID());
        params.put("s_name", gameRole.getServerName());
        params.put("role_name", gameRole.getGameRoleName());
        // The role creation time goes through the same millisecond-to-second division and throws
        // the same way on bad input.
        params.put("create_time", Long.parseLong(gameRole.getCreateRoleTime()) / 1000 + "");
        params.put("level_time", System.currentTimeMillis() / 1000 + "");
        HttpController.doGet(context, APIs.REPORT_ROLE_INFO, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * 发送短信验证码
     */
    public void sendSMS(Context context, String phone, String type, String areaCode, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // area_code lets the caller choose the phone number prefix. The reply is read as BaseData.
        params.put("phone", phone);
        params.put("type", type);
        params.put("area_code", areaCode);
        HttpController.doGet(context, APIs.SEND_SMS, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object data) {
                parseData((String) data, new TypeToken<BaseData>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 图片
     */
    public void getImageBitmap(String url, final ResultCallback callback) {
        // Skips both parsers. A non-null Bitmap is success, and a null one becomes onFailed(-1,
        // ...) with a fixed message.
        HttpController.getImageBitmap(url, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                if (null != data) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(-1, "Bitmap data is Null");
                }
            }
        });
    }

    /**
     * 游戏充值
     */
    public void payFlatformGame(Context context, String pwd, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("auth", CacheHelper.getCache().getUid());
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("pay_money", "" + orderInfo.getAmount());
        params.put("goods_name", orderInfo.getProductName()); // 商品名称
        params.put("out_orderid", orderInfo.getcPOrderID()); // 调用方订单号
        params.put("param", orderInfo.getExtrasParams()); // 透传信息
        // The game id here comes from SDKConfig, while createOrder reads appid from the cached app
        // info.
        params.put("appid", SDKConfig.getConfig().getAppId()); // 游戏
        params.put("ticket_id", "");
        // Unlike createOrder, the payment password is always sent here, whatever the pay method.
        params.put("sec_pwd", pwd);// 支付密码
        HttpController.doGet(context, APIs.PLATFORM_GAME_PAY, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * 活动内容上传
     */
    public void gameEvent(Context context, String eventCode, String eventParams, GameRoleInfo gameRoleInfo, final ResultCallback<Object> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("event_code", eventCode);
        params.put("event_params", eventParams);
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("role_id", gameRoleInfo.getGameRoleID());
        params.put("role_name", gameRoleInfo.getGameRoleName());
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("server_name", gameRoleInfo.getServerName());
        // As in reportUserRoleInfo, both times are parsed as millisecond numbers and divided to
        // seconds. Bad input throws before the request is built.
        params.put("start_time", Long.parseLong(gameRoleInfo.getServerStartTime()) / 1000 + "");
        params.put("create_time", Long.parseLong(gameRoleInfo.getCreateRoleTime()) / 1000 + "");
        params.put("ts", System.currentTimeMillis() + "");
        params.put("uid", CacheHelper.getCache().getUid());
        // The sign covers only the fields put so far, signed with a constant key literal. auth and
        // token are added after it and are outside the signature, so moving a put above this line
        // changes the sign the server checks.
        String sign = Util.getSignString(params, "YOUR_EVENT_SIGN_KEY");
        params.put("sign", sign);
        params.put("auth", CacheHelper.getCache().getToken(context));
        params.put("token", CacheHelper.getCache().getToken(context));
        // Signed requests use the variant without common parameters, most likely so the sent map
        // matches the signed fields.
        HttpController.doGetWithoutCommonPar(context, APIs.GAME_EVENT, params,
                data -> parseData((String) data, new TypeToken<Object>() {
                }.getType(), callback));
    }

    /**
     * 获取上报配置接口
     */
    public void reportSetting(Context context, final ResultCallback<ReportCheckSetting> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        // The channel id comes from AnalysisHelper and is part of the signed fields.
        String channelId = AnalysisHelper.getInstance().getChannelID(context);
        params.put("channel", channelId);
        // 时间戳
        String time = (System.currentTimeMillis() / 1000) + "";
        // The time is in seconds, for example 1234567 ms becomes "1234".
        params.put("time", time);
        // These report requests sign with the config's TgKey, not the constant used by gameEvent.
        // The sign covers gid, channel and time.
        String sign = Util.getSignString(params, SDKConfig.getConfig().getTgKey());
        params.put("sign", sign);
        HttpController.doGetWithoutCommonPar(context, APIs.REPORT_SETTING, params,
                data -> parseData((String) data, new TypeToken<ReportCheckSetting>() {
                }.getType(), callback));
    }

    /**
     * 判断事件是否需要上报
     */
    public void reportCheck(Context context, String eventCode, String payMoney, final ResultCallback<ReportJudgeBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", SDKConfig.getConfig().getAppId());
        params.put("uid", CacheHelper.getCache().getUid());
        String channelId = AnalysisHelper.getInstance().getChannelID(context);
        // Here the uid and the event code join the signed fields together with gid, channel and
        // time.
        params.put("channel", channelId);
        params.put("event", eventCode);
        // 时间戳
        String time = (System.currentTimeMillis() / 1000) + "";
        params.put("time", time);
        // 签名
        String sign = Util.getSignString(params, SDKConfig.getConfig().getTgKey());
        // pay_money is put after the sign is computed, so it is not covered by the signature.
        params.put("sign", sign);
        params.put("pay_money", payMoney);// 支付金额
        // The reply is parsed into ReportJudgeBean, which the caller reads to decide whether the
        // event gets reported.
        HttpController.doGetWithoutCommonPar(context, APIs.REPORT_CHECK, params,
                data -> parseData((String) data, new TypeToken<ReportJudgeBean>() {
                }.getType(), callback));
    }
}
