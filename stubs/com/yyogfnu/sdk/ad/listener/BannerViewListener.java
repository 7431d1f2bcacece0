// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.banner.BannerView;
import com.yyogfnu.sdk.core.others.Error;

public interface BannerViewListener {
    void onBannerViewLoadSuccess(BannerView bannerView);

    void onBannerViewLoadFail(BannerView bannerView, Error error);

    void onBannerViewPresentSuccess(BannerView bannerView);

    void onBannerViewClick(BannerView bannerView);
}
