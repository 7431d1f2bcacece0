// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist. Glide.with(view).
package com.td.common.glide;

import android.view.View;

public final class c {
    private c() {
    }

    public static RequestManager a(View view) {
        return new RequestManager(view.getContext());
    }
}
