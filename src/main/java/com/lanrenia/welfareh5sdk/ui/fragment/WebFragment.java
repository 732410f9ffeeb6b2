/*
 * Loads the webview_url argument into the layout's web view; SDKActivity supplies it from the
 * intent extras, and WebPopupFragment supplies it from createFragment.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.webkit.WebView;

/**
 * Shows the page of the webview_url argument.
 */
public class WebFragment extends BaseFragment {

    @Override
    protected String getLayoutId() {
        return "sdk7477_web_frag";
    }

    @Override
    protected void initView() {
        WebView webView = findViewByIdStr("sdk7477_web_wv");
        webView.loadUrl(requireArguments().getString("webview_url"));
    }

    @Override
    protected void initData() {

    }
}
