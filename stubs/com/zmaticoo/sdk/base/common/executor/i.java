// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common.executor;

import android.os.Handler;
import android.os.Looper;

/** The SDK's main-thread executor: a is its instance, a(Runnable) posts to the main Looper. */
public class i {
    public static final i a = new i();

    public void a(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
