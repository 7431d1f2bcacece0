// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common;

import android.content.Context;

/** The SDK's context holder under its internal name. */
public class c0 {
    private static final c0 INSTANCE = new c0();

    public static c0 b() { return INSTANCE; }

    public Context a() { return ContextProvider.getInstance().getContext(); }
}
