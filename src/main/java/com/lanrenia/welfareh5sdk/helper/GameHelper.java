package com.lanrenia.welfareh5sdk.helper;

import android.content.Context;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tells the game of logins, and keeps the day the online time counts for.
 */
public class GameHelper {
    private static final GameHelper gameHelper = new GameHelper();
    private final WelfareController controller = new WelfareController();

    public static GameHelper getGameHelper() {
        return gameHelper;
    }

    /**
     * True at the first call on a new day; the online time kept for the day before starts again
     * at 0.
     */
    public boolean isNextDay(Context context) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(SPUtil.get(context, "h5sdk_online_day", ""))) {
            return false;
        }
        SPUtil.save(context, "h5sdk_online_day", today);
        SPUtil.save(context, "h5sdk_online_time", 0);
        return true;
    }

    /**
     * The login is kept, the next login may go on without the screen, and the game is told.
     */
    public void loginSuccess(Context context, LoginBean loginBean) {
        CacheHelper.getCache().setCpLoginBean(loginBean);
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ACCOUNT);
        SPUtil.save(context, "IS_AUTO_LOGIN", true);
        YXNotifier.getInstance().getLoginNotifier().onSuccess(loginBean);
    }

    public void loginFailed(String msg) {
        YXNotifier.getInstance().getLoginNotifier().onFailed(msg);
    }

    /**
     * Asks the server whether this pay is to be reported.
     */
    public void paySuccess(Context context, String uid, String username, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        controller.reportCheck(context, "pay", "" + orderInfo.getAmount(), new WelfareController.ResultCallback<ReportJudgeBean>() {
            @Override
            public void onSuccess(ReportJudgeBean data) {
                LogUtils.d("pay " + orderInfo.getcPOrderID() + " of " + username + " (" + uid + "), role "
                        + roleInfo.getGameRoleName() + ": report " + (data != null && data.report));
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("HTTP_RESULT_ERR", "pay report check: " + msg);
            }
        });
    }
}
