/*
 * Shows the saved user name, then starts the auto-login request. On success it stores the session
 * and moves on to BaseFragment's user-info step. On failure it shows the message and puts the
 * account screen on the back stack in its place.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * Logs in again with the session the last login saved; when the server refuses it, the account
 * screen takes over.
 */
public class AutoLoginFragment extends BaseFragment {
    /**
     * Static flag that other code can read; it is true only while the request is outstanding, and
     * both callbacks clear it.
     */
    public static boolean isRunningLogin;

    @Override
    protected String getLayoutId() {
        return "sdk7477_auto_login_frag";
    }

    @Override
    protected void initView() {
        TextView tipTv = findViewByIdStr("sdk7477_auto_login_tv");
        tipTv.setText("正在登录：" + SPUtil.get(requireActivity(), "h5sdk_username", ""));
    }

    @Override
    protected void initData() {
        isRunningLogin = true;
        controller.autoLogin(requireActivity(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                isRunningLogin = false;
                saveLoginResult(result);
                getUserInfo(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                isRunningLogin = false;
                showToast(msg);
                // The back-stack entry lets back return here, which rebuilds this view and runs
                // initData again, so another auto login starts.
                loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());
            }
        });
    }
}
