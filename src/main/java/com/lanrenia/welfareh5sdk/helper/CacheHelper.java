/*
 * Holds one process-wide instance whose state the other classes share. WelfareH5SDK.init writes
 * the switches and app info, and GameHelper.loginSuccess writes the login bean and moves the
 * status to REGISTER_ACCOUNT, while clearLogin sends it back to NONE. The token is the only field
 * that also lives in SharedPreferences, under h5sdk_token: getToken falls back to the saved copy
 * when memory has none, and clearLogin blanks both copies.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeBottomBitmapBean;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateCoinOrderFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.ArrayList;

/**
 * What the SDK holds while the process runs: the server's switches and app info, the login, the
 * user, the reported role and the screens that are open.
 */
public class CacheHelper {
    /**
     * WelfareH5SDK.logout treats NONE as not logged in. GameHelper.loginSuccess sets
     * REGISTER_ACCOUNT for every login it handles.
     */
    public enum LoginStatus {
        NONE, REGISTER_ACCOUNT
    }

    private static final CacheHelper cache = new CacheHelper();
    private SwitchBean switchBean;
    private AppInfoBean appInfo;
    private HomeInfoBean homeInfoBean;
    private ArrayList<HomeBottomBitmapBean> homeBottomBitmapList;
    /**
     * Starts at NONE, so a logout before any login reports failure.
     */
    private LoginStatus loginStatus = LoginStatus.NONE;
    private LoginBean cpLoginBean;
    /**
     * Loaded lazily from the preferences; see getToken.
     */
    private String token;
    private String uid;
    private String userName;
    private boolean isWxLogin;
    private UserInfo mUserInfo;
    private GameRoleInfo gameRoleInfo;
    /**
     * The activity from the last init or onResume; login opens from it, so it is null if neither
     * has run.
     */
    private Activity currentActivity;
    private CreateCoinOrderFragment createCoinOrderView;

    public static CacheHelper getCache() {
        return cache;
    }

    public SwitchBean getSwitchBean() {
        return switchBean;
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public HomeInfoBean getHomeInfoBean() {
        return homeInfoBean;
    }

    public void setHomeInfoBean(HomeInfoBean homeInfoBean) {
        this.homeInfoBean = homeInfoBean;
    }

    public ArrayList<HomeBottomBitmapBean> getHomeBottomBitmapList() {
        return homeBottomBitmapList;
    }

    public void setHomeBottomBitmapList(ArrayList<HomeBottomBitmapBean> homeBottomBitmapList) {
        this.homeBottomBitmapList = homeBottomBitmapList;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginBean getCpLoginBean() {
        return cpLoginBean;
    }

    public void setCpLoginBean(LoginBean cpLoginBean) {
        this.cpLoginBean = cpLoginBean;
    }

    /**
     * After a restart of the process the token is the one the last login saved.
     */
    public String getToken(Context context) {
        // Null and empty both count as missing. After clearLogin the saved value is "", so
        // getToken returns "" rather than null. With a null context the field is returned as it
        // is, possibly null.
        if ((token == null || token.isEmpty()) && context != null) {
            token = SPUtil.get(context, "h5sdk_token", "");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsWxLogin(boolean isWxLogin) {
        this.isWxLogin = isWxLogin;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * The pay screen while it is open, else null.
     */
    public CreateCoinOrderFragment getCreateCoinOrderView() {
        return createCoinOrderView;
    }

    public void setCreateCoinOrderView(CreateCoinOrderFragment createCoinOrderView) {
        this.createCoinOrderView = createCoinOrderView;
    }

    /**
     * A pay changed the user's coins: the cached user info is fetched again.
     */
    public void onCoinPaySuccessListener() {
        WelfateApi.getApi().updateUserInfo();
    }

    /**
     * Forgets the login of this process and the token saved for the next one.
     */
    public void clearLogin(Context context) {
        // Resets only the login fields. Switches, app info, home data, role and activity are kept,
        // so a login after switchAccount reuses the results of init.
        loginStatus = LoginStatus.NONE;
        cpLoginBean = null;
        token = null;
        uid = null;
        userName = null;
        mUserInfo = null;
        isWxLogin = false;
        // The saved token is blanked with "" rather than removed, which getToken's empty check
        // treats as missing.
        SPUtil.save(context, "h5sdk_token", "");
    }
}
