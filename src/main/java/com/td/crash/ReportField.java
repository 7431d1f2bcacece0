package com.td.crash;

/**
 * <p>Contains the definitions for the fields collected in crash reports
 *
 */
public enum ReportField {

    REPORT_ID("reportId"),

    SDK_VERSION("sdkVersion"),

    /**
     * Information on the Operating System.
     */
    OS("os"),

    APP_VERSION_CODE("appVersionCode"),

    APP_VERSION_NAME("appVersionName"),

    PACKAGE_NAME("packageName"),

    APP_NAME("appName"),

    /**
     * Information about the phone model.
     */
    PHONE_MODEL("phoneModel"),

    /**
     * Build version of the phone.
     */
    ANDROID_VERSION("buildLevel"),

    DIRECTION("direction"),

    BUILD("buildVersion"),

    /**
     * Brand of the phone
     */
    BRAND("brand"),

    PRODUCT("product"),

    NETWORK("network"),

    USER_AGENT("userAgent"),

    FAID("faid"),

    /**
     * Total memory size of the device.
     */
    TOTAL_MEM_SIZE("totalMemSize"),

    /**
     * Available memory size of the device.
     */
    AVAILABLE_MEM_SIZE("availableMemSize"),

    CUSTOM_DATA("customData"),

    /**
     * Information about the stack trace.
     */
    STACK_TRACE("stackTrace"),

    /**
     * Hash of the stack trace.
     */
    STACK_TRACE_HASH("stackTraceHash"),

    /**
     * Information about the display of the phone.
     */
    DISPLAY("display"),

    /**
     * <p>
     * The Application start date.
     * </p>
     */
    USER_APP_START_DATE("userAppStartDate"),

    /**
     * <p>
     * The Crash occurence date/time.
     * </p>
     */
    USER_CRASH_DATE("userCrashDate"),

    /*
     * Information on the meminfo of the system.
     */
    DUMPSYS_MEM_INFO("dumpsysMemInfo"),

    /**
     * <p>
     * The thread details at the time of the reports
     * being collected.
     * </p>
     */
    THREAD_DETAILS("threadDetails");

    /**
     * Key used for this field in a report. It is set apart from the constant name and can differ
     * from it: ANDROID_VERSION maps to "buildLevel" and BUILD to "buildVersion". Renaming a
     * constant leaves its key unchanged.
     */
    private final String keyName;

    ReportField(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Returns the key name of this field.
     *
     * @return the key name
     */
    public final String getKeyName() {
        // Use this, not name() or toString(), which give the constant name rather than the key.
        return keyName;
    }
}
