// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation;

public class MaxAdViewConfiguration {
    private MaxAdViewConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public enum AdaptiveType { ANCHORED }

    public static class Builder {
        public Builder setAdaptiveType(AdaptiveType type) {
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration();
        }
    }
}
