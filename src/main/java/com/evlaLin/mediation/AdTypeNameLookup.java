/*
 * Turns a numeric ad type id into a name, falling back to the name of AdType.defaultType when no
 * entry in AdType.types has that id.
 */
package com.evlaLin.mediation;

import java.util.Iterator;

public final class AdTypeNameLookup {
    public static String getNameForId(int i) {
        AdType adType = null;
        Iterator it = AdType.types.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((AdType) next).id == i) {
                adType = (AdType) next;
                break;
            }
        }
        AdType matched = adType;
        String name = matched != null ? matched.name() : null;
        // This also covers a matched type whose name() returns null.
        if (name == null) {
            name = AdType.defaultType.name();
        }
        return name;
    }
}
