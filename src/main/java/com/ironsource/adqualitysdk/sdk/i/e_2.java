/*
 * Returns the game id from ClientProperties; the getClass call only makes a null owner throw a
 * NullPointerException.
 */
package com.ironsource.adqualitysdk.sdk.i;

import com.unity3d.services.core.properties.ClientProperties;

import java.util.ArrayList;

public final class e_2 implements u3ef {
    public final m ﾒ;

    public e_2(m owner) {
        this.ﾒ = owner;
    }

    @Override
    public final Object ﾒ(ArrayList args, ufb58 context) {
        this.ﾒ.getClass();
        return ClientProperties.getGameId();
    }
}
