/*
 * Returns the listener currently held by UnityAds, after a getClass call that throws on a null
 * owner.
 */
package com.ironsource.adqualitysdk.sdk.i;

import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public final class f_2 implements u3ef {
    public final m ﾒ;

    public f_2(m owner) {
        this.ﾒ = owner;
    }

    @Override
    public final Object ﾒ(ArrayList args, ufb58 context) {
        this.ﾒ.getClass();
        return UnityAds.getListener();
    }
}
