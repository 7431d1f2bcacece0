/*
 * Compares Map.Entry objects by where their String keys sit in AdLoaderRegistry.placementOrder, so
 * sorting entries follows that list.
 */
package com.evlaLin.mediation;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class SecondarySortKeyOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        List order = AdLoaderRegistry.placementOrder;
        String key1 = (String) ((Map.Entry) a).getKey();
        int index1 = order.indexOf(key1);
        // Keys missing from the order list sort after all known keys
        Integer rank1 = index1 >= 0 ? Integer.valueOf(index1) : Integer.valueOf(order.size());

        int index2 = order.indexOf((String) ((Map.Entry) b).getKey());
        Integer rank2 = index2 >= 0 ? Integer.valueOf(index2) : Integer.valueOf(order.size());

        // Example: with order [p, q], keys q and r rank 1 and 2, so q sorts first; two absent keys
        // compare equal.
        return ComparisonsKt.compareValues(rank1, rank2);
    }
}
