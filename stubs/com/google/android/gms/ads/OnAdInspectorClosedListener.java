// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
