/*
 * Compares Map.Entry objects by the index of their String keys in AdLoaderRegistry.businessOrder,
 * lower index first.
 */
package com.evlaLin.mediation;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class SortKeyOrderComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        List list = AdLoaderRegistry.businessOrder;
        String key1 = (String) ((Map.Entry) a).getKey();
        // indexOf scans the list and takes the first occurrence, so a key listed twice uses its
        // earlier position.
        int index1 = list.indexOf(key1);
        // Keys missing from the order list sort after all known keys
        Integer rank1 = index1 >= 0 ? Integer.valueOf(index1) : Integer.valueOf(list.size());

        int index2 = list.indexOf((String) ((Map.Entry) b).getKey());
        Integer rank2 = index2 >= 0 ? Integer.valueOf(index2) : Integer.valueOf(list.size());
        return ComparisonsKt.compareValues(rank1, rank2);
    }
}
