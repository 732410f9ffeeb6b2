/*
 * Holds string constants only, grouped under the Chinese section comments into init, login and
 * register, account, welfare, pay and report. No value starts with a slash.
 */
package com.lanrenia.welfareh5sdk.api.net;

/**
 * Paths of the platform server, relative to the server address in the SDK settings.
 */
public class APIs {
    // 初始化
    public static final String SWITCH_INIT = "sdk/switch";
    public static final String APP_INFO = "sdk/app_info";
    public static final String GAME_NOTICE = "notice/game";
    public static final String USER_NOTICE = "notice/user";
    public static final String DEVICE_BANNED = "sdk/device_banned";
    public static final String WHITE_LIST = "sdk/white_list";
    // 登录注册
    public static final String ACCOUNT_LOGIN = "user/login";
    public static final String PHONE_LOGIN = "user/phone_login";
    /**
     * The constant name and the path word differ here; the path is what the server sees.
     */
    public static final String UMENG_ONECLICK_LOGIN = "user/oneclick_login";
    public static final String WX_APP_LOGIN = "user/wechat_login";
    public static final String AUTO_LOGIN = "user/auto_login";
    public static final String REGISTER = "user/register";
    /**
     * A separate path from REGISTER and PHONE_REGISTER, although the names are alike.
     */
    public static final String ACCOUNTREGISTER = "user/account_register";
    public static final String PHONE_REGISTER = "user/phone_register";
    public static final String PHONE_REGISTER_IDENTIFY = "user/phone_register_identify";
    public static final String SEND_SMS = "sms/send";
    /**
     * A different path from SEND_SMS, so the two can't be swapped for each other.
     */
    public static final String SEND_SMS_CODE = "sms/send_code";
    public static final String PHONE_CODE_CHECK = "sms/check";
    // 账号
    public static final String CHECK_ACCOUNT_STATE = "user/state";
    public static final String USER_ACCOUNT_CHECK = "user/account_check";
    public static final String USER_INFO = "user/info";
    public static final String REAL_NAME = "user/real_name";
    public static final String BIND_PHONE = "user/bind_phone";
    public static final String CHECK_USERNAME = "pwd/check_username";
    public static final String CHECK_SAFE_TYPE = "pwd/check_safe";
    public static final String CHANGE_PASSWORD = "pwd/change";
    public static final String CHECK_USER = "pwd/check_user";
    /**
     * The name and the path differ: this one is "set_pay", while UPDATE_PAY_PWD is "update_pay".
     */
    public static final String UPDATE_USER_PAY_PWD = "pwd/set_pay";
    public static final String UPDATE_PAY_PWD = "pwd/update_pay";
    public static final String CHECK_PAY_CODE = "pwd/check_pay";
    // 福利
    public static final String HOME_INFO = "home/info";
    public static final String REWARD = "welfare/reward";
    public static final String COUPON_LIST = "welfare/coupons";
    public static final String COIN_LIST = "welfare/coins";
    public static final String MIN_TASK = "welfare/tasks";
    /**
     * The constant is named for a user level, but the path asks for the red packet level.
     */
    public static final String USER_LEVEL = "welfare/red_packet_level";
    // 支付
    public static final String CREATE_ORDER = "pay/create_order";
    public static final String CREATE_VIP_ORDER = "pay/create_vip_order";
    public static final String QUERY_ORDER = "pay/query_order";
    public static final String PLATFORM_GAME_PAY = "pay/platform_game";
    // 上报
    public static final String REPORT_ROLE_INFO = "report/role";
    public static final String GAME_EVENT = "report/event";
    public static final String REPORT_SETTING = "report/setting";
    public static final String REPORT_CHECK = "report/check";
}
