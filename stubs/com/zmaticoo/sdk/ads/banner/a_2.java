// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.banner;

/** The banner's log-text helper. */
public class a_2 {
    public static String a(String message, Exception e) { return message + e; }
}
