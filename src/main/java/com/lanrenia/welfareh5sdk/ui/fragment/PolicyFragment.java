/*
 * Loads the policy URL from the cached app info into the web view. Agree and deny both close the
 * activity and differ only in which event reaches the game's EventNotifier.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.webkit.WebView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;

/**
 * The user agreement and privacy policy from the app info, to agree to or deny.
 */
public class PolicyFragment extends BaseFragment {

    @Override
    protected String getLayoutId() {
        return "sdk7477_policy_frag";
    }

    @Override
    protected void initView() {
        WebView webView = findViewByIdStr("sdk7477_policy_wv");
        // The app info must already be cached when this screen opens.
        webView.loadUrl(CacheHelper.getCache().getAppInfo().getPolicy_url());
        findViewByIdStr("sdk7477_policy_agree_btn").setOnClickListener(v -> {
            YXNotifier.getInstance().getEventNotifier().onClickAgreeUserAgreement();
            requireActivity().finish();
        });
        findViewByIdStr("sdk7477_policy_deny_btn").setOnClickListener(v -> {
            YXNotifier.getInstance().getEventNotifier().onClickDenyUserAgreement();
            requireActivity().finish();
        });
    }

    @Override
    protected void initData() {

    }
}
