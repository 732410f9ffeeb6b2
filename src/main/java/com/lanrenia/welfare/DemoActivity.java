/*
 * Drives the WelfareH5SDK from a test screen. onCreate binds buttons and text fields, sets the
 * logout, exit, login, pay and event notifiers on the YXNotifier singleton, and only then calls
 * init. Each click is routed by view id through onClick to a helper that fills a GameRoleInfo
 * (plus an OrderInfo for payment) from typed text or fixed defaults and passes it to the SDK. The
 * level field and the role name saved through SPUtil under DEMO_ROLE_NAME are shared by these
 * helpers, so setting either changes what later reports send. Lifecycle and activity-result calls
 * are forwarded to the SDK after the framework's own handling.
 */
package com.lanrenia.welfare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.EventNotifier;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view it registers, so all clicks arrive in onClick and
 * are told apart only by view id.
 */
public class DemoActivity extends Activity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private Button h5InterfaceBtn;
    private Button loginBtn;
    private Button switchAccount;
    private Button pay;
    private Button gameRoleCreate;
    private Button gameRoleUpgrade;
    private Button entryGame;
    private Button setRoleLevelBtn;
    private Button setRoleName;
    private Button eventBtn;
    private Button lotteryBtn;
    private ImageView orientationChange;
    private EditText serverIdEd;
    private EditText serverNameEd;
    private EditText roleCreateTimeEd;
    private EditText serverTimeEd;
    private EditText roleNameEd;
    private EditText roleIdEd;
    private EditText roleLevelEd;
    private EditText eventCodeEt;
    private EditText lotteryNumEt;
    private EditText lotteryCodeEt;
    private EditText eventParamsEt;
    private EditText price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_fragment);
        // Each field is bound to exactly the id written here, whatever the id's name suggests; for
        // example loginBtn is et_phone_login_code and price is iv_close. onClick switches on these
        // same ids, so a changed binding needs the matching case changed too.
        loginBtn = findViewById(R.id.et_phone_login_code);
        loginBtn.setOnClickListener(this);
        h5InterfaceBtn = findViewById(R.id.ll_initparams);
        h5InterfaceBtn.setOnClickListener(this);
        // price gets no listener because it is only read, by submitOrder, as the payment amount.
        price = findViewById(R.id.iv_close);
        pay = findViewById(R.id.center);
        pay.setOnClickListener(this);
        switchAccount = findViewById(R.id.et_register_account);
        switchAccount.setOnClickListener(this);
        setRoleLevelBtn = findViewById(R.id.checkbox);
        setRoleLevelBtn.setOnClickListener(this);
        // roleLevelEd is read by setRoleLevel and by type-3 role reports.
        roleLevelEd = findViewById(R.id.fitStart);

        gameRoleCreate = findViewById(R.id.btn_phone_login);
        gameRoleCreate.setOnClickListener(this);

        gameRoleUpgrade = findViewById(R.id.btn_switch_account);
        gameRoleUpgrade.setOnClickListener(this);

        entryGame = findViewById(R.id.btn_close);
        entryGame.setOnClickListener(this);

        orientationChange = findViewById(R.id.sdk7477_binding_phone_code_tip_tv);
        orientationChange.setOnClickListener(this);

        setRoleName = findViewById(R.id.checked);
        setRoleName.setOnClickListener(this);
        // roleNameEd is read by setRoleName, which saves it, and by roleInfoReport, which prefers
        // it over the saved name.
        roleNameEd = findViewById(R.id.fitXY);

        // These text fields feed only roleInfoReport, which uses a fixed default for any field
        // that is blank.
        roleIdEd = findViewById(R.id.fitEnd);
        serverIdEd = findViewById(R.id.fl_switch_oneclick_login);
        serverNameEd = findViewById(R.id.focusCrop);
        roleCreateTimeEd = findViewById(R.id.expanded_menu);
        serverTimeEd = findViewById(R.id.fold);

        eventBtn = findViewById(R.id.btn_entry_game);
        eventBtn.setOnClickListener(this);

        // The text of these two fields goes to gameEventReport unchanged, as event code and event
        // parameters.
        eventCodeEt = findViewById(R.id.fill);
        eventParamsEt = findViewById(R.id.fill_horizontal);

        lotteryBtn = findViewById(R.id.cb_protocol);
        lotteryBtn.setOnClickListener(this);
        // lotteryNumEt must hold an integer for lotteryEvent's parse to succeed, and lotteryCodeEt
        // supplies its event code.
        lotteryNumEt = findViewById(R.id.fitCenter);
        lotteryCodeEt = findViewById(R.id.fill_vertical);

        // These two views have no field. Their clicks reach onClick as the exit case and the
        // logout case.
        findViewById(R.id.et_pay_code).setOnClickListener(this);
        findViewById(R.id.et_phone_login_number).setOnClickListener(this);
        //设置注销通知
        YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
            // All notifiers are set on the YXNotifier singleton before WelfareH5SDK init is called
            // at the end of onCreate, so they are already in place when the SDK initialises.
            @Override
            public void onSuccess() {
                Toast.makeText(DemoActivity.this, "logout success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String errMsg) {
                Toast.makeText(DemoActivity.this, "logout failed", Toast.LENGTH_SHORT).show();
            }
        });

        //设置退出通知
        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            // Both exit callbacks are empty, so an exit result or cancel changes nothing on this
            // screen.
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }
        });
        //设置登录通知
        YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(LoginBean userInfo) {
                // The whole LoginBean is serialised with Gson so every field appears in the log
                // line.
                Log.d(TAG, "onSuccess() called with: userInfo = [" + new Gson().toJson(userInfo) + "]");
                Toast.makeText(DemoActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
                Log.i("resetFloadtPosy", "resetFloadtPosy:0000000");
            }

            @Override
            public void onFailed(String errMsg) {
                Log.e(TAG, "onFailed() called with: errMsg = [" + errMsg + "]");

            }
        });
        //设置支付通知
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderID, String productID, String orderStatus) {
                Toast.makeText(DemoActivity.this, "pay success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String orderID, String productID, String orderStatus) {
                // A payment failure toasts the product ID it receives, not a fixed message.
                Toast.makeText(DemoActivity.this, productID, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(String orderID) {
                Toast.makeText(DemoActivity.this, "pay cancel", Toast.LENGTH_SHORT).show();
            }
        });

        //设置回调通知
        YXNotifier.getInstance().setEventNotifier(new EventNotifier() {
            // Event callbacks show messages through showToast, which posts to the UI thread. The
            // other notifiers call Toast.makeText directly.
            @Override
            public void onInitSuccess() {
                showToast("SDK初始化成功");
            }

            @Override
            public void onShowAccountPasswordUi() {
                showToast("弹出账号和密码页面");
            }

            @Override
            public void onShowOneClickLoginUi() {
                showToast("弹出一键登录页面");
            }

            @Override
            public void onClickOneClickRegisterBtn() {
                showToast("点击一件注册按钮");
            }

            @Override
            public void onClickAccountLoginBtn() {
                showToast("点击账号登录按钮");
            }

            @Override
            public void onClickPhoneLoginBtn() {
                showToast("点击手机登录按钮");
            }

            @Override
            public void onShowLoginUi() {
                showToast("弹出登录页面");
            }

            @Override
            public void onClickNowLoginBtn() {
                showToast("点击立即登录按钮");
            }

            @Override
            public void onClickAgreeUserAgreement() {
                showToast("点击同意用户协议及隐私政策按钮");
            }

            @Override
            public void onClickDenyUserAgreement() {
                showToast("点击拒绝用户协议及隐私政策按钮");
            }

            @Override
            public void onClickRealNameVerifyBtn() {
                showToast("点击实名认证立即认证按钮");
            }

            @Override
            public void onAgreeDevicePermission() {
                showToast("允许获取设备标识权限");
            }

            @Override
            public void onDenyDevicePermission() {
                showToast("拒绝获取设备标识权限");
            }

            @Override
            public void onAgreeFilePermission() {
                showToast("允许访问照片等文件权限");
            }

            @Override
            public void onDenyFilePermission() {
                showToast("拒绝访问照片等文件权限");
            }
        });

        //SDK初始化回调
        WelfareH5SDK.getSDK().init(this, new InitListener() {
            // Both outcomes are logged and toasted. On failure only msg is shown, and the int code
            // is not used.
            @Override
            public void onSuccess() {
                Log.d("Test", "初始化成功！");
                Toast.makeText(DemoActivity.this, "初始化成功！ ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("test", "初始化失败: " + msg);
                Toast.makeText(DemoActivity.this, "初始化失败: " + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case matches an id registered in onCreate. Any other id reaches default and does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_initparams:
                // Opens SDKActivity and names the fragment to show by WebFragment's simple class
                // name under "fragment_tag". The other extras pass the cancelable and fullscreen
                // flags and a URL pointing at test.html in the app's assets.
                Intent intent = new Intent(this, SDKActivity.class);
                intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                intent.putExtra("cancelable", true);
                intent.putExtra("is_fullscreen", true);
                intent.putExtra("webview_url", "file:///android_asset/test.html");
                startActivity(intent);
                break;
            case R.id.center:
                submitOrder();
                break;
            case R.id.et_register_account:
                WelfareH5SDK.getSDK().switchAccount(DemoActivity.this);
                break;
            case R.id.sdk7477_binding_phone_code_tip_tv:
                changeOrientation();
                break;
            // The three role buttons map to report types 1, 2 and 3, and roleInfoReport uses the
            // type to decide how the level is chosen.
            case R.id.btn_phone_login:
                roleInfoReport(1);
                break;
            case R.id.btn_switch_account:
                roleInfoReport(2);
                break;
            case R.id.btn_close:
                roleInfoReport(3);
                break;
            case R.id.btn_entry_game:
                gameEvent();
                break;
            case R.id.cb_protocol:
                lotteryEvent();
                break;
            case R.id.et_pay_code:
                WelfareH5SDK.getSDK().exit(DemoActivity.this);
                break;
            // Blanking the saved role name before logout makes later reports use the default name
            // until setRoleName saves a new one.
            case R.id.et_phone_login_number:
                //清除保存的角色名并注销账号
                SPUtil.save(this, DEMO_ROLE_NAME, "");
                WelfareH5SDK.getSDK().logout(DemoActivity.this);
                break;
            case R.id.checkbox:
                setRoleLevel();
                break;
            case R.id.checked:
                setRoleName();
                break;
            case R.id.et_phone_login_code:
                //进行登录
                WelfareH5SDK.getSDK().login();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the orientation this class last requested; it is never read back from the device. It
     * starts true, so the first click asks for landscape.
     */
    boolean isScreenPortrait = true;

    //横屏和竖屏的切换
    private void changeOrientation() {
        if (isScreenPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The flag flips after each request, so repeated clicks alternate landscape, portrait,
        // landscape.
        isScreenPortrait = !isScreenPortrait;
    }

    @Override
    protected void onDestroy() {
        // In onDestroy, onPause and onResume the framework method runs first and the SDK call
        // second.
        super.onDestroy();
        WelfareH5SDK.getSDK().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelfareH5SDK.getSDK().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelfareH5SDK.getSDK().onResume(this);
    }

    /**
     * level is shared state. gameEvent, lotteryEvent and type-2 and type-3 role reports send it;
     * setRoleLevel, type-2 reports (increment) and type-3 reports (typed value) change it. It
     * starts at 1.
     */
    private int level = 1;

    /**
     * 游戏事件
     */
    private void gameEvent() {
        // Apart from the role name (saved or default) and the level, every field is fixed. Both
        // time fields are the current time in milliseconds as a decimal string.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setCurrentFlag(2);
        //玩家帮派
        gameRoleInfo.setPartyName("丐帮");
        // 玩家vip等级
        gameRoleInfo.setVipLevel(12);
        //玩家角色ID
        gameRoleInfo.setGameRoleID("role007");
        //玩家昵称
        gameRoleInfo.setGameRoleName(TextUtils.isEmpty(SPUtil.get(this, DEMO_ROLE_NAME, "")) ? "特工凌凌漆11" : SPUtil.get(this, DEMO_ROLE_NAME, ""));
        //服务器名称
        gameRoleInfo.setServerName("星火服务器");
        //服务器开服时间
        gameRoleInfo.setServerStartTime(""+System.currentTimeMillis());
        //服务器ID
        gameRoleInfo.setServerID("1");
        //游戏币余额
        gameRoleInfo.setGameBalance("0");
        //玩家角色等级
        gameRoleInfo.setGameRoleLevel(level);
        //角色创建时间
        gameRoleInfo.setCreateRoleTime(""+System.currentTimeMillis());

        // Code and params are not checked; empty fields are sent as empty strings.
        WelfareH5SDK.getSDK().gameEventReport(this, eventCodeEt.getText().toString(), eventParamsEt.getText().toString(), gameRoleInfo);

        Toast.makeText(this, "eventReport: eventCode: " + eventCodeEt.getText().toString() + ", eventParams: " + eventParamsEt.getText().toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 抽奖
     */
    private void lotteryEvent() {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setCurrentFlag(2);
        //玩家帮派
        gameRoleInfo.setPartyName("丐帮");
        // 玩家vip等级
        gameRoleInfo.setVipLevel(12);
        //玩家角色ID
        gameRoleInfo.setGameRoleID("role007");
        //玩家昵称
        gameRoleInfo.setGameRoleName(TextUtils.isEmpty(SPUtil.get(this, DEMO_ROLE_NAME, "")) ? "特工凌凌漆11" : SPUtil.get(this, DEMO_ROLE_NAME, ""));
        //服务器名称
        gameRoleInfo.setServerName("星火服务器");
        //服务器开服时间
        gameRoleInfo.setServerStartTime(""+System.currentTimeMillis());
        //服务器ID
        gameRoleInfo.setServerID("1");
        //游戏币余额
        gameRoleInfo.setGameBalance("0");
        //玩家角色等级
        gameRoleInfo.setGameRoleLevel(level);
        //角色创建时间
        gameRoleInfo.setCreateRoleTime(""+System.currentTimeMillis());

        JSONObject lotteryEventParams = new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException for empty or non-numeric text, which is
            // caught here with JSONException.
            lotteryEventParams.put("gacha_num", Integer.parseInt(lotteryNumEt.getText().toString()));
            // Long division by 1000 drops the remainder, so 12,345 ms becomes 12. gacha_num is put
            // first, so a failed parse skips gacha_time as well and the params sent are "{}".
            lotteryEventParams.put("gacha_time", System.currentTimeMillis()/1000);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // The params go to the SDK as JSON text under the code typed in lotteryCodeEt.
        WelfareH5SDK.getSDK().gameEventReport(this, lotteryCodeEt.getText().toString(), lotteryEventParams.toString(), gameRoleInfo);

        Toast.makeText(this, "lotteryEventReport: eventCode: " + lotteryCodeEt.getText().toString() + ", eventParams: " + lotteryEventParams, Toast.LENGTH_SHORT).show();
    }

    /**
     * SPUtil key for the saved role name. An empty value means no name is saved, and readers then
     * fall back to the default name.
     */
    private final String DEMO_ROLE_NAME = "DEMO_ROLE_NAME";

    /**
     * Returns true for a null view, null text, or text that is only whitespace. For example "  "
     * gives true and " 7 " gives false. Callers mostly then use the untrimmed text.
     */
    private boolean checkEdIsEmpty(EditText editText) {
        return editText == null || editText.getText() == null || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * 报送角色信息
     *
     * @param type   上报类型
     */
    private void roleInfoReport(int type) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        // type becomes the current flag. onClick passes only 1, 2 or 3.
        gameRoleInfo.setCurrentFlag(type);
        //玩家帮派
        gameRoleInfo.setPartyName("丐帮");
        // 玩家vip等级
        gameRoleInfo.setVipLevel(12);
        //玩家角色ID
        gameRoleInfo.setGameRoleID(checkEdIsEmpty(roleIdEd) ? "role007" : roleIdEd.getText().toString());
        //玩家昵称
        String recordName=TextUtils.isEmpty(SPUtil.get(this, DEMO_ROLE_NAME, "")) ? "特工凌凌漆11" : SPUtil.get(this, DEMO_ROLE_NAME, "");
        // Name priority is typed field, then saved name, then default. A typed value is sent
        // untrimmed, so " Ann " keeps its spaces.
        gameRoleInfo.setGameRoleName(checkEdIsEmpty(roleNameEd) ? recordName : roleNameEd.getText().toString());
        //服务器名称
        gameRoleInfo.setServerName(checkEdIsEmpty(serverNameEd) ? "星火服务器" : serverNameEd.getText().toString());
        //服务器开服时间
        gameRoleInfo.setServerStartTime(checkEdIsEmpty(serverTimeEd) ? "" + System.currentTimeMillis() : serverTimeEd.getText().toString());
        //服务器ID
        gameRoleInfo.setServerID(checkEdIsEmpty(serverIdEd) ? "1" : serverIdEd.getText().toString());
        //游戏币余额
        gameRoleInfo.setGameBalance("0");
        //玩家角色等级
        if (type == 3) {
            // A typed level replaces the stored level, so later reports keep using it. An empty
            // field keeps the previous value. The field takes digits only, and the text is trimmed
            // as in the emptiness check.
            level = checkEdIsEmpty(roleLevelEd) ? level : Integer.parseInt(roleLevelEd.getText().toString().trim());
            // Type 3 sends the level held in the field after this line, whether just parsed or
            // kept.
            gameRoleInfo.setGameRoleLevel(level);
        }else if (type == 1){
            // Type 1 always reports level 1 and leaves the stored level unchanged.
            gameRoleInfo.setGameRoleLevel(1);
        }else if (type == 2){
            // The increment comes after the value is read: with level 5 this reports 5 and stores
            // 6, so repeated type-2 clicks send 5, 6, 7.
            gameRoleInfo.setGameRoleLevel(level++);
        }
        //角色创建时间
        gameRoleInfo.setCreateRoleTime(checkEdIsEmpty(roleCreateTimeEd) ? "" + System.currentTimeMillis() : roleCreateTimeEd.getText().toString());
        // Sends the filled info to the SDK and then toasts the type with the info's toString.
        WelfareH5SDK.getSDK().reportRoleData(this, gameRoleInfo);

        Toast.makeText(this, "TYPE=" + type + "\n" + gameRoleInfo.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置角色等级
     */
    private void setRoleLevel() {
        // Text is trimmed first, so whitespace-only input counts as empty; it shows a prompt and
        // leaves level unchanged.
        String str = roleLevelEd.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, "请输入想设置的角色等级", Toast.LENGTH_SHORT).show();
        } else {
            // Text that is not an integer makes parseInt throw NumberFormatException, which is not
            // caught here. For "30", level becomes 30, and the next type-2 report sends 30 and
            // stores 31.
            level = Integer.parseInt(str);
            Toast.makeText(this, "已设置当前角色等级为：" + level, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置角色名
     */
    private void setRoleName() {
        String str = roleNameEd.getText().toString().trim();
        // Saves the trimmed text even if empty. An empty save clears the name, just as the logout
        // case does, so reports fall back to the default.
        SPUtil.save(this, DEMO_ROLE_NAME, str);
        Toast.makeText(this, "设置角色名：" + str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the SDK after the framework's handling.
        WelfareH5SDK.getSDK().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // All role values for payment are fixed, except the two time fields, which are set to the
        // current time.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // 服务器id
        gameRoleInfo.setServerID("2");
        // 服务器名称
        gameRoleInfo.setServerName("火星服务器");
        //服务器开服时间
        gameRoleInfo.setServerStartTime(""+System.currentTimeMillis());
        // 玩家昵称
        gameRoleInfo.setGameRoleName("裁决之剑");
        // 玩家ID
        gameRoleInfo.setGameRoleID("10101");
        // 游戏角色等级
        gameRoleInfo.setGameRoleLevel(12);
        // 游戏角色VIP等级
        gameRoleInfo.setVipLevel(9);
        // 工会名
        gameRoleInfo.setPartyName("公会名字");
        // 游戏币余额
        gameRoleInfo.setGameBalance("5000");
        //角色创建时间
        gameRoleInfo.setCreateRoleTime(""+System.currentTimeMillis());

        // The order ID is the product of 99999999 and three random values in [0, 1), truncated to
        // int. For example 0.5 each gives 12499999.875, which becomes "12499999". Blank price text
        // makes the amount 1. Otherwise parseDouble reads it, so "6.5" gives 6.5, and non-numeric
        // text throws uncaught.
        OrderInfo orderInfo = new OrderInfo();
        //订单号
        orderInfo.setcPOrderID(Integer.toString((int) (Math.random() * 99999999 * Math.random() * Math.random())));
        //商品ID
        orderInfo.setProductID("0000000");
        //商品名字
        orderInfo.setProductName("60元宝");
        //商品描述
        orderInfo.setProductDesc("商品描述");
        //商品类型
        orderInfo.setItemTypes("7477");
        //商品原价
        orderInfo.setPrice(6);
        // 支付金额，未填写时为1
        orderInfo.setAmount(TextUtils.isEmpty(price.getText().toString().trim()) ? 1 : Double.parseDouble(price.getText().toString()));
        //游戏虚拟币与人民币支付兑换比例
        orderInfo.setExchangeRate(12);
        // 货币代码
        orderInfo.setCurrencyCode("CNY");
        // 透传参数
        orderInfo.setExtrasParams("透传参数");
        //选择支付渠道
        orderInfo.setPayChannel(7477);

        // Passes both objects to the SDK. This method reads nothing back.
        WelfareH5SDK.getSDK().pay(this, gameRoleInfo, orderInfo);
    }

    private void showToast(final String msg) {
        // Wrapping the toast in runOnUiThread lets this method be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DemoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
