/*
 * Drives DemoActivity's buttons under Robolectric, one test per job the demo offers: init, login,
 * account switch, logout, exit, pay, role and event reports, role settings, orientation, lifecycle
 * and notices. Buttons are clicked by R.id and SDK screen views by name. Results are read from
 * toasts, the latest alert dialog, ShadowLog messages, SPUtil and CacheHelper. Most tests begin
 * with demo(), and steps that must reach the server wait on logged lines rather than a fixed
 * delay.
 */
package com.lanrenia.welfare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateCoinOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WXLoginFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.wx.WxSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

public class DemoActivityTest extends TestSupport {

    /**
     * Waits until the latest alert dialog is the game notice, so tests begin from that settled
     * screen.
     */
    private DemoActivity demo() {
        DemoActivity d = startDemo();
        await(() -> dialog().startsWith("游戏公告"));
        return d;
    }

    /**
     * Returns title|message of the latest alert dialog, or empty when there is none; the exit
     * question, whose title is empty, reads |确定退出游戏吗？.
     */
    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
    }

    /**
     * Returns empty instead of null, so checks can call startsWith or equals before any toast has
     * shown.
     */
    private static String lastToast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /**
     * Counts log entries of any tag whose message equals msg exactly.
     */
    private static long logged(String msg) {
        return ShadowLog.getLogs().stream().filter(l -> msg.equals(l.msg)).count();
    }

    /**
     * Idles the main looper after the click, so work the button posted runs before the next
     * assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }



    /**
     * Checks that the started intent targets type before building that activity from it, so a
     * wrong screen fails here.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent i) {
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    private static Fragment screen(Activity from) {
        SDKActivity s = startNext(from, SDKActivity.class);
        return s.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Moves the clock one second ahead before clicking; that exceeds the 500 ms CLICK_INTERVAL of
     * Util.isFastDoubleClick, which reads the SystemClock.elapsedRealtime that ShadowSystemClock
     * advances.
     */
    private void login(Activity a) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(a, R.id.et_phone_login_code);
    }

    /** Job 1: init fetches switches and app info, prepares WeChat, tells the game; a dead server fails init. */
    @Test
    public void initSucceedsAndFailsWithTheServer() throws Exception {
        // Points server_url at port 1 on the loopback address through reflection, so init fails
        // and must not toast success.
        Field f = SDKConfig.class.getDeclaredField("properties");
        f.setAccessible(true);
        ((Properties) f.get(SDKConfig.getConfig())).setProperty("server_url", "http://127.0.0.1:1/");
        Robolectric.buildActivity(DemoActivity.class).setup();
        await(() -> lastToast().startsWith("初始化失败: "));
        assertFalse(toast("SDK初始化成功"));
        // Reloading the config restores server_url; WeChat and app info are cleared so the
        // assertions below prove the second init set them again.
        SDKConfig.getConfig().load(app);
        WxSdk.wxApi = null;
        CacheHelper.getCache().setAppInfo(null);
        demo();
        assertTrue(toast("SDK初始化成功"));
        assertNotNull(WxSdk.wxApi);
        assertEquals("wx7477demo", CacheHelper.getCache().getAppInfo().getWechat_mobile_appid());
        assertNotNull(CacheHelper.getCache().getSwitchBean());
    }

    /** Job 2: login replays a cached login, else opens the auto-login, WeChat or register screen. */
    @Test
    public void loginReplaysOrOpensTheRightScreen() throws Exception {
        DemoActivity d = demo();
        LoginBean bean = new LoginBean();
        bean.setUid("42");
        // A cached login bean with uid 42 and REGISTER_ACCOUNT status must be replayed with a
        // success toast and no screen started.
        CacheHelper.getCache().setCpLoginBean(bean);
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER_ACCOUNT);
        login(d);
        assertTrue(toast("登录成功！"));
        assertNull(shadowOf(d).getNextStartedActivity());

        CacheHelper.getCache().clearLogin(d);
        // With no login and auto-login on, the intent names AutoLoginFragment and the login page
        // toast must not appear.
        SPUtil.save(d, "IS_AUTO_LOGIN", true);
        login(d);
        Intent auto = shadowOf(d).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals("AutoLoginFragment", auto.getStringExtra("fragment_tag"));
        assertFalse(toast("弹出登录页面"));

        SPUtil.save(d, "IS_AUTO_LOGIN", false);
        login(d);
        assertTrue(screen(d) instanceof WXLoginFragment);
        assertTrue(toast("弹出登录页面"));

        // App info is fetched again with the WeChat app id cleared on the server; the new activity
        // waits for it, and then login must open the register screen instead of the WeChat login.
        stub("stub/set?key=app.wechat_mobile_appid&value=");
        CacheHelper.getCache().setAppInfo(null);
        DemoActivity d2 = Robolectric.buildActivity(DemoActivity.class).setup().get();
        await(() -> CacheHelper.getCache().getAppInfo() != null);
        login(d2);
        assertTrue(screen(d2) instanceof RegisterFragment);
    }

    /** Job 3: switch account drops the login and opens the login screen, skipping auto-login. */
    @Test
    public void switchAccountDropsLoginAndSkipsAutoLogin() throws Exception {
        DemoActivity d = demo();
        signIn(d);
        SPUtil.save(d, "IS_AUTO_LOGIN", true);
        // Switching must skip auto-login even with IS_AUTO_LOGIN on, showing the WeChat login
        // screen with no replayed login toast.
        click(d, R.id.et_register_account);
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertEquals("", CacheHelper.getCache().getToken(d));
        assertTrue(screen(d) instanceof WXLoginFragment);
        assertFalse(toast("登录成功！"));
    }

    /** Job 4: logout clears the login, auto-login and role name; without a login it fails. */
    @Test
    public void logoutClearsStateOrFails() throws Exception {
        DemoActivity d = demo();
        signIn(d);
        SPUtil.save(d, "IS_AUTO_LOGIN", true);
        SPUtil.save(d, "DEMO_ROLE_NAME", "老名字");
        click(d, R.id.et_phone_login_number);
        assertTrue(toast("logout success"));
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertEquals("", CacheHelper.getCache().getToken(d));
        assertFalse(SPUtil.get(d, "IS_AUTO_LOGIN", true));
        assertEquals("", SPUtil.get(d, "DEMO_ROLE_NAME", "x"));
        assertFalse(toast("logout failed"));
        // The second logout has no login left, so it must toast failure.
        click(d, R.id.et_phone_login_number);
        assertTrue(toast("logout failed"));
    }

    /** Job 5: exit asks first; cancel keeps the game, confirm finishes it. */
    @Test
    public void exitAsksBeforeFinishing() {
        DemoActivity d = demo();
        click(d, R.id.et_pay_code);
        // The negative button keeps the game; the second click then checks the question text
        // before confirming.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isFinishing());
        click(d, R.id.et_pay_code);
        assertEquals("|确定退出游戏吗？", dialog());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(d.isFinishing());
    }

    /** Job 6: pay screen shows the order and balance; unpaid fails, paid succeeds, leaving cancels. */
    @Test
    public void payFailsSucceedsOrCancels() throws Exception {
        DemoActivity d = demo();
        signIn(d);
        // Typing 6.5 shows ￥6.5 on the pay screen; the balance is filled by a request, so it is
        // awaited.
        type(d, R.id.iv_close, "6.5");
        click(d, R.id.center);
        ActivityController<SDKActivity> c = open(SDKActivity.class, shadowOf(d).getNextStartedActivity());
        SDKActivity s = c.get();
        assertTrue(s.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CreateCoinOrderFragment);
        assertEquals("60元宝", text(s, "sdk7477_pay_product_tv"));
        assertEquals("￥6.5", text(s, "sdk7477_pay_amount_tv"));
        await(() -> text(s, "sdk7477_pay_balance_tv").equals("平台币余额：100"));
        click(s, "sdk7477_pay_btn");
        // The order is unpaid, so paying fails with a dialog and the server's toast; closing
        // through the positive button and destroying the screen must not report pay cancel.
        await(() -> dialog().equals("|支付失败"));
        assertTrue(toast("订单未支付"));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(s.isFinishing());
        c.pause().stop().destroy();
        assertFalse(toast("pay cancel"));

        click(d, R.id.center);
        Intent i = shadowOf(d).getNextStartedActivity();
        // The order number from the intent's order_info extra is marked paid before the screen
        // opens, so this payment succeeds.
        stub("stub/mark_paid?out_orderid=" + ((OrderInfo) i.getSerializableExtra("order_info")).getcPOrderID());
        SDKActivity paid = open(SDKActivity.class, i).get();
        await(() -> text(paid, "sdk7477_pay_balance_tv").startsWith("平台币余额"));
        click(paid, "sdk7477_pay_btn");
        await(() -> toast("pay success"));
        assertEquals("|支付成功", dialog());

        click(d, R.id.center);
        ActivityController<SDKActivity> left = open(SDKActivity.class, shadowOf(d).getNextStartedActivity());
        // Leaving through the close button and destroying the screen is what reports pay cancel.
        click(left.get(), "sdk7477_pay_close_btn");
        assertTrue(left.get().isFinishing());
        left.pause().stop().destroy();
        assertTrue(toast("pay cancel"));
    }


    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Job 7: role reports keep the level rules of each type and reach the stand-in. */
    @Test
    public void roleReportsFollowTheLevelRules() {
        DemoActivity d = demo();
        // Traced: with 5 typed, btn_close reports type 3 level 5; btn_phone_login reports type 1
        // level 1 despite 9; btn_switch_account twice reports type 2 level 5, then 6; btn_close
        // with a blank field reports type 3 level 7.
        String[] expected = {"3|5", "1|1", "2|5", "2|6", "3|7"};
        int[] buttons = {R.id.btn_close, R.id.btn_phone_login, R.id.btn_switch_account, R.id.btn_switch_account, R.id.btn_close};
        for (int n = 0; n < buttons.length; n++) {
            type(d, R.id.fitStart, n == 0 ? "5" : n == 4 ? " " : "9");
            click(d, buttons[n]);
            String[] e = expected[n].split("\\|");
            assertTrue(lastToast(), lastToast().startsWith("TYPE=" + e[0] + "\nrole: 特工凌凌漆11 (role007), level " + e[1] + ","));
        }
        // One type 1 button and two each of types 2 and 3 were clicked, matching the counts of ok
        // lines awaited.
        await(() -> logged("role report 1: ok") == 1 && logged("role report 2: ok") == 2 && logged("role report 3: ok") == 2);
    }

    /** Job 8: a game event reaches the stand-in with a valid sign and is toasted. */
    @Test
    public void gameEventReachesTheServerSigned() throws Exception {
        DemoActivity d = demo();
        signIn(d);
        String code = unique("evt");
        type(d, R.id.fill, code);
        // The JSON containing a space must arrive unchanged in the toast and reach the server with
        // a valid sign.
        type(d, R.id.fill_horizontal, "{\"k\":\"v w\"}");
        click(d, R.id.btn_entry_game);
        assertTrue(toast("eventReport: eventCode: " + code + ", eventParams: {\"k\":\"v w\"}"));
        await(() -> logged("event " + code + ": ok") == 1);
    }

    /** Job 9: a lottery event sends gacha_num and gacha_time as JSON and reaches the stand-in; an empty count sends {}. */
    @Test
    public void lotteryEventSendsGachaParams() throws Exception {
        DemoActivity d = demo();
        String code = unique("gacha");
        type(d, R.id.fill_vertical, code);
        type(d, R.id.fitCenter, "10");
        click(d, R.id.cb_protocol);
        String prefix = "lotteryEventReport: eventCode: " + code + ", eventParams: ";
        assertTrue(lastToast(), lastToast().startsWith(prefix));
        JSONObject params = new JSONObject(lastToast().substring(prefix.length()));
        assertEquals(10, params.getInt("gacha_num"));
        // gacha_time is in seconds and may differ from now by up to 5.
        assertEquals(System.currentTimeMillis() / 1000, params.getLong("gacha_time"), 5);
        await(() -> logged("event " + code + ": ok") == 1);
        // An empty count sends {}, and the same event code is logged a second time.
        type(d, R.id.fitCenter, "");
        click(d, R.id.cb_protocol);
        assertTrue(toast(prefix + "{}"));
        await(() -> logged("event " + code + ": ok") == 2);
    }

    /** Job 10: set role level and role name, used by the following reports. */
    @Test
    public void setRoleLevelAndNameAreUsedLater() {
        DemoActivity d = demo();
        // A blank level is rejected with a prompt; 8 is then stored, and the name is trimmed to
        // 剑客.
        type(d, R.id.fitStart, "  ");
        click(d, R.id.checkbox);
        assertEquals("请输入想设置的角色等级", lastToast());
        type(d, R.id.fitStart, "8");
        click(d, R.id.checkbox);
        assertEquals("已设置当前角色等级为：8", lastToast());
        type(d, R.id.fitXY, "  剑客  ");
        click(d, R.id.checked);
        assertEquals("剑客", SPUtil.get(d, "DEMO_ROLE_NAME", ""));
        type(d, R.id.fitXY, "");
        // The empty name field falls back to the stored name, so the type 2 report carries 剑客 at
        // level 8.
        click(d, R.id.btn_switch_account);
        assertTrue(lastToast(), lastToast().startsWith("TYPE=2\nrole: 剑客 (role007), level 8,"));
        await(() -> logged("role report 2: ok") == 1);
    }

    /** Job 11: the orientation button alternates landscape and portrait. */
    @Test
    public void orientationAlternates() {
        DemoActivity d = demo();
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        for (int o : expected) {
            // Each click flips the requested orientation, starting from landscape.
            click(d, R.id.sdk7477_binding_phone_code_tip_tv);
            assertEquals(o, d.getRequestedOrientation());
        }
    }

    /** Job 12: resume, pause and activity results are forwarded to the SDK. */
    @Test
    public void lifecycleIsForwarded() {
        ActivityController<DemoActivity> c = Robolectric.buildActivity(DemoActivity.class).setup();
        DemoActivity d = c.get();
        await(() -> toast("初始化成功！ "));
        // Clearing the current activity while paused lets resume prove that it sets it again.
        c.pause();
        CacheHelper.getCache().setCurrentActivity(null);
        c.resume();
        assertSame(d, CacheHelper.getCache().getCurrentActivity());
        int before = SPUtil.get(d, "h5sdk_online_time", 0);
        // Seven seconds on the shadow clock between resume and pause add 7 to h5sdk_online_time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        c.pause();
        assertEquals(before + 7, (int) SPUtil.get(d, "h5sdk_online_time", 0));
        d.onActivityResult(9, Activity.RESULT_OK, null);
        // resultCode=-1 is Activity.RESULT_OK.
        assertEquals(1, logged("onActivityResult: requestCode=9, resultCode=-1"));
    }

    /** Job 13: game and user notices open the notice dialog with their title and text. */
    @Test
    public void noticesShowTitleAndText() {
        DemoActivity d = demo();
        assertEquals("游戏公告|开服公告\n新服今日10:00开启，欢迎进入游戏。", dialog());
        // Before sign-in, the user notice leaves the game notice showing; after signIn, it opens
        // with the user notice title and text.
        WelfateApi.getApi().openUserNotice(d);
        idle(300);
        assertTrue(dialog().startsWith("游戏公告"));
        signIn(d);
        WelfateApi.getApi().openUserNotice(d);
        await(() -> dialog().equals("用户公告|欢迎\n感谢注册，祝您游戏愉快。"));
    }
}
