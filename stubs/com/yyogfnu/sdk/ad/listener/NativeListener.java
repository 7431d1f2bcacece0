// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.nativ.AdNative;
import com.yyogfnu.sdk.core.others.Error;

public interface NativeListener {
    void onNativeDidLoadSuccess(AdNative ad);

    void onNativeDidLoadFail(AdNative ad, Error error);

    void onNativePresentSuccess(AdNative ad);

    void onNativeDidClick(AdNative ad);

    void onNativeApplicationWillEnterBackground(AdNative ad);

    void onNativeDidDismissLanding(AdNative ad);

    void onNativeDidPresentLanding(AdNative ad);
}
