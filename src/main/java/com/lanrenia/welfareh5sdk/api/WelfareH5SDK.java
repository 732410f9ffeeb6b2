/*
 * Holds the game-facing entry points in one process-wide instance. initApplication loads the
 * settings, and init chains a switch fetch and an app info fetch, reporting to the InitListener.
 * login, pay and the reports pass work on to WelfateApi, the controller or SDKActivity, while the
 * login state lives in CacheHelper, which logout and switchAccount clear. onResume and onPause or
 * onDestroy bracket the online time: onResume stamps the clock, and the next pause or destroy adds
 * the elapsed seconds to the day's stored total.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateCoinOrderFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.wx.WxSdk;

/**
 * What the game calls: a facade over WelfateApi that answers through the notifiers in YXNotifier.
 */
public class WelfareH5SDK {
    /**
     * Created eagerly when the class loads, so getSDK never returns null.
     */
    private static final WelfareH5SDK sdk = new WelfareH5SDK();
    /**
     * Used here only for the role report; the other calls go through WelfateApi.
     */
    private final WelfareController controller = new WelfareController();
    /**
     * Elapsed milliseconds at the last onResume, or 0 when no time is waiting to be saved.
     */
    private long resumeTime;

    public static WelfareH5SDK getSDK() {
        return sdk;
    }

    public void initApplication(Application application) {
        SDKConfig.getConfig().load(application);
    }

    /**
     * Fetches the switches, then the app info, prepares WeChat with it and shows the game notice.
     */
    public void init(Activity activity, InitListener listener) {
        CacheHelper.getCache().setCurrentActivity(activity);
        // The app info is requested only once the switches succeed. A failure at either step goes
        // to listener.onFailed and stops the chain, so WeChat setup and the game notice never run.
        WelfateApi.getApi().getSwitch(activity, new WelfareController.ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean data) {
                CacheHelper.getCache().setSwitchBean(data);
                WelfateApi.getApi().getAppInfo(activity, new WelfareController.ResultCallback<AppInfoBean>() {
                    @Override
                    public void onSuccess(AppInfoBean data) {
                        CacheHelper.getCache().setAppInfo(data);
                        // Runs after setAppInfo, so the app info is already cached when WeChat is
                        // set up.
                        WxSdk.getInstance().initApplication(activity.getApplication());
                        // The game hears of success before the notice is opened, so anything that
                        // happens with the notice comes after the init result.
                        listener.onSuccess();
                        YXNotifier.getInstance().getEventNotifier().onInitSuccess();
                        WelfateApi.getApi().openGameNotice(activity, listener);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    public void login() {
        WelfateApi.getApi().login(CacheHelper.getCache().getCurrentActivity());
    }

    public void switchAccount(Activity activity) {
        // The old login is cleared before the new login starts, so no old token remains in memory
        // or in the preferences.
        CacheHelper.getCache().clearLogin(activity);
        WelfateApi.getApi().login(activity, true);
    }

    public void logout(Activity activity) {
        // Logging out with no login only reports a failure and leaves the saved preferences as
        // they are.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("未登录");
            return;
        }
        CacheHelper.getCache().clearLogin(activity);
        // Turns off the flag that GameHelper.loginSuccess sets to true.
        SPUtil.save(activity, "IS_AUTO_LOGIN", false);
        YXNotifier.getInstance().getLogoutNotifier().onSuccess();
    }

    public void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> {
                    YXNotifier.getInstance().getExitNotifier().onSuccess();
                    // The game is told of the exit before the activity finishes.
                    activity.finish();
                })
                .setNegativeButton("取消", (dialog, which) -> YXNotifier.getInstance().getExitNotifier().onCancel())
                .show();
    }

    /**
     * Opens the pay screen for the order.
     */
    public void pay(Activity activity, GameRoleInfo roleInfo, OrderInfo orderInfo) {
        Intent intent = new Intent(activity, SDKActivity.class);
        // SDKActivity picks its screen by the fragment's simple class name. The role and the order
        // travel as Serializable extras, which is why both classes implement Serializable.
        intent.putExtra("fragment_tag", CreateCoinOrderFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", false);
        intent.putExtra("role_info", roleInfo);
        intent.putExtra("order_info", orderInfo);
        activity.startActivity(intent);
    }

    public void reportRoleData(Context context, GameRoleInfo roleInfo) {
        CacheHelper.getCache().setGameRoleInfo(roleInfo);
        // The role is cached before the request, so the cache holds it even if the report fails.
        // The log label carries the flag, e.g. "role report 2" for a level up.
        controller.reportUserRoleInfo(context, roleInfo, logResult("role report " + roleInfo.getReportLevel()));
    }

    public void gameEventReport(Context context, String eventCode, String eventParams, GameRoleInfo roleInfo) {
        WelfateApi.getApi().gameEvent(context, eventCode, eventParams, roleInfo, logResult("event " + eventCode));
    }

    public void onResume(Activity activity) {
        CacheHelper.getCache().setCurrentActivity(activity);
        // elapsedRealtime counts from boot and does not follow changes to the wall clock, so the
        // user resetting the clock can't distort the session length.
        resumeTime = SystemClock.elapsedRealtime();
    }

    public void onPause(Activity activity) {
        saveOnlineTime(activity);
    }

    public void onDestroy(Activity activity) {
        saveOnlineTime(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    /**
     * Adds the seconds since the last onResume to the online time of the day.
     */
    private void saveOnlineTime(Context context) {
        // A pause followed by a destroy calls this twice. Because the first call resets resumeTime
        // to 0, the second adds nothing.
        if (resumeTime == 0) {
            return;
        }
        // Runs first so that on a new day the stored total is set back to 0 before this session is
        // added. The whole session counts for the new day.
        GameHelper.getGameHelper().isNextDay(context);
        // Integer division drops the fraction: resuming at 100000 ms and pausing at 190500 ms
        // gives 90 seconds.
        int seconds = (int) ((SystemClock.elapsedRealtime() - resumeTime) / 1000);
        // Adds to the day's stored total, e.g. 300 stored plus 90 saves 390.
        SPUtil.save(context, "h5sdk_online_time", SPUtil.get(context, "h5sdk_online_time", 0) + seconds);
        resumeTime = 0;
    }

    /**
     * Builds a callback that only writes to the log, for requests whose result the game is never
     * told of.
     */
    private WelfareController.ResultCallback<Object> logResult(String what) {
        return new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.d(what + ": ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("HTTP_RESULT_ERR", what + ": " + code + " " + msg);
            }
        };
    }
}
