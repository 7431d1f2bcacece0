// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
package com.adsurge.adn.ads;

public class AdSurgeAdError {
    private final int errorCode;
    private final String errorMsg;

    public AdSurgeAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
