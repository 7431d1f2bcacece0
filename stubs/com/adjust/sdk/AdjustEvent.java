// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, v5); only the members the project calls exist.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /**
     * This stub's Adjust.trackEvent never reads these, whereas Adjust sends them with the event.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }
}
