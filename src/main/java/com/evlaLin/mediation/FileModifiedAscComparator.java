/*
 * Sorts files oldest first by lastModified; a file stamped 100 precedes one stamped 200, because
 * compareValues(100, 200) is negative.
 */
package com.evlaLin.mediation;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileModifiedAscComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        File file = (File) obj2;
        return ComparisonsKt.compareValues(((File) obj).lastModified(), file.lastModified());
    }
}
