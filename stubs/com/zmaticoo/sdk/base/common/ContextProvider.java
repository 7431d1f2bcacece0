// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common;

import android.content.Context;

/** Holds the application context that ZDravivanAds.init hands over. */
public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private Context context;

    public static ContextProvider getInstance() { return INSTANCE; }

    public Context getContext() { return context; }

    void setContext(Context context) { this.context = context; }
}
