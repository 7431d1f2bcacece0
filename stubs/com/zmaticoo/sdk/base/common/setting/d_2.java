// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common.setting;

/** Server-set switches (h: close the banner on a show error, i: close it when detached); off here. */
public class d_2 {
    public int h;
    public int i;

    public static final class a {
        private static final d_2 INSTANCE = new d_2();

        public static d_2 a() { return INSTANCE; }
    }
}
