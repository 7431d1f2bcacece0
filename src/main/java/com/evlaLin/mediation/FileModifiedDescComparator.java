/*
 * Sorts files newest first by swapping the lastModified arguments, so a file stamped 200 precedes
 * one stamped 100.
 */
package com.evlaLin.mediation;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileModifiedDescComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        File file = (File) obj2;
        return ComparisonsKt.compareValues(file.lastModified(), ((File) obj).lastModified());
    }
}
