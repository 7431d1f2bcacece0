// Stand-in for the AdSurge ad SDK (com.adsurge.adn); only the members this project calls.
package com.adsurge.adn.ads;

/** The stand-in sends nothing, so the flags are dropped. */
public class AdSurgePrivacyConfiguration {
    public static void setUserConsent(boolean value) {
    }

    public static void setDoNotSell(boolean value) {
    }

    public static void setAgeRestrictedUser(boolean value) {
    }
}
