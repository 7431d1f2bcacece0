// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common.logging;

import android.util.Log;

public final class ZmaticooLog {
    public enum AdLogEvent { CUSTOM, CUSTOM_WITH_THROWABLE }

    private ZmaticooLog() {}

    public static void log(AdLogEvent event, String message) {
        Log.d("ZmaticooLog", message);
    }

    public static void log(AdLogEvent event, String message, Throwable throwable) {
        Log.w("ZmaticooLog", message, throwable);
    }
}
