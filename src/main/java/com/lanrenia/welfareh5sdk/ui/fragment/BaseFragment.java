/*
 * Subclasses name a layout and provide two setup hooks: onCreateView inflates the layout found by
 * name at run time, then onViewCreated runs initView and initData in that order. After a
 * successful server login a subclass calls saveLoginResult to store the token, uid and username,
 * then getUserInfo. That either shows the ID verification screen first or goes straight to
 * loginSuccess, which tells the game and closes the host activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * An SDK screen hosted by SDKActivity. Its layout and views are found by name, and the login
 * screens share the steps that follow a login here.
 */
public abstract class BaseFragment extends Fragment {
    protected WelfareController controller = new WelfareController();
    private View rootView;

    protected abstract String getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getIdentifier gives 0 for a name with no layout, so a wrong getLayoutId value fails here
        // when inflating rather than later.
        rootView = inflater.inflate(getResources().getIdentifier(getLayoutId(), "layout", requireContext().getPackageName()), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so that initData can use the views it has already looked up.
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdStr(String name) {
        // rootView is set only in onCreateView, so this lookup works only after the view exists.
        // The id is resolved by name on each call.
        return (T) rootView.findViewById(getResources().getIdentifier(name, "id", requireContext().getPackageName()));
    }

    /**
     * The host activity must be an SDKActivity; any other host fails this cast with a
     * ClassCastException.
     */
    protected void loadOtherFragment(String tag, BaseFragment fragment) {
        ((SDKActivity) requireActivity()).loadOtherFragment(tag, fragment);
    }

    protected void showToast(String msg) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void userProtocol(){
        loadOtherFragment(WebPopupFragment.class.getSimpleName(), WebPopupFragment.createFragment("用户服务协议及隐私保护政策",
                CacheHelper.getCache().getAppInfo().getPolicy_url()));
    }

    protected void saveLoginResult(LoginResult result) {
        // The login is written both to preferences and to the in-memory cache, so the two copies
        // hold the same token, uid and username.
        SPUtil.save(requireActivity(), "h5sdk_token", result.token);
        SPUtil.save(requireActivity(), "h5sdk_uid", result.uid);
        SPUtil.save(requireActivity(), "h5sdk_username", result.username);
        CacheHelper.getCache().setToken(result.token);
        CacheHelper.getCache().setUid(result.uid);
        CacheHelper.getCache().setUserName(result.username);
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ACCOUNT);
    }

    protected void getUserInfo(LoginResult res){
        // This uses the cache's current activity rather than this fragment's own, so that activity
        // must already be set.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {

            @Override
            public void onFailed(int status, String message) {
                // On failure only a toast is shown and this screen stays open.
                showToast("message:" + message);
            }

            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                // ID verification is needed only when login_fcm is on and id_card is null or
                // empty. For example, with the switch on and id_card "", IDVerifyFragment is shown
                // and loginSuccess waits for its bind callback. With the switch off, loginSuccess
                // runs at once.
                if(CacheHelper.getCache().getSwitchBean().isLogin_fcm() &&
                        (result.id_card == null || result.id_card.equals("") || result.id_card.length() < 1)){
                    IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                    idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                        @Override
                        public void onSuccess() {
                            loginSuccess(res);
                        }
                    });
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                }else loginSuccess(res);

            }
        });
    }

    protected void loginSuccess(LoginResult res){
        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(res.token);
        loginBean.setUsername(res.username);
        // The game gets cp_uid when it is non-empty, otherwise uid. For example, cp_uid "" and uid
        // "10001" give "10001".
        loginBean.setUid(TextUtils.isEmpty(res.cp_uid) ? res.uid : res.cp_uid);//合并新老用户
        CacheHelper.getCache().setCpLoginBean(loginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(),loginBean);
        // This runs after the game has been told. requireActivity throws if the fragment is no
        // longer attached.
        requireActivity().finish();
    }
}
