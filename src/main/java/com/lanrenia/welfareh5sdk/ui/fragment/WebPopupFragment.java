/*
 * createFragment packs the title and URL into the arguments. initView sets the title, lets
 * WebFragment load the page from this same layout, then wires the close button.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The web page with its title, over the screen that opened it; closing goes back to that screen.
 */
public class WebPopupFragment extends WebFragment {

    public static BaseFragment createFragment(String title, String url) {
        WebPopupFragment fragment = new WebPopupFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("webview_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_web_popup_frag";
    }

    @Override
    protected void initView() {
        TextView titleTv = findViewByIdStr("sdk7477_web_popup_title_tv");
        titleTv.setText(requireArguments().getString("title"));
        super.initView();
        // Popping works because loadOtherFragment added this screen to the back stack; the
        // opener's view is then rebuilt.
        findViewByIdStr("sdk7477_web_popup_close_btn").setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }
}
