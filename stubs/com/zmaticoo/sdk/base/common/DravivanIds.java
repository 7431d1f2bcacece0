// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.base.common;

/** Names the placement an SDK event belongs to. */
public class DravivanIds {
    private final String unitId;

    public DravivanIds(String unitId) { this.unitId = unitId; }

    public String getUnitId() { return unitId; }

    @Override
    public String toString() { return unitId; }
}
