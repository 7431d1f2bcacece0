/*
 * Compares AdConfigBean objects by bid floor price with the arguments swapped, so higher prices
 * sort first and, as compareValues ranks null lowest, null prices sort last.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.bean.AdConfigBean;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class BidFloorPriceComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Descending by bid floor price
        return ComparisonsKt.compareValues(
            ((AdConfigBean) b).getAdBidFloorPrice(),
            ((AdConfigBean) a).getAdBidFloorPrice()
        );
    }
}
