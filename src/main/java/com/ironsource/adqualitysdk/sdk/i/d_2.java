/*
 * Casts the first argument to k, passes it to WebViewApp.setCurrentApp and returns null; the
 * getClass call throws if the owner is null.
 */
package com.ironsource.adqualitysdk.sdk.i;

import com.unity3d.services.core.webview.WebViewApp;

import java.util.ArrayList;

public final class d_2 implements u3ef {
    public final m ﾒ;

    public d_2(m owner) {
        this.ﾒ = owner;
    }

    @Override
    public final Object ﾒ(ArrayList args, ufb58 context) {
        Object app = args.get(0);
        this.ﾒ.getClass();
        WebViewApp.setCurrentApp((k) app);
        return null;
    }
}
