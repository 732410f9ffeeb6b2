/*
 * Calls each WelfareController and WelfateApi request from Robolectric and checks the server's
 * answers, grouped by area, plus one test that drives MainActivity's buttons. call() hands a new
 * Reply to the SDK method as its callback and returns it through get(), so each assertion reads
 * code, msg, data or ok right after the call. Server state is set through stub/ requests, and SMS
 * codes are read back the same way, so a step that uses a code or a paid order must follow the
 * request that produced it.
 */
package com.lanrenia.welfare;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.*;
import com.lanrenia.welfareh5sdk.data.http.*;
import com.lanrenia.welfareh5sdk.data.pwd.*;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

public class ControllerTest extends TestSupport {
    /**
     * JUnit builds a new ControllerTest for each test method, so each test gets its own
     * controller.
     */
    private final WelfareController c = new WelfareController();
    /**
     * Identity number passed to every call here that takes one; accountCalls reads it back from
     * the cached user info.
     */
    private static final String ID = "11010119900307123X";

    /** MainActivity: register, login, wrong password, SMS and phone login; empty fields send nothing. */
    @Test
    public void mainActivityFlows() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        String user = unique("m"), phone = unique("138");
        click(m, R.id.centerInside);
        type(m, R.id.info, user);
        click(m, R.id.cancel_action);
        type(m, R.id.iv_back, phone);
        click(m, R.id.center_horizontal);
        type(m, R.id.iv_login_phone_clear, "pw1");
        click(m, R.id.center_vertical);
        idle(1000);
        // The clicks above each leave empty a field their action needs, so after a second of
        // idling neither tag may have logged anything.
        assertTrue(logs("h5sdktest").isEmpty() && logs("HTTP_RESULT_ERR").isEmpty());
        type(m, R.id.iv_login_phone_code_clear, user);
        // press(n) waits for the n-th h5sdktest line, so the numbers 1 to 5 must follow the order
        // of the presses.
        assertTrue(press(m, R.id.center_vertical, 1).contains("username=" + user));
        type(m, R.id.image, "pw1");
        assertTrue(press(m, R.id.cancel_action, 2).contains("username=" + user));
        type(m, R.id.image, "bad");
        // The wrong password's failure text comes back verbatim as the third line.
        assertEquals("onFailed: 用户名或密码错误", press(m, R.id.cancel_action, 3));
        press(m, R.id.centerInside, 4);
        type(m, R.id.iv_account_del, code(phone));
        assertTrue(press(m, R.id.center_horizontal, 5).contains("username=p" + phone));
    }

    /** Init calls: switches, app info, user notices, white list, account state. */
    @Test
    public void initCalls() throws Exception {
        Activity a = demo();
        // The switch is set on the server first, so true can only come from the fetched
        // SwitchBean.
        stub("stub/set?key=switch.login_fcm&value=true");
        Reply<SwitchBean> s = call(x -> api().getSwitch(a, x));
        assertTrue(s.data.isLogin_fcm());
        Reply<AppInfoBean> i = call(x -> api().getAppInfo(a, x));
        assertEquals("wx7477demo", i.data.getWechat_mobile_appid());
        signIn(a);
        Reply<List<NoticeBean>> n = call(x -> c.getUserNotice(a, x));
        // An integer plus a string concatenates: type 2 and first title 欢迎 compare as 2欢迎.
        assertEquals(2 + "欢迎", n.base.type + n.data.get(0).title);
        String name = unique("w");
        stub("stub/set?key=white_list.usernames&value=" + name);
        Reply<PublicBean> w = call(x -> api().getWhiteList(a, name, x));
        assertEquals(1, w.data.status);
        Reply<PublicBean> st = call(x -> api().getAccountState(a, x));
        assertEquals(1, st.data.status);
    }

    /** Account calls: account and phone checks, ID card, bind phone, user info. */
    @Test
    public void accountCalls() throws Exception {
        DemoActivity a = startDemo();
        LoginResult me = signIn(a);
        String phone = unique("139");
        Reply<BaseData> r = call(x -> api().checkAccountState(a, me.username, x));
        // For an existing account the message sits on the Reply itself; for an unused phone it
        // sits in data.
        assertEquals("已存在", r.msg);
        r = call(x -> api().checkPhoneState(a, phone, x));
        assertEquals("可用", r.data.msg);
        // bindIdCard answers through an Object callback, so data is cast to BaseData.
        Reply<Object> o = call(x -> c.bindIdCard(a, ID, "张三", x));
        assertEquals("认证成功", ((BaseData) o.data).msg);
        String k = sms(a, phone);
        r = call(x -> c.bindPhone(a, phone, k, x));
        assertEquals("绑定成功", r.data.msg);
        r = call(x -> api().checkPhoneState(a, phone, x));
        assertEquals(0, r.code);
        // updateUserInfo takes no callback and fills the cache, so the test polls for the user
        // info, then checks username, ID, phone and a coin balance of 100 as one joined string.
        api().updateUserInfo();
        await(() -> CacheHelper.getCache().getmUserInfo() != null);
        var u = CacheHelper.getCache().getmUserInfo();
        assertEquals(me.username + ID + phone + 100, u.username + u.id_card + u.phone + u.coin);
    }

    /** Passwords: pay password, SMS code check, check user, username, safe type, change password. */
    @Test
    public void passwordCalls() throws Exception {
        Activity a = demo();
        LoginResult me = signIn(a);
        String phone = unique("137");
        String k = sms(a, phone);
        call(x -> c.bindPhone(a, phone, k, x));
        // The password is set to 111111, changed to 222222 with a matching confirmation, and only
        // the new one is checked, so the order of these three calls matters.
        assertTrue(call(x -> c.setCoinPwd(a, "111111", x)).ok);
        assertTrue(call(x -> c.updateCoinPwd(a, "111111", "222222", "222222", x)).ok);
        assertTrue(call(x -> c.checkPayCode(a, "222222", x)).ok);
        String k2 = sms(a, phone);
        Reply<PhoneCodeCheckBean> pc = call(x -> c.phoneCodeCheck(a, phone, k2, "login", x));
        assertFalse(pc.data.next.isEmpty());
        Reply<UpdateCoinPwdBean> cu = call(x -> c.checkUser(a, phone, k2, x));
        assertEquals(me.uid, cu.data.uid);
        Reply<Object> sc = call(x -> c.getSmsCode(a, phone, "86", x));
        assertEquals("发送成功", ((BaseData) sc.data).msg);
        // getSmsCode sends a new code, so k3 is read after it.
        String k3 = code(phone);
        Reply<CheckPwdBean> n = call(x -> c.checkUsername(a, me.username, x));
        assertEquals(me.uid + phone, n.data.getUid() + n.data.phone);
        // checkPwdSafe takes the bean from checkUsername and code k3; its uid and checkNext feed
        // changePassword, and the login with np1 proves the change.
        Reply<CheckPwdBean> s = call(x -> c.checkPwdSafe(a, "phone", n.data, "", k3, phone, x));
        Reply<CheckPwdBean> ch = call(x -> c.changePassword(a, s.data.getUid(), s.data.getCheckNext(), "np1", "np1", x));
        assertEquals(me.uid, ch.data.getUid());
        Reply<LoginResult> l = call(x -> c.login(a, me.username, "np1", x));
        assertEquals(me.uid, l.data.uid);
    }

    /** Registrations and logins: account, phone, phone identify, one-click, WeChat, auto login. */
    @Test
    public void registerAndLoginCalls() throws Exception {
        Activity a = demo();
        String name = unique("r"), phone = unique("136"), phone2 = unique("135");
        Reply<LoginResult> r = call(x -> c.accountRegister(a, name, "pw", ID, "李四", x));
        assertEquals(name, r.data.username);
        String k = sms(a, phone);
        // A phone registration's username is p plus the phone; this phone is reused by the
        // one-click login below.
        r = call(x -> c.phoneRegister(a, phone, k, ID, "李四", "", x));
        assertEquals("p" + phone, r.data.username);
        r = call(x -> c.phoneRegIdentify(a, phone2, "um", "王五", ID, x));
        assertEquals("p" + phone2, r.data.username);
        r = call(x -> c.umengOneClickLogin(a, phone, x));
        assertEquals("p" + phone, r.data.username);
        Reply<LoginResult> wx = call(x -> c.wechetLogin(a, name, x));
        assertEquals("wx_" + name, wx.data.username);
        // The WeChat login's uid and token are stored before autoLogin, which is expected to
        // return the same uid.
        SPUtil.save(a, "h5sdk_uid", wx.data.uid);
        SPUtil.save(a, "h5sdk_token", wx.data.token);
        r = call(x -> c.autoLogin(a, x));
        assertEquals(wx.data.uid, r.data.uid);
    }

    /** Welfare: home info and icons, coupons, coins, tasks, reward, red packet level, bitmap. */
    @Test
    public void welfareCalls() throws Exception {
        DemoActivity a = startDemo();
        signIn(a);
        // Clearing the list first makes the await below wait for this getHomeInfo instead of a
        // list left by an earlier call.
        CacheHelper.getCache().setHomeBottomBitmapList(null);
        api().getHomeInfo(a);
        await(() -> CacheHelper.getCache().getHomeBottomBitmapList() != null);
        var l = CacheHelper.getCache().getHomeBottomBitmapList();
        // The wait goes on until both entries hold icon and chosenIcon, not just until the list
        // exists.
        await(() -> l.size() == 2 && l.stream().allMatch(b -> b.icon != null && b.chosenIcon != null));
        HomeInfoBean h = CacheHelper.getCache().getHomeInfoBean();
        assertEquals("福利", h.getBottom().get(1).getTitle());
        Reply<List<CouponBean>> cp = call(x -> c.couponList(a, x));
        assertEquals(5.5, cp.data.get(1).money, 0);
        Reply<List<CoinBean>> co = call(x -> c.coinList(a, x));
        assertEquals(10, co.data.get(0).rate);
        Reply<MinTaskBean> t = call(x -> c.minTask(a, x));
        assertEquals(List.of("每日登录", "角色升到10级"), t.data.tasks);
        GameRoleInfo g = role();
        WelfareH5SDK.getSDK().reportRoleData(a, g);
        Reply<List<RewardBean>> rw = call(x -> c.reward(a, x));
        assertEquals(10, rw.data.get(0).num);
        Reply<UserLevelBean> lv = call(x -> c.getRedPacketLevel(a, g, x));
        assertTrue(lv.data.satisfy);
        Reply<Bitmap> bm = call(x -> api().getImageBitmap(h.getBottom().get(0).getIcon(), x));
        assertTrue(bm.data.getWidth() > 0);
        // Port 1 on the loopback address is expected to refuse the connection, and the failed
        // download answers code -1.
        bm = call(x -> api().getImageBitmap("http://127.0.0.1:1/x.png", x));
        assertEquals(-1, bm.code);
    }

    /** Pay: order queried unpaid then paid, VIP orders, platform-game pay with coins. */
    @Test
    public void payCalls() throws Exception {
        DemoActivity a = startDemo();
        signIn(a);
        String out = unique("o");
        // queryOrder takes the server's order_id, while mark_paid is keyed by the caller's number
        // out; while unpaid the message is on the Reply, and once paid it is in data.
        Reply<CreateOrderResult> o = call(x -> api().pay(a, "wx", "2", "", "", role(), order(out, 6), x));
        Reply<BaseData> q = call(x -> c.queryOrder(a, o.data.order_id, x));
        assertEquals("订单未支付", q.msg);
        stub("stub/mark_paid?out_orderid=" + out);
        q = call(x -> c.queryOrder(a, o.data.order_id, x));
        assertEquals("支付成功", q.data.msg);
        Reply<CreateVipOrderResult> v = call(x -> c.createVipOrderWx(a, "vip", "wx", x));
        assertTrue(v.data.pay_url.endsWith(v.data.order_id));
        Reply<CreateOrderResult> al = call(x -> c.createVipOrderAli(a, "vip", "ali", x));
        assertTrue(al.data.order_id.startsWith("SP"));
        // The coin password is set first so that payFlatformGame can use the same 333333.
        call(x -> c.setCoinPwd(a, "333333", x));
        assertTrue(call(x -> api().payFlatformGame(a, "333333", order(unique("g"), 1.5), role(), x)).ok);
    }

    /** Reports: role report, signed game event, signed report setting and report check. */
    @Test
    public void reportCalls() throws Exception {
        Activity a = demo();
        signIn(a);
        GameRoleInfo g = role();
        assertTrue(call(x -> c.reportUserRoleInfo(a, g, x)).ok);
        assertTrue(call(x -> api().gameEvent(a, "levelup", "{}", g, x)).ok);
        Reply<ReportCheckSetting> s = call(x -> api().getReportSetting(a, x));
        assertTrue(s.data.report_role && s.data.report_pay);
        Reply<ReportJudgeBean> j = call(x -> api().getReportCheck(a, "pay", "3", x));
        assertTrue(j.data.report);
    }

    /** parseData branches: bean with envelope, envelope only, server code, no connection; code 114. */
    @Test
    public void parseDataBranches() throws Exception {
        Activity a = demo();
        // The branches in turn: a bean with envelope (type 1 and title 开服公告), an envelope only
        // (code and msg in data), a server code on the Reply (101 with 请先登录), and the one-click
        // code 114 whose msg is the phone.
        Reply<List<NoticeBean>> n = call(x -> c.getGameNotice(a, x));
        assertEquals(1 + "开服公告", n.base.type + n.data.get(0).title);
        Reply<BaseData> s = call(x -> c.sendSMS(a, unique("134"), "2", "86", x));
        assertEquals(1 + "发送成功", s.data.code + s.data.msg);
        Reply<UserInfo> u = call(x -> c.getUserInfo(a, x));
        assertEquals(101 + "请先登录", u.code + u.msg);
        String phone = unique("133");
        Reply<LoginResult> o = call(x -> c.umengOneClickLogin(a, phone, x));
        assertEquals(114 + phone, o.code + o.msg);
        // Pointing server_url at port 1 comes last, since any call after it in this test would go
        // to that address.
        ReflectionHelpers.<Properties>getField(SDKConfig.getConfig(), "properties").setProperty("server_url", "http://127.0.0.1:1/");
        Reply<SwitchBean> e = call(x -> c.getSwitch(a, x));
        assertEquals(-1, e.code);
    }

    /** Common parameters: token for token-only calls, stored device id, caller's own token kept. */
    @Test
    public void commonParameters() throws Exception {
        Activity a = demo();
        LoginResult me = signIn(a);
        Reply<UserInfo> u = call(x -> c.getUserInfo(a, x));
        assertEquals(me.username, u.data.username);
        String dev = unique("dev"), phone = unique("132");
        // The device id is saved under h5sdk_device_id and marked banned on the server, so status
        // 1 shows that this stored id is the one sent.
        SPUtil.save(a, "h5sdk_device_id", dev);
        stub("stub/set?key=device.banned&value=" + dev);
        Reply<PublicBean> b = call(x -> api().getDeviceBanned(a, x));
        assertEquals(1, b.data.status);
        // Both calls run while me is signed in, yet the one-click login must return the phone's
        // user.
        call(x -> c.phoneRegIdentify(a, phone, "um", "王五", ID, x));
        Reply<LoginResult> o = call(x -> c.umengOneClickLogin(a, phone, x));
        assertEquals("p" + phone, o.data.username);
    }

    /**
     * Hands a fresh Reply to the SDK method as its callback and returns what r.get() yields, so
     * each call reads as a synchronous request.
     */
    private static <T> Reply<T> call(Consumer<Reply<T>> f) {
        Reply<T> r = new Reply<>();
        f.accept(r);
        return r.get();
    }

    private static WelfateApi api() {
        return WelfateApi.getApi();
    }

    private static Activity demo() {
        return Robolectric.buildActivity(DemoActivity.class).setup().get();
    }

    /**
     * Sends an SMS of type 2 with country code 86, requires ok, then reads back the code issued
     * for that phone.
     */
    private String sms(Activity a, String phone) throws Exception {
        assertTrue(call(x -> c.sendSMS(a, phone, "2", "86", x)).ok);
        return code(phone);
    }

    /**
     * Takes the digits of the data field from the stub's reply: {"code":0,"data":"123456"} gives
     * 123456; without a match, replaceAll returns the whole body unchanged.
     */
    private static String code(String phone) throws Exception {
        return stub("stub/sms_code?phone=" + phone).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
    }



    /**
     * Clicks, waits until exactly n h5sdktest lines exist and returns the n-th.
     */
    private static String press(Activity a, int id, int n) {
        click(a, id);
        await(() -> logs("h5sdktest").size() == n);
        return logs("h5sdktest").get(n - 1);
    }

    /**
     * Builds a role with a unique id, server s1, VIP level 12 and both times set to 90500.
     */
    private static GameRoleInfo role() {
        GameRoleInfo g = new GameRoleInfo();
        g.setGameRoleID(unique("role"));
        g.setServerID("s1");
        g.setVipLevel(12);
        g.setServerStartTime("90500");
        g.setCreateRoleTime("90500");
        return g;
    }

    private static OrderInfo order(String out, double amount) {
        OrderInfo o = new OrderInfo();
        o.setcPOrderID(out);
        o.setAmount(amount);
        return o;
    }
}
