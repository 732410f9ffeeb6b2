/*
 * Drives a WeChat login screen and turns its result into a cached game login. Tapping the login
 * button needs the policy checkbox ticked, or agreement through a dialog that ticks it. The WeChat
 * SDK then yields a code, which the controller exchanges with the server for a LoginResult.
 * Failures at either stage go to the same handler. On success the result is saved, user info is
 * requested, and a LoginBean plus a WeChat-login flag are written to the shared cache.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.wx.WxSdk;

public class WXLoginFragment extends BaseFragment {
    private static final String TAG = WXLoginFragment.class.getSimpleName();
    private Button wxLoginBtn;
    private TextView otherLoginTv,userProtocolTv;
    private CheckBox protocolCb;
    private ImageView closeIv;

    public WXLoginFragment(){

    }

    public static BaseFragment createFragment() {
        return new WXLoginFragment();
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_login_wx_frag";
    }

    @Override
    protected void initView() {
        // MATCH_PARENT for both sides, so the host window fills the screen.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeIv = findViewByIdStr("sdk7477_login_wx_close_iv");
        wxLoginBtn = findViewByIdStr("sdk7477_login_wx_btn");
        otherLoginTv = findViewByIdStr("sdk7477_login_wx_other_login_tv");
        protocolCb = findViewByIdStr("sdk7477_login_wx_protocol_cb");
        userProtocolTv = findViewByIdStr("sdk7477_login_wx_user_protocol_tv");

        // The close icon and the other-login text do the same thing: both switch to the register
        // screen instead of just closing.
        closeIv.setOnClickListener(v->otherLogin());
        otherLoginTv.setOnClickListener(v->otherLogin());
        userProtocolTv.setOnClickListener(v->userProtocol());
        wxLoginBtn.setOnClickListener(v->{
            wxLogin();
        });
        // The box starts ticked only when the switch is off; when isUser_ticked_switch() is true
        // it starts unticked, so the first login tap shows the policy dialog.
        protocolCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void otherLogin(){
        // A fresh RegisterFragment is built on every call.
        loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());
    }

    private void wxLogin(){
        // When unticked, login starts only from the dialog's agree callback, which ticks the box
        // first so later taps skip the dialog.
        if (!protocolCb.isChecked()) {
            new PolicyAgreeDialog(requireActivity(), () -> {
                protocolCb.setChecked(true);
                WxSdk.getInstance().loginWithWeChat(new WxSdk.WxLoginListener() {
                    @Override
                    public void onFail(String err) {
                        loginFailWechatFail(err);
                    }

                    @Override
                    public void onSuccess(String code) {
                        loginWechatSucc(code);
                    }
                });
            }).show();
        }else {
            // Same listener as the dialog path, so both routes end in the same two handlers.
            WxSdk.getInstance().loginWithWeChat(new WxSdk.WxLoginListener() {
                @Override
                public void onFail(String err) {
                    loginFailWechatFail(err);
                }

                @Override
                public void onSuccess(String code) {
                    loginWechatSucc(code);
                }
            });
        }
    }

    /**
     * Shared by the WeChat SDK failure and the server failure, so the game helper hears of both
     * before the toast shows.
     */
    final void loginFailWechatFail(String msg){
        GameHelper.getGameHelper().loginFailed(msg);
        showToast(msg);
    }

    /**
     * The code from WeChat is only an input here; the LoginResult from the server is what gets
     * saved and cached.
     */
    final void loginWechatSucc(String code){
        controller.wechetLogin(CacheHelper.getCache().getCurrentActivity(), code, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int status, String message) {
                loginFailWechatFail(message);
            }

            @Override
            public void onSuccess(LoginResult result) {
                saveLoginResult(result);

                // getUserInfo is asynchronous: the game is told of the login by loginSuccess, once the
                // user info and any ID check have arrived.
                getUserInfo(result);
                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(result.token);
                loginBean.setUsername(result.username);
                // TextUtils.isEmpty is true for null or "", so cp_uid null and uid "42" gives uid
                // "42".
                loginBean.setUid(TextUtils.isEmpty(result.cp_uid) ? result.uid : result.cp_uid);//合并新老用户
                CacheHelper.getCache().setCpLoginBean(loginBean);

                CacheHelper.getCache().setIsWxLogin(true);
            }
        });
    }
}
