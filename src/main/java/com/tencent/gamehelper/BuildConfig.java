package com.tencent.gamehelper;

/**
 * Auto-generated file. Do not modify!
 */
public final class BuildConfig {
    /**
     * 是否为 Debug 包
     * <p>
     * true, false
     */
    public static final boolean DEBUG = false;
    /**
     * Package name. 如果在 defaultConfig 中设置了 applicationId, 那么该值就为 defaultConfig 中
     * 设置的包名
     */
    public static final String APPLICATION_ID = "com.tencent.gamehelper.pubgm";
    /**
     * Build type.
     * <p>
     * debug, release
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Flavor.
     * <p>
     * pubgm
     */
    public static final String FLAVOR = "pubgm";
    public static final int VERSION_CODE = 2018020901;
    public static final String VERSION_NAME = "2.7.0.209";
    /**
     * 此 Flavor 是否支持多游戏切换
     * <p>
     * true, false
     */
    public static final boolean isSupportMultiGame = true;
    /**
     * 此 Flavor 是否需要账号登录
     * <p>
     * true, false
     */
    public static final boolean isNeedLogin = true;
    /**
     * 此 Flavor 的CGameId
     * <p>
     * 20005
     */
    public static final int CGAMEID = 20005;
    /**
     * 此 Flavor 的ClientTpe
     * <p>
     * 901
     */
    public static final int ClientType = 901;
    /**
     * 此 Flavor 的 appId
     */
    public static final int QQAppId = 1600000018;
    /**
     * 此 Flavor 的 文件存储根目录
     */
    public static final String AppRootDirName = "";
    /**
     * 此 Flavor 的 SNGAPM id
     */
    public static final int SNGAPM_ID = 279;
    /**
     * 此 Flavor 的 服务器appId
     */
    public static final int ServerAppId = 301000;
    /**
     * 此 Flavor 的 微信AppId
     */
    public static final String WXAppId = "";
    /**
     * 此 Flavor 的 qshareAppKey
     */
    public static final String QShareAppId = "";
    /**
     * 此 Flavor 的 webserverAppId
     */
    public static final String webServerAppId = "";
    /**
     * 此 Flavor 的 APPKEY_TXPLAYER
     */
    public static final String APPKEY_TXPLAYER = "YOUR_TXPLAYER_APPKEY";
    /**
     * 此 Flavor 的 Bugly AppId
     */
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    /**
     * 此 Flavor 的 TinKerId
     * <p>
     * 2018020901_0
     */
    public static final String TinKerId = "2018020901_0";
    /**
     * 此 Flavor 是否自动捕捉异常
     * <p>
     * false, true
     */
    public static final Boolean AutoExceptionCaught = true;
    /**
     * 此 Flavor 是否信鸽等第三方模块完成初始化操作
     * <p>
     * false, true
     */
    public static final Boolean BuglyInit = true;

    /** 打印日志总开关 */
    public static final Boolean TOGGLE_ON = false;
    /** 是否将日志写入到文件 **/
    public static final Boolean LogUtil_WriteToFile = false;
    /** 单独开关 */
    public static final Boolean GDEBUG = false;

    /** 内存泄露检测库是否初始化 */
    public static final Boolean LeakCanaryInit = false;

    /** 是否开启日志 */
    public static final Boolean LogUtil_ON = false;
    /**
     * 是否可以添加游戏
     */
    public static final Boolean GAMECANADD = false;
    public static final String ReleaseType = "";
    public static final String MTAAppKey = "";
    public static final String MTA_APPKEY = "YOUR_MTA_APPKEY";

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static final long QQSubAppId = 1;
}
