/*
 * Holds a set of string keys, one read-only field per setting named in the comments. Each value is
 * computed once, by a StringDecryptor.decrypt call, when the object is first initialized, in
 * declaration order, and every caller then shares it. @JvmField makes each key a plain static
 * field for Java code, with no getter.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringDecryptor

/**
 * All fields initialize together, so reading any one key runs every decrypt call. If one of them
 * throws, the JVM fails the object's initialization and later accesses fail too.
 */
object AdCondKeys {
    //日志开关
    @JvmField val SDK_CONFIG_LOG = StringDecryptor.decrypt("", "")
    //广告加载失败数据上报开关
    @JvmField val SDK_CONFIG_AD_LOAD_TRACK = StringDecryptor.decrypt("", "")
    //广告展示时数据上报开关
    @JvmField val SDK_CONFIG_AD_TRACK = StringDecryptor.decrypt("", "")
    //广告sdk类型
    @JvmField val SDK_CONFIG_SDK_TYPE = StringDecryptor.decrypt("", "")
    //Inter展示频控
    @JvmField val SDK_CONFIG_INTER_TIME_CTL = StringDecryptor.decrypt("", "")
    //adjust 会设值控制
    @JvmField val SDK_CONFIG_ADJUST_EVENT = StringDecryptor.decrypt("", "")
    //firebase 会设值控制
    @JvmField val SDK_CONFIG_FIREBASE_EVENT = StringDecryptor.decrypt("", "")
    //fb lv 会设值控制
    @JvmField val SDK_CONFIG_FB_LV_EVENT = StringDecryptor.decrypt("", "")
    //版本升级提醒
    @JvmField val VERSION_TIP = StringDecryptor.decrypt("", "")
    //新用户游戏天数
    @JvmField val CAMPAIGNLD_NEW_USER_DAY = StringDecryptor.decrypt("", "")
    //AppLovin 旧用户流失
    @JvmField val APPLOVIN_OLD_USER_CHURN = StringDecryptor.decrypt("", "")
    //网络是否检测
    @JvmField val SDK_CONFIG_NET_CHECK = StringDecryptor.decrypt("", "")
    //woderReport配置
    @JvmField val WODER_REPORT_CONFIG = StringDecryptor.decrypt("", "")
    //广告弹窗等待时间
    @JvmField val AD_WAIT_TIME = StringDecryptor.decrypt("", "")
    //每日限制
    @JvmField val AD_DAILY_LIMIT = StringDecryptor.decrypt("", "")
    //广告间隔
    @JvmField val AD_DAY_INTERVAL = StringDecryptor.decrypt("", "")
    //过滤天数按次数
    @JvmField val LAUNCH_TIMES = StringDecryptor.decrypt("", "")
    //过滤天数按连续天数
    @JvmField val STREAK_ACTIVE_DAYS = StringDecryptor.decrypt("", "")
    //过滤天数按累计天数
    @JvmField val TOTAL_ACTIVE_DAYS = StringDecryptor.decrypt("", "")
    //过滤天数按昨天在线时间
    @JvmField val YESTERDAY_ONLINE_TIME = StringDecryptor.decrypt("", "")
    //过滤天数按累计收入
    @JvmField val TOTAL_PAY_AMOUNT = StringDecryptor.decrypt("", "")
    //过滤天数按卡关次数
    @JvmField val STREAK_LEVEL_LOSE_COUNT = StringDecryptor.decrypt("", "")
    //广告播放间隔
    @JvmField val AD_TIMES_INTERVAL = StringDecryptor.decrypt("", "")
    //广告展示间隔
    @JvmField val AD_IMPRESSION_INTERVAL = StringDecryptor.decrypt("", "")
    //当前关卡
    @JvmField val CUR_LEVEL = StringDecryptor.decrypt("", "")
    //广告关卡间隔
    @JvmField val AD_LEVEL_INTERVAL = StringDecryptor.decrypt("", "")
    /**
     * No comment names this setting. Its value comes from the same one-time decrypt step as the
     * others.
     */
    @JvmField val AD_MOB_FIRST = StringDecryptor.decrypt("", "")
    //广告短时间展示数量限制
    @JvmField val AD_BANNER_SHORT_SHOW = StringDecryptor.decrypt("", "")
    /**
     * Also uncommented. Like every key here, it is a constant string fixed at object
     * initialization.
     */
    @JvmField val AD_IMPRESSION_POS = StringDecryptor.decrypt("", "")
    //广告首尾是否等待
    @JvmField val AD_START_END_PADDING = StringDecryptor.decrypt("", "")
    //广告顶部保持距离
    @JvmField val AD_TOP_BOTTOM_PADDING = StringDecryptor.decrypt("", "")
    //在线时间
    @JvmField val ONLINE_TIME = StringDecryptor.decrypt("", "")
    //内购收入上报开关
    @JvmField val IAP_REVENUE_SDK = StringDecryptor.decrypt("", "")
    // 本地广告回退开关
    @JvmField val WONDER_AD_BACKFILL = StringDecryptor.decrypt("", "")
    // 可玩广告播放符合要求的广告列表
    @JvmField val WONDER_AD_PLAYABLE_LIST = StringDecryptor.decrypt("", "")
}
