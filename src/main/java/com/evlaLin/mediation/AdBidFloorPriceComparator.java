/*
 * Orders AdConfigBean objects by bid floor price from highest to lowest.
 */
package com.evlaLin.mediation;

import com.evlaLin.mediation.sdk.bean.AdConfigBean;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AdBidFloorPriceComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        AdConfigBean adConfigBean2 = (AdConfigBean) obj2;
        // The arguments are swapped, so prices 2.0 and 5.0 give compareValues(5.0, 2.0) > 0 and
        // 5.0 sorts first.
        return ComparisonsKt.compareValues(adConfigBean2.getAdBidFloorPrice(), ((AdConfigBean) obj).getAdBidFloorPrice());
    }
}
