/*
 * Helpers shared by the adapter loaders: building AdMob AdErrors under one error domain, copying a
 * Bundle into a map of local extras, and formatting the JSON description sent with adapter event
 * reports.
 */
package com.dravivan.sdk.mediation.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdmobUtils {
    public static final String ERROR_DOMAIN = "com.dravivan.sdk.adapter.admob";

    public static AdError createAdError(ComponentError error) {
        // A null error yields code 0 and an empty message, so callers still get an AdError.
        int errorCode = 0;
        String errorMsg = "";
        if (error != null) {
            errorCode = error.getErrorCode();
            errorMsg = error.getMessage();
        }
        return new AdError(errorCode, errorMsg, ERROR_DOMAIN);
    }
    
    public static AdError createAdError(String errorMsg) {
        return new AdError(0, errorMsg, ERROR_DOMAIN);
    }

    public static Map<String, Object> readFromLocalExtra(Bundle bundle) {
        Map<String, Object> localExtra = new HashMap<>();
        if (bundle != null) {
            try {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    // Values are copied as stored. If an exception occurs partway, the keys
                    // already copied are kept, and the result is never null.
                    localExtra.put(key, bundle.get(key));
                }
            } catch (Exception e) {
            }
        }
        return localExtra;
    }

    public static String getAdTypeDes(int adType, String placementId) {
        return getAdTypeDes(adType, placementId, null);
    }

    public static String getAdTypeDes(int adType, String placementId, String errorMsg) {
        try {
            JSONObject params = new JSONObject();
            params.put("placementId", placementId);
            params.put("adType", adType);
            params.put("source", "admob");
            // msg is added only when errorMsg is non-empty, so getAdTypeDes(1, id) omits it.
            if (!TextUtils.isEmpty(errorMsg)) {
                params.put("msg", errorMsg);
            }
            return params.toString();
        } catch (Exception e) {
            // A JSON failure returns an empty string instead of throwing.
            return "";
        }
    }
}
