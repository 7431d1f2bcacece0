// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.track;

import com.zmaticoo.sdk.base.common.DravivanIds;
import java.util.LinkedHashMap;
import java.util.Map;

/** One tracking event with its values. */
public class f_2 {
    final DravivanIds ids;
    final String name;
    final Map<String, Object> values = new LinkedHashMap<>();

    public f_2(DravivanIds ids, String name) {
        this.ids = ids;
        this.name = name;
    }

    public void b(String key, int value) { values.put(key, value); }
}
