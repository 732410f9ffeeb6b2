/*
 * Acts as a facade over a WelfareController: it forwards SDK requests, and for some of them acts
 * on the results. It caches home and user info, opens the login, notice and policy screens inside
 * SDKActivity, and finishes payments with dialogs and notifier callbacks. getApi lazily builds a
 * singleton that holds one controller and one main-looper Handler. Notice results reach the UI
 * through runOnUiThread; every other callback runs directly in the controller's callback. A screen
 * is chosen by putting a fragment class's simple name in the "fragment_tag" extra, with
 * "cancelable" false and "is_fullscreen" true. Shared state lives in CacheHelper, which is read
 * for login status and the current activity and written with fetched data.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeBottomBitmapBean;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WXLoginFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WelfateApi {
    private WelfareController controller = new WelfareController();
    private Handler mHandler;
    /**
     * The field is volatile so that the double-checked locking in getApi publishes a fully
     * constructed instance to other threads.
     */
    public static volatile WelfateApi api;

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two racing threads from each creating an instance.
     */
    public static WelfateApi getApi() {
        if (api == null) {
            synchronized (WelfateApi.class) {
                if (api == null) {
                    api = new WelfateApi();
                }
            }
        }
        return api;
    }


    /**
     * This uses the same lazy double-checked pattern, locking on this instance. Because the
     * Handler is bound to the main Looper, anything posted to it runs on the UI thread whatever
     * thread posts it.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }


    /**
     * Picks one of three login screens. With isChangeAccount false and IS_AUTO_LOGIN stored as
     * true, it opens AutoLoginFragment. With isChangeAccount true, auto login is skipped: a
     * non-empty WeChat mobile appid then opens WXLoginFragment, and otherwise RegisterFragment
     * opens.
     */
    private void openLoginForm(Context context, Boolean isChangeAccount) {
        // SPUtil's default of false means a device with no stored flag never auto-logs in.
        boolean isAuto = !isChangeAccount && SPUtil.get(context, "IS_AUTO_LOGIN", false);
        if (isAuto) {
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("fragment_tag", AutoLoginFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            // The intent is already built, but if an auto login is running, this returns before
            // starting a second AutoLoginFragment. onShowLoginUi fires only for the two manual
            // screens, never for auto login.
            if (AutoLoginFragment.isRunningLogin) {
                LogUtils.d("自动登录正在运行！");
                return;
            }
            context.startActivity(intent);
        } else if (CacheHelper.getCache().getAppInfo().getWechat_mobile_appid().length() > 0) {
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("fragment_tag", WXLoginFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            context.startActivity(intent);
            YXNotifier.getInstance().getEventNotifier().onShowLoginUi();
        } else {
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("fragment_tag", RegisterFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            context.startActivity(intent);
            YXNotifier.getInstance().getEventNotifier().onShowLoginUi();
        }
    }

    /**
     * Posts rather than runs directly, so the runnable executes later on the main thread even when
     * the caller is already on it.
     */
    private void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    public void getImageBitmap(String imageUrl, WelfareController.ResultCallback callback) {
        controller.getImageBitmap(imageUrl, callback);
    }

    /**
     * Builds one HomeBottomBitmapBean for each entry of getBottom(), keeping their order, and
     * stores the list in the cache. Each bean goes into the list at once. Its icon and chosenIcon
     * are set only when Util.getUrlBitmap calls back, so a reader can see null bitmaps until those
     * callbacks have run.
     */
    private void saveBottomBitmap(HomeInfoBean infoBean) {
        ArrayList<HomeBottomBitmapBean> list = new ArrayList<>();
        for (int i = 0; i < infoBean.getBottom().size(); i++) {
            HomeInfoBean.InfoBean data = infoBean.getBottom().get(i);
            HomeBottomBitmapBean bean = new HomeBottomBitmapBean();
            Util.getUrlBitmap(data.getIcon(), bitmap -> bean.icon = bitmap);
            Util.getUrlBitmap(data.getChosen_icon(), bitmap -> bean.chosenIcon = bitmap);
            // Because i always equals the list's current size, add(i, bean) appends, and list
            // index i matches bottom entry i.
            list.add(i, bean);
        }
        CacheHelper.getCache().setHomeBottomBitmapList(list);
    }

    public void getHomeInfo(Context context) {
        controller.getHomeInfo(context, new WelfareController.ResultCallback<HomeInfoBean>() {
            @Override
            public void onSuccess(HomeInfoBean data) {
                // The data is cached before the bitmap list is built, so the home info is stored
                // even while the icons are still loading.
                CacheHelper.getCache().setHomeInfoBean(data);
                saveBottomBitmap(data);
            }

            // On failure nothing is written, and the cache keeps whatever home info and bitmaps it
            // already held.
            @Override
            public void onFailed(int code, String failMsg) {

            }
        });
    }

    public void getAppInfo(Context context, WelfareController.ResultCallback callback) {
        controller.getAppInfo(context, callback);
    }

    public void gameEvent(Context context, String eventName, String eventValue, GameRoleInfo roleInfo, WelfareController.ResultCallback<Object> callback) {
        controller.gameEvent(context, eventName, eventValue, roleInfo, callback);
    }

    public void checkAccountState(Context context, String account, WelfareController.ResultCallback<BaseData> callback) {
        // Account and phone checks share one controller call. The field that is not being checked
        // is passed as an empty string.
        controller.checkAccount(context, account, "", callback);
    }

    public void checkPhoneState(Context context, String phone, WelfareController.ResultCallback<BaseData> callback) {
        controller.checkAccount(context, "", phone, callback);
    }


    public void getWhiteList(Context context, String type, WelfareController.ResultCallback callback) {
        controller.getWhiteList(context, type, callback);
    }

    public void getAccountState(Context context, WelfareController.ResultCallback callback) {
        controller.getAccountState(context, callback);
    }

    public void getDeviceBanned(Context context, WelfareController.ResultCallback callback) {
        controller.getDeviceBanned(context, callback);
    }

    public void getSwitch(Context context, WelfareController.ResultCallback callback) {
        controller.getSwitch(context, callback);
    }

    public void getReportSetting(Context context, WelfareController.ResultCallback callback) {
        controller.reportSetting(context, callback);
    }

    public void getReportCheck(Context context, String eventName, String eventValue, WelfareController.ResultCallback callback) {
        controller.reportCheck(context, eventName, eventValue, callback);
    }

    public void login(Context context) {
        login(context, false);
    }

    /**
     * Continues only when Util.isFastDoubleClick() returns true; otherwise the call does nothing.
     * If the login status is anything other than NONE, it reports the cached CP login bean as a
     * success to the login notifier and shows no UI.
     */
    public void login(Context context, Boolean isChangeAccount) {
        if (Util.isFastDoubleClick()) {
            if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
                YXNotifier.getInstance().getLoginNotifier().onSuccess(CacheHelper.getCache().getCpLoginBean());
                return;
            }
            openLoginForm(context, isChangeAccount);
        }
    }

    public void openGameNotice(final Context context, InitListener listener) {
        // Only the two-argument onSuccess opens the notice, using data.type from the wrapper, so
        // the controller must call that overload for a notice to appear.
        controller.getGameNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(BaseData data, List<NoticeBean> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeHelper.getHelper().openNotice(context, data.type, result);
                    }
                });
            }

            @Override
            public void onSuccess(List<NoticeBean> data) {

            }

            @Override
            public void onFailed(int code, String failMsg) {
                // The failure is passed to the listener on the main thread. A null listener is
                // allowed and simply gets nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(code, failMsg);
                        }
                    }
                });
            }
        });
    }

    public void openUserNotice(Context context) {
        // This mirrors openGameNotice, but it takes no listener and ignores failures.
        controller.getUserNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(List<NoticeBean> data) {

            }

            @Override
            public void onSuccess(BaseData data, List<NoticeBean> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoticeHelper.getHelper().openNotice(context, data.type, result);
                    }
                });
            }

            @Override
            public void onFailed(int code, String failMsg) {

            }
        });
    }


    public void updateUserInfo() {
        // Uses the activity held in the cache as the request context, so it depends on CacheHelper
        // having a current activity set.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The fetched user info replaces the cached copy, which the payment report in
                // queryOrder reads for its username.
                CacheHelper.getCache().setmUserInfo(data);
            }

            @Override
            public void onFailed(int code, String failMsg) {

            }
        });
    }

    public void pay(Activity
                            context, String code_type, String money, String goods_id, String
                            goods_name, GameRoleInfo roleInfo, OrderInfo orderInfo, WelfareController.ResultCallback<CreateOrderResult> callBack) {
        // Forwards everything as given. The caller's callback receives the created order or the
        // failure.
        controller.createOrder(context, code_type, money, goods_id, goods_name, roleInfo, orderInfo, callBack);
    }

    public void payFlatformGame(Context context, String codeTye, OrderInfo orderInfo, GameRoleInfo
            roleInfo, WelfareController.ResultCallback<Object> resultCallback) {
        controller.payFlatformGame(context, codeTye, orderInfo, roleInfo, resultCallback);
    }


    public void queryOrder(final
                                   Activity context, String order, GameRoleInfo roleInfo, OrderInfo orderInfo, boolean
                                   isReport, boolean
                                   isCloseOederActivity, boolean
                                   isCallBack) {
        // On success the steps run in this order: hide the progress dialog; show a success dialog
        // that closes or keeps the activity, depending on isCloseOederActivity; fire the coin pay
        // listener; refresh the coin balance view if one is registered; report to GameHelper when
        // isReport is set; and notify the pay notifier when isCallBack is set.
        controller.queryOrder(context, order, new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                DialogHelper.getInstance().hideProgress();
                if (isCloseOederActivity) {
                    DialogHelper.getInstance().paySuccessAndCloseActivity(context);
                } else {
                    DialogHelper.getInstance().paySuccess(context);
                }
                CacheHelper.getCache().onCoinPaySuccessListener();
                if (CacheHelper.getCache().getCreateCoinOrderView() != null) {
                    CacheHelper.getCache().getCreateCoinOrderView().updateHandCoinBalance();
                }
                if (isReport)
                    GameHelper.getGameHelper().paySuccess(context, CacheHelper.getCache().getUid(), CacheHelper.getCache().getmUserInfo().username, orderInfo, roleInfo);
                if (isCallBack) {
                    YXNotifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(), orderInfo.getExtrasParams(), orderInfo.getsPOrderID());
                }
            }

            @Override
            public void onFailed(int code, String failMsg) {
                // The CP order id and the server message are passed on, along with fixed failure
                // text.
                if (isCallBack) {
                    YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), failMsg, "支付失败");
                }
                DialogHelper.getInstance().hideProgress();
                // On failure the activity is closed whatever the value of isCloseOederActivity.
                DialogHelper.getInstance().payFailedAndCloseActivity(context);
            }
        });
    }

    /**
     * Opens the policy page as a full-screen, non-cancelable SDKActivity, using the same
     * fragment_tag mechanism as the login screens.
     */
    public void showPolicy(Context context) {
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", PolicyFragment.class.getSimpleName());
        intent.putExtra("cancelable", false);
        intent.putExtra("is_fullscreen", true);
        context.startActivity(intent);
    }

}
