/*
 * Enumerates the SDK's error conditions, pairing each constant with a fixed numeric code and an
 * English message read through getCode and getMsg. Constants are grouped into initialization, ad
 * loading and display failures.
 */
package com.td.core;

/**
 * SDK错误定义
 */
public enum TDError {

    // 初始化相关
    APP_ID_IS_EMPTY(1001, "AppId is empty."),
    PLACEMENT_ID_IS_EMPTY(1003, "PlacementId is empty."),
    SDK_HAS_NOT_BEEN_INITIALIZED(1004, "SDK has not been initialized, please try later."),

    // 广告相关
    NETWORK_ERROR(1005, "Network error, please try later."),
    AD_IS_LOADING(1006, "Ad is loading, please try later."),
    AD_REQUEST_TIMEOUT(1007, "Ad request has time out, please try later."),
    AD_NO_CONTENT(1008, "Ad request has no content, please try later."),
    /**
     * Code 1015 is declared between 1008 and 1009, so ordinal() and declaration order do not
     * follow code order; identify errors by getCode.
     */
    AD_IS_INVALID(1015, "Ad is invalid, please reload."),
    WEBVIEW_NOT_AVAILABLE(1009, "WebView is not available."),

    // 展示相关
    MISSING_ACTIVITY(1010, "Activity is missing."),
    MISSING_CONTEXT(1011, "Context is missing"),
    MISSING_VIEW_CONTAINER(1012, "Container is missing."),
    NATIVE_AD_RENDER_TYPE_MISMATCH(1013, "Native ad render type mismatch."),
    NATIVE_AD_ALREADY_RENDERED(1014, "Native ad already rendered.");


    /**
     * Codes are distinct across all constants, so a code maps back to exactly one constant.
     */
    private final int code;
    private final String msg;

    TDError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

}
