/*
 * Drives the demo app and the SDK's login, policy and H5 screens under Robolectric against the
 * server that TestSupport starts, checking fragments, toasts, dialogs, saved preferences and the
 * demo's log lines. Each test starts DemoActivity, clicks one of its views, then builds the
 * SDKActivity that the click asked for and works that screen by view id names. The server's
 * switches and app info, set through stub/set, decide which screen appears first, and TestSupport
 * resets them before each test. The helpers run the main looper before reading the shown fragment,
 * since fragment changes and click results are posted to it.
 */
package com.lanrenia.welfare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.*;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.wx.WxSdk;
import com.lanrenia.welfareh5sdk.wx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ScreensTest extends TestSupport {
    /**
     * The demo's view whose click opens the SDK's login flow; press and open use it as a button
     * id.
     */
    private static final int LOGIN = R.id.et_phone_login_code;


    private static void press(Activity demo, int button) {
        // Moves the fake clock one second past the previous press, so that the SDK's click timing
        // in Util, which resetSdk sets back to 0, does not take a press for a quick repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        demo.findViewById(button).performClick();
    }

    private static SDKActivity open(Activity demo, int button) {
        press(demo, button);
        // startNext fails the test unless the click asked for an SDKActivity, and runs that intent
        // through setup.
        return startNext(demo, SDKActivity.class);
    }


    private static Fragment screen(SDKActivity a) {
        // Fragment transactions are committed on the main looper, so it runs first; without this,
        // the previous screen could still be the one found.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static long logs(String tag, String start) {
        // Counts the log lines under the tag that begin with the prefix, so a message with
        // arguments appended still matches.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    private static long logins() {
        // Each login that the SDK reports to the demo's listener adds one such line; the tests use
        // the total to catch a missing or doubled login.
        return logs("DemoActivity", "onSuccess() called");
    }

    private static void wxReply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A new WXEntryActivity receives the answer, as when WeChat launches it, and onResp is
        // called directly; every answer, whether success, refusal or stray, must leave it
        // finishing.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
    }

    private static String url(SDKActivity a, String id) {
        // Robolectric's WebView only records the URL it was asked to load, and that URL is what
        // this returns.
        return shadowOf((WebView) view(a, id)).getLastLoadedUrl();
    }

    /** WeChat screen: links, policy popup, agree dialog and the not-installed failure. */
    @Test
    public void wechatScreen() throws Exception {
        // The switch is on only while the demo initialises, and the finally turns it off again
        // even if startDemo fails.
        stub("stub/set?key=switch.user_ticked_switch&value=true");
        DemoActivity demo;
        try {
            demo = startDemo();
        } finally {
            stub("stub/set?key=switch.user_ticked_switch&value=false");
        }
        SDKActivity a = open(demo, LOGIN);
        // resetSdk sets a WeChat app id, so the first screen is WXLoginFragment; both the
        // other-login link and the close icon must lead to the register screen, and back must
        // return to the WeChat screen.
        for (String link : new String[] {"other_login_tv", "close_iv"}) {
            click(a, "sdk7477_login_wx_" + link);
            assertTrue(screen(a) instanceof RegisterFragment);
            a.onBackPressed();
            assertTrue(screen(a) instanceof WXLoginFragment);
        }
        click(a, "sdk7477_login_wx_user_protocol_tv");
        assertTrue(screen(a) instanceof WebPopupFragment);
        assertEquals("用户服务协议及隐私保护政策", ((TextView) view(a, "sdk7477_web_popup_title_tv")).getText().toString());
        assertEquals(SERVER + "policy", url(a, "sdk7477_web_wv"));
        click(a, "sdk7477_web_popup_close_btn");
        assertTrue(screen(a) instanceof WXLoginFragment);
        CheckBox box = view(a, "sdk7477_login_wx_protocol_cb");
        assertFalse(box.isChecked());
        // With the protocol box unticked, the login click shows the agree dialog instead of trying
        // WeChat, so no failure toast appears yet.
        click(a, "sdk7477_login_wx_btn");
        assertFalse(toast("微信未安装"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof PolicyAgreeDialog);
        // Agreeing ticks the box and goes on with the login, which fails because no WeChat app is
        // installed under Robolectric; the demo must hear of that failure exactly once.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(box.isChecked() && toast("微信未安装"));
        assertEquals(1, logs("DemoActivity", "onFailed() called with: errMsg = [微信未安装]"));
    }

    /** WeChat's answer through WXEntryActivity: a refusal fails, a code signs in once, a stray answer is dropped. */
    @Test
    public void wechatAnswer() {
        SDKActivity a = open(startDemo(), LOGIN);
        // The click starts the WeChat login, so the replies below have a pending login to answer.
        click(a, "sdk7477_login_wx_btn");
        // A non-zero errCode, -4 here as the user's refusal, ends the login with a toast carrying
        // the code and leaves the login status at NONE.
        wxReply(-4, "");
        assertTrue(toast("微信登录失败，errCode:-4"));
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        String code = unique("c");
        // Code 0 with an auth code signs in; the server names the account wx_ plus that code, as
        // checked below.
        wxReply(0, code);
        await(a::isFinishing);
        // Runs the looper a while longer so that a second, late login would show in the count.
        idle(200);
        assertTrue(toast("登录成功！"));
        assertEquals(1, logins());
        assertEquals("wx_" + code, CacheHelper.getCache().getmUserInfo().username);
        // an answer in a new process: no API, no listener
        WxSdk.wxApi = null;
        WxSdk.getInstance().wxLoginListener = null;
        // This reply must be dropped: the count stays at 1, and wxReply still requires the
        // activity to finish.
        wxReply(0, unique("c"));
        assertEquals(1, logins());
    }

    /** Register screen: register, log in again, a wrong password and empty fields. */
    @Test
    public void registerScreen() throws Exception {
        // An empty WeChat app id makes the register screen the first one instead of the WeChat
        // screen.
        stub("stub/set?key=app.wechat_mobile_appid&value=");
        DemoActivity demo = startDemo();
        SDKActivity a = open(demo, LOGIN);
        assertTrue(screen(a) instanceof RegisterFragment);
        // With empty fields, the SDK stops with a toast before sending any request.
        click(a, "sdk7477_register_btn");
        assertTrue(toast("请输入账号和密码"));
        String user = unique("r");
        type(a, "sdk7477_register_username_et", user);
        type(a, "sdk7477_register_pwd_et", "pw1");
        click(a, "sdk7477_register_btn");
        await(a::isFinishing);
        // Besides the login toast, the SDK shows toasts for its reports of the screen being shown
        // and the register button being pressed.
        assertTrue(toast("弹出账号和密码页面") && toast("点击一件注册按钮") && toast("登录成功！"));
        // A successful register saves the token in preferences, equal to the cached one, and turns
        // auto-login on.
        String token = SPUtil.get(app, "h5sdk_token", "");
        assertFalse(token.isEmpty());
        assertEquals(CacheHelper.getCache().getToken(app), token);
        assertTrue(SPUtil.get(app, "IS_AUTO_LOGIN", false));
        // A second demo view opens the SDK screen again, this time to sign in to the account just
        // registered.
        SDKActivity b = open(demo, R.id.et_register_account);
        type(b, "sdk7477_register_username_et", user);
        type(b, "sdk7477_register_pwd_et", "wrong");
        // The server rejects the wrong password; the screen stays open and no login status is
        // kept, so the user can retry.
        click(b, "sdk7477_register_login_btn");
        await(() -> toast("用户名或密码错误"));
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertFalse(b.isFinishing());
        type(b, "sdk7477_register_pwd_et", "pw1");
        click(b, "sdk7477_register_login_btn");
        await(b::isFinishing);
        // Two logins in all: the register and this sign-in.
        assertEquals(2, logins());
        assertEquals(user, CacheHelper.getCache().getCpLoginBean().getUsername());
    }

    /** Auto-login: the saved session signs in, a login meanwhile is dropped, a stale token falls back. */
    @Test
    public void autoLogin() {
        DemoActivity demo = startDemo();
        // Registers a fresh account through WelfareController and fills the cache; clearLogin then
        // drops it, so only the preferences written next can sign in.
        LoginResult r = signIn(demo);
        CacheHelper.getCache().clearLogin(app);
        SPUtil.save(app, "h5sdk_uid", r.uid);
        SPUtil.save(app, "h5sdk_username", r.username);
        SPUtil.save(app, "h5sdk_token", r.token);
        SPUtil.save(app, "IS_AUTO_LOGIN", true);
        press(demo, LOGIN);
        // Built from the intent by hand instead of through startNext, so that the callback is
        // registered before setup creates the fragment.
        ActivityController<SDKActivity> c = Robolectric.buildActivity(SDKActivity.class, shadowOf(demo).getNextStartedActivity());
        c.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle b) {
                // The first view created must be the auto-login screen with its running flag set,
                // and pressing the demo's login again at that moment must be refused.
                assertTrue(f instanceof AutoLoginFragment && AutoLoginFragment.isRunningLogin);
                press(demo, LOGIN);
            }
        }, false);
        SDKActivity a = c.setup().get();
        // The refused press is logged once and starts no second SDKActivity.
        assertEquals(1, logs("WelfareH5SDK", "自动登录正在运行！"));
        assertNull(shadowOf(demo).getNextStartedActivity());
        await(a::isFinishing);
        assertFalse(AutoLoginFragment.isRunningLogin);
        assertTrue(toast("登录成功！"));
        assertEquals(r.uid, CacheHelper.getCache().getUid());
        // Each server login issues a new token and voids the old one, so r.token is stale after
        // the auto-login above; the server answers 登录已失效 and the SDK must fall back to the
        // register screen with the running flag cleared.
        CacheHelper.getCache().clearLogin(app);
        SPUtil.save(app, "h5sdk_token", r.token);
        SDKActivity b = open(demo, LOGIN);
        await(() -> screen(b) instanceof RegisterFragment);
        assertTrue(toast("登录已失效"));
        assertFalse(AutoLoginFragment.isRunningLogin || b.isFinishing());
    }

    /** ID check: an account without ID card binds a valid one before the login finishes. */
    @Test
    public void idCheck() throws Exception {
        // With login_fcm on, a WeChat login must pass ID verification before it completes.
        stub("stub/set?key=switch.login_fcm&value=true");
        SDKActivity a = open(startDemo(), LOGIN);
        click(a, "sdk7477_login_wx_btn");
        wxReply(0, unique("id"));
        await(() -> screen(a) instanceof IDVerifyFragment);
        click(a, "sdk7477_id_verify_btn");
        assertTrue(toast("请输入姓名和身份证号") && toast("点击实名认证立即认证按钮"));
        type(a, "sdk7477_id_verify_name_et", "张三");
        // Sixteen digits fail the server's check of 17 digits followed by a digit or X, so the
        // server answers 身份证号有误 and the login stays pending.
        type(a, "sdk7477_id_verify_card_et", "1101011990030712");
        click(a, "sdk7477_id_verify_btn");
        await(() -> toast("身份证号有误"));
        assertEquals(0, logins());
        assertFalse(a.isFinishing());
        // Eighteen characters ending in X pass the check, the ID is bound, and the login finishes
        // with one report.
        type(a, "sdk7477_id_verify_card_et", "11010119900307123X");
        click(a, "sdk7477_id_verify_btn");
        await(a::isFinishing);
        assertTrue(toast("登录成功！"));
        assertEquals(1, logins());
    }

    /** Policy screen: shows app info's policy URL; agree and deny both report and close. */
    @Test
    public void policyScreen() {
        DemoActivity demo = startDemo();
        for (String button : new String[] {"agree", "deny"}) {
            // Each round calls the API directly and starts the SDKActivity it asked for; both
            // buttons must close the screen.
            WelfateApi.getApi().showPolicy(demo);
            SDKActivity a = startNext(demo, SDKActivity.class);
            assertTrue(screen(a) instanceof PolicyFragment);
            assertEquals(SERVER + "policy", url(a, "sdk7477_policy_wv"));
            click(a, "sdk7477_policy_" + button + "_btn");
            assertTrue(a.isFinishing());
        }
        assertTrue(toast("点击同意用户协议及隐私政策按钮") && toast("点击拒绝用户协议及隐私政策按钮"));
    }

    /** H5 page: the demo's button opens the bundled page full screen. */
    @Test
    public void h5Page() {
        SDKActivity a = open(startDemo(), R.id.ll_initparams);
        assertTrue(screen(a) instanceof WebFragment);
        // The web screen makes the window full screen; testing the one flag bit lets other window
        // flags be set as well.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("file:///android_asset/test.html", url(a, "sdk7477_web_wv"));
    }
}
