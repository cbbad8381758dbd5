/*
 * Holds the string keys and integer codes that the SDK's handlers share, grouped into nested
 * classes by where each key is used: user-info fields, HTTP parameters, JSON response fields,
 * configuration entries and shared-preference entries. The login and phone-binding handlers read
 * response fields through JsonParams, write user info through User and save credentials through
 * SharePreferenceParams. Changing a value here therefore changes the key on the wire or on disk.
 */
package com.quadania.mobileappsdk.common;

public final class ZTConsts {

    public static final String ENCODING = "UTF-8";


    /**
     * Keys for the user-info store. ACCID and GAMEMODE equal the literals "accid" and "game_mode"
     * that the login handler writes directly, so renaming one here would split the two.
     */
    public static final class User {

        public static final String ACCID = "accid";
        public static final String TOKEN = "token";
        public static final String ACCOUNT = "account";
        public static final String CREDIT = "credit";
        public static final String GAMEMODE = "game_mode";
        public static final String GAMEID = "game_id";

        public static final String ZONEID = "zoneId";
        public static final String ZONENAME = "zoneName";
        public static final String CHARNAME = "charname";
        public static final String CHARLEVEL = "charlevel";
        public static final String CHARID = "charid";

        public static final String ORDER_ID = "order_id";
    }

    /**
     * Request parameter names. The same text "account" also appears in User and
     * SharePreferenceParams, but each nested class is its own namespace.
     */
    public static final class HTTPParams {
        public static final String ACCOUNT = "account";
        public static final String PASSWORD = "password";

        public static final String GAMEID = "game_id";
        public static final String MOBILE = "mobile";
        public static final String OSTYPE = "os_type";
        public static final String MOBILE_TYPE = "device_type";
        public static final String IMEI = "imei";
        public static final String IP = "ip";
        public static final String MAC = "mac";
        /**
         * Not a parameter name but a value: the login handler compares the response's game_status
         * against it to choose the activation path.
         */
        public static final String GAMETESTSTATUS = "2";// 游戏正测

    }


    /**
     * Field names read from login and binding responses; getString on these throws when the field
     * is missing.
     */
    public static final class JsonParams {
        public static final String CODE = "code";
        public static final String UID = "uid";
        public static final String TOKEN = "token";
        public static final String AUTH_CODE = "auth_code";
    }

    public static final class TencentLoginType {
        public static final int WECHAT = 1;
        public static final int QQ = 2;
    }

    /**
     * Keys for JSON payloads; ERRMSG is the key the login handler uses for its failure text.
     */
    public static final class JSon {
        public static final String ACTION = "action";
        public static final String HARDWAREID = "hardwareId";
        public static final String APPIP = "appIP";
        public static final String PACKAGEID = "packageId";
        public static final String APPNAME = "appName";
        public static final String CHANNEL = "channel";
        public static final String INSTALLTIME = "installTime";
        public static final String SYSTEM = "system";
        public static final String OSVERSION = "osVersion";
        public static final String CARRIER = "carrier";
        public static final String HARDWARE = "hardware";
        public static final String USETIME = "useTime";
        public static final String OPERATION = "operation";
        public static final String ADDMONEY = "addMoney";
        public static final String RESOLUTION = "resolution";
        public static final String MSG_FORMAT_ERR = "接口返回数据格式有误";
        public static final String ERRMSG = "errmsg";
    }

    /**
     * Distinct integer codes, not in sequence: 1, 3, 4, 6, 7, 8 and 9 are used, and no two are
     * equal.
     */
    public final static int QUADANIA_INIT = 8;
    public final static int QUADANIA_SWITCH = 9;
    public final static int QUADANIA_LOGIN = 1;
    public final static int QUADANIA_LOGOUT = 7;
    public final static int QUADANIA_PAY = 3;
    public final static int QUADANIA_QUIT = 4;
    public final static int QUADANIA_ANTIADDICTION = 6;
    public final static String QUADANIA_VERSION = "1.0.0";

    public static final String FIRSTINSTALLTIME = "firstInstallTime";
    public static final String LATESTVERSION = "LatestVersion";



    /**
     * Keys of configuration entries, each prefixed with config.; the group below shares the
     * config.ga. prefix.
     */
    public static final class Config{

        public static final String CHANNELID = "config.channel_id";
        public static final String APPID = "config.appid";
        public static final String APPKEY = "config.appkey";
        public static final String PACKAGEID = "config.packageid";
        public static final String GEN_ORDER_URL	= "config.gen_order_id.url";
        public static final String PAY_NOTIFY_URL	= "config.paynotify.url";
        public static final String SDK_CLASS	="config.sdk.class";


        public static final String LOGINURL = "config.ga.loginurl";
        public static final String REGISTERURL = "config.ga.registerurl";
        public static final String REGISTERSMSURL = "config.ga.registersmsurl";
        public static final String CHANGEPWD2URL	= "config.ga.changepwd";
        public static final String CHANGEPWDSMSURL	= "config.ga.changepwd_sms";
        public static final String CHANGEPWDURL	= "config.ga.chgpwd";
        public static final String ACTIVE_URL	= "config.ga.active.url";
        public static final String BindPhoneURL	= "config.ga.bindphone.url";
        public static final String BindURL = "config.ga.bandurl";
        public static final String GAMESTATUSURL = "config.ga.game.active";

    }


    /**
     * Shared-preference keys. On account login the handler stores the account, password, last
     * login type and auth code under these, and empties NETWORKACCOUNT.
     */
    public static final class SharePreferenceParams{
        public static final String ACCOUNT = "account";
        public static final String PASSWORD = "password";
        public static final String NETWORKACCOUNT = "networkaccount";
        public static final String NETWORKPASSWORD = "networkpassword";
        public static final String LASTLOGINTYPE = "lastlogintype";
        public static final String AUTH_CODE = "auth_code";
    }

}
