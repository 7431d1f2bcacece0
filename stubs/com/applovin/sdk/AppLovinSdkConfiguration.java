// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    /** No server tells the stand-in the country: empty, as for an unknown one. */
    public String getCountryCode() {
        return "";
    }
}
