// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
// Stand-in ads come from no mediated network: no adapter class name, no loaded adapter info.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class ResponseInfo {
    private final Bundle responseExtras = new Bundle();

    public String getMediationAdapterClassName() { return null; }
    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return null; }
    public Bundle getResponseExtras() { return responseExtras; }
}
