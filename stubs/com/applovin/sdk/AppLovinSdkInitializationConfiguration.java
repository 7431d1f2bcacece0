// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.sdk;

public class AppLovinSdkInitializationConfiguration {
    private AppLovinSdkInitializationConfiguration() {
    }

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static class Builder {
        public Builder setMediationProvider(String provider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
