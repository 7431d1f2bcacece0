// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
package com.adsurge.adn.managers;

import com.adsurge.adn.ads.AdSurgeAdError;

public interface OnStartListener {
    void onStartComplete();

    void onStartFailed(AdSurgeAdError error);
}
