// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

/** View helper: a(view) takes a view out of its parent. */
public class a_2 {
    public static void a(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
