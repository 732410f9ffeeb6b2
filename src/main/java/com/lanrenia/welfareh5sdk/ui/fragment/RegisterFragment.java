/*
 * Both buttons go through submit, which checks the fields and the agreement box, then sends
 * register or login with one shared callback. On success it stores the session, clears the
 * IsWxLogin flag and continues with BaseFragment's user-info step. On failure it tells the game
 * through GameHelper and shows the message, leaving the screen open.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;

/**
 * The account screen: registers a new account or logs in to one with user name and password.
 */
public class RegisterFragment extends BaseFragment {
    private EditText usernameEt, pwdEt;
    private CheckBox protocolCb;

    @Override
    protected String getLayoutId() {
        return "sdk7477_register_frag";
    }

    @Override
    protected void initView() {
        usernameEt = findViewByIdStr("sdk7477_register_username_et");
        pwdEt = findViewByIdStr("sdk7477_register_pwd_et");
        protocolCb = findViewByIdStr("sdk7477_register_protocol_cb");
        // The box starts unticked when user_ticked_switch is on, and ticked when it is off.
        protocolCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
        findViewByIdStr("sdk7477_register_btn").setOnClickListener(v -> {
            YXNotifier.getInstance().getEventNotifier().onClickOneClickRegisterBtn();
            submit(true);
        });
        findViewByIdStr("sdk7477_register_login_btn").setOnClickListener(v -> {
            YXNotifier.getInstance().getEventNotifier().onClickAccountLoginBtn();
            submit(false);
        });
        findViewByIdStr("sdk7477_register_user_protocol_tv").setOnClickListener(v -> userProtocol());
        // Fires each time the view is built, including after coming back from the back stack.
        YXNotifier.getInstance().getEventNotifier().onShowAccountPasswordUi();
    }

    @Override
    protected void initData() {

    }

    private void submit(boolean register) {
        String username = usernameEt.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            showToast("请输入账号和密码");
            return;
        }
        if (!protocolCb.isChecked()) {
            // Agreeing ticks the box and runs submit again in the same mode, which reads the
            // fields again and now passes this check.
            new PolicyAgreeDialog(requireActivity(), () -> {
                protocolCb.setChecked(true);
                submit(register);
            }).show();
            return;
        }
        WelfareController.ResultCallback<LoginResult> callback = new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                saveLoginResult(result);
                CacheHelper.getCache().setIsWxLogin(false);
                getUserInfo(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                GameHelper.getGameHelper().loginFailed(msg);
                showToast(msg);
            }
        };
        // Register and login take the same arguments and callback; only the controller method
        // differs.
        if (register) {
            controller.register(requireActivity(), username, pwd, callback);
        } else {
            controller.login(requireActivity(), username, pwd, callback);
        }
    }
}
