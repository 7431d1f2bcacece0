/*
 * Splits an IapConfig into three lists of trimmed product ids: consumables, non-consumables and
 * subscriptions. They are returned in that order inside an AdNetworkLists. As a side effect, every
 * product's dollar price is recorded as a string in the shared PurchaseManager.productPrices map.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.bean.IapConfig;
import com.evlaLin.mediation.sdk.bean.ProduceBean;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public abstract class ProductListBuilder {
    public static AdNetworkLists buildProductLists(IapConfig iapConfig) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        // A null config, or a null group within it, yields an empty list for that group instead of
        // an error, so the result always holds three lists.
        if (iapConfig != null) {
            Iterable<ProduceBean> consumableIds = iapConfig.getConsumableIds();
            if (consumableIds != null) {
                for (ProduceBean produceBean : consumableIds) {
                    // The price is turned into text with String.valueOf. A later product with the
                    // same id replaces the earlier entry, since the map keeps one value per key.
                    // Entries are written as the loop runs and are not cleared between calls.
                    PurchaseManager.productPrices.put(produceBean.getProductId(), String.valueOf(produceBean.getDollar_price()));
                    arrayList.add(StringsKt.trim(produceBean.getProductId()).toString());

                }
            }
        }
        if (iapConfig != null) {
            Iterable<ProduceBean> nonConsumableIds = iapConfig.getNonConsumableIds();
            if (nonConsumableIds != null) {
                for (ProduceBean bean2 : nonConsumableIds) {
                    PurchaseManager.productPrices.put(bean2.getProductId(), String.valueOf(bean2.getDollar_price()));
                    // Non-consumables follow the same steps as consumables and feed the second
                    // list.
                    arrayList2.add(StringsKt.trim(bean2.getProductId()).toString());
                }
            }
        }
        if (iapConfig != null) {
            Iterable<ProduceBean> subscribeIds = iapConfig.getSubscribeIds();
            if (subscribeIds != null) {
                for (ProduceBean bean3 : subscribeIds) {
                    PurchaseManager.productPrices.put(bean3.getProductId(), String.valueOf(bean3.getDollar_price()));
                    // Subscriptions follow the same steps and feed the third list.
                    arrayList3.add(StringsKt.trim(bean3.getProductId()).toString());
                }
            }
        }
        return new AdNetworkLists(arrayList, arrayList2, arrayList3);
    }
}
