/*
 * Handles the AdUnit lookup result for one placement and strategy item. A non-null unit is shown
 * with startShow, given the placement id, the strategy id as text and a NoOpAdCallback. A null
 * result leads to an error log and an analytics code event instead. Both paths return
 * Boolean.TRUE.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.bean.AdStrategyItem;
import com.evlaLin.mediation.sdk.enums.AdErrorCode;

import kotlin.jvm.functions.Function1;

public final class StrategyCallback implements Function1<Object, Object> {
    public final String placementId;
    public final AdStrategyItem strategyItem;

    /**
     * Arguments come strategy item first and placement id second, the opposite of the field order.
     */
    public StrategyCallback(AdStrategyItem strategyItem, String placementId) {
        this.placementId = placementId;
        this.strategyItem = strategyItem;
    }

    @Override
    public final Object invoke(Object obj) {
        AdUnit adUnit = (AdUnit) obj;
        if (adUnit != null) {
            String placementId = this.placementId;
            Integer strategyId = strategyItem.getStrategy_id();
            String strategyIdStr;
            // A null strategy_id is replaced by a StringDecryptor.decrypt result instead of being
            // converted.
            if (strategyId != null) {
                strategyIdStr = String.valueOf(strategyId.intValue());
            } else {
                strategyIdStr = StringDecryptor.decrypt("", "");
            }
            adUnit.startShow(placementId, strategyIdStr, new NoOpAdCallback());
        } else {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""));
            // The event's code and message come from AdManager.INSTANCE.resolveInitError, and its
            // type is always the name of AdType.defaultType.
            AdErrorCode initError = AdManager.INSTANCE.resolveInitError();
            String eventName = StringDecryptor.decrypt("", "");
            String placementId = this.placementId;
            String typeName = AdType.defaultType.name();
            int errorCode = initError.getCode();
            String errorMessage = initError.getMessage();
            String extraInfo = StringDecryptor.decrypt("", "");
            Integer strategyId = strategyItem.getStrategy_id();
            String strategyIdStr;
            if (strategyId != null) {
                strategyIdStr = String.valueOf(strategyId.intValue());
            } else {
                strategyIdStr = StringDecryptor.decrypt("", "");
            }
            AnalyticsReporter.trackCodeEvent(eventName, placementId, typeName, errorCode, errorMessage, extraInfo, strategyIdStr);
        }
        return Boolean.TRUE;
    }
}
