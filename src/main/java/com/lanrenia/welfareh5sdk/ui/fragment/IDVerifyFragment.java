/*
 * The caller sets a BindIdCardCallback before showing the screen. Each button tap reports an
 * event, checks both trimmed fields and sends the bind request. Only a successful bind reaches the
 * callback, so after an error the screen stays open for another try.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;

/**
 * Real-name verification: binds the name and ID card to the signed-in account.
 */
public class IDVerifyFragment extends BaseFragment {
    /**
     * If no callback is set, a successful bind has no visible effect here.
     */
    private BindIdCardCallback bindIdCardCallback;

    public interface BindIdCardCallback {
        void onSuccess();
    }

    public void setBindIdCardCallback(BindIdCardCallback bindIdCardCallback) {
        this.bindIdCardCallback = bindIdCardCallback;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_id_verify_frag";
    }

    @Override
    protected void initView() {
        EditText nameEt = findViewByIdStr("sdk7477_id_verify_name_et");
        EditText idCardEt = findViewByIdStr("sdk7477_id_verify_card_et");
        findViewByIdStr("sdk7477_id_verify_btn").setOnClickListener(v -> {
            // Sent on every tap, before validation, so taps with empty fields are counted too.
            YXNotifier.getInstance().getEventNotifier().onClickRealNameVerifyBtn();
            String name = nameEt.getText().toString().trim();
            String idCard = idCardEt.getText().toString().trim();
            // An empty name or card stops here with a toast and sends no request.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                showToast("请输入姓名和身份证号");
                return;
            }
            controller.bindIdCard(requireActivity(), idCard, name, new WelfareController.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (bindIdCardCallback != null) {
                        bindIdCardCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    showToast(msg);
                }
            });
        });
    }

    @Override
    protected void initData() {

    }
}
