// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.flow.components;

import android.view.View;

/** The banner's model; b is its content view. */
public class BannerBaseComponent {
    public View b;
}
