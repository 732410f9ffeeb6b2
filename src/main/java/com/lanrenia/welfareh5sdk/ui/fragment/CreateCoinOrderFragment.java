/*
 * Reads the role and order from the arguments, which SDKActivity fills from the intent extras,
 * shows the order, and loads the balance through the user-info request. pay sends the create-order
 * request through WelfateApi, stores the server's order id on the OrderInfo and hands off to
 * queryOrder. If order creation fails, it reports to the game's PayNotifier and closes the
 * activity. The submitted flag links pay and onDestroy: the game gets onCancel only when the
 * screen goes away before pay was tapped.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;

/**
 * The pay screen: shows the order and the player's coin balance. Paying creates the order on the
 * server and then asks the server whether it was paid. Leaving before paying cancels the pay.
 */
public class CreateCoinOrderFragment extends BaseFragment {
    private GameRoleInfo roleInfo;
    private OrderInfo orderInfo;
    private TextView balanceTv;
    /**
     * Set on the first tap and never cleared. Repeat taps therefore send no second order, and a
     * failed or finished pay is not also reported as a cancel.
     */
    private boolean submitted;

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_frag";
    }

    @Override
    protected void initView() {
        roleInfo = (GameRoleInfo) requireArguments().getSerializable("role_info");
        orderInfo = (OrderInfo) requireArguments().getSerializable("order_info");
        TextView productTv = findViewByIdStr("sdk7477_pay_product_tv");
        productTv.setText(orderInfo.getProductName());
        TextView amountTv = findViewByIdStr("sdk7477_pay_amount_tv");
        amountTv.setText("￥" + orderInfo.getAmount());
        balanceTv = findViewByIdStr("sdk7477_pay_balance_tv");
        findViewByIdStr("sdk7477_pay_btn").setOnClickListener(v -> pay());
        findViewByIdStr("sdk7477_pay_close_btn").setOnClickListener(v -> requireActivity().finish());
        // Registers this screen in the cache so other code can call updateHandCoinBalance while it
        // is shown; onDestroy undoes this.
        CacheHelper.getCache().setCreateCoinOrderView(this);
    }

    @Override
    protected void initData() {
        updateHandCoinBalance();
    }

    /**
     * Public so it can be re-run from outside. Each call also refreshes the cached user info, and
     * on failure the server message takes the balance's place.
     */
    public void updateHandCoinBalance() {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                balanceTv.setText("平台币余额：" + data.coin);
            }

            @Override
            public void onFailed(int code, String msg) {
                balanceTv.setText(msg);
            }
        });
    }

    private void pay() {
        if (submitted) {
            return;
        }
        submitted = true;
        Activity activity = requireActivity();
        DialogHelper.getInstance().showProgress(activity, "支付中...");
        WelfateApi.getApi().pay(activity, "1", "2", "", "", roleInfo, orderInfo, new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult data) {
                // The server id is stored before queryOrder, which receives this same OrderInfo.
                orderInfo.setsPOrderID(data.order_id);
                WelfateApi.getApi().queryOrder(activity, data.order_id, roleInfo, orderInfo, true, true, true);
            }

            @Override
            public void onFailed(int code, String msg) {
                YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), msg, "创建订单失败");
                DialogHelper.getInstance().hideProgress();
                DialogHelper.getInstance().payFailedAndCloseActivity(activity);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared only if the cache still points here, so a newer pay screen registered in the
        // meantime keeps its entry.
        if (CacheHelper.getCache().getCreateCoinOrderView() == this) {
            CacheHelper.getCache().setCreateCoinOrderView(null);
        }
        if (!submitted) {
            YXNotifier.getInstance().getPayNotifier().onCancel(orderInfo.getcPOrderID());
        }
        super.onDestroy();
    }
}
