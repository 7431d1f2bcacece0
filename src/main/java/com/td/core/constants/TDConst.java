/*
 * Collects SDK-wide constants: a feature switch, the SDK name and version, the HTTP endpoints for
 * config, bidding, events, reward callbacks, crash and feedback reports, and shared-preference
 * names. Each holder is final with a private constructor and one static INSTANCE, and every value
 * is a static final field that can be read without an instance.
 */
package com.td.core.constants;

/**
 * 常量
 */
public final class TDConst {

    public static final TDConst INSTANCE = new TDConst();

    private TDConst() {
    }

    /**
     * A compile-time constant, so isEnabled returns false on every call until this line is
     * changed.
     */
    private static final boolean enabled = false;

    public final boolean isEnabled() {
        return enabled;
    }


    // 参数
    public final static class Params {

        public static final String SDK_NAME = "SampleSDK";
        public static final int SDK_VERSION = 2103;
        public static final String SDK_VERSION_NAME = "2.1.0.3";
        public static final Params INSTANCE = new Params();

        private Params() {
        }

    }

    // 接口地址
    public static final class ApiUrls {

        // 初始化
        public static final String INIT = "https://config-server.sdk-vendor.example/sdk/config/init";

        // 投放
        public static final String BID = "https://sdk-engine.sdk-vendor.example/sdk/bid?token=YOUR_API_TOKEN";

        // 监控
        public static final String TRACK = "https://event-server.sdk-vendor.example/sdk/event/report";

        // 奖励回调
        public static final String CALLBACK = "https://crash-server.sdk-vendor.example/sdk/reward/callback";

        // 崩溃日志上传地址
        public static final String CRASH = "https://crash-server.sdk-vendor.example/sdk/crash/report";

        // 反馈上传地址
        public static final String FEEDBACK = "https://event-server.sdk-vendor.example/sdk/feedBack/report";

        public static final ApiUrls INSTANCE = new ApiUrls();

        private ApiUrls() {
        }
    }

    // Preference KEY
    public static final class PrefKeys {

        public static final String NAME = "td_sp";

        public static final String STRATEGY_CACHE_END_TIME = "strategy_cache_end_time";

        public static final PrefKeys INSTANCE = new PrefKeys();

        private PrefKeys() {
        }

    }

}
