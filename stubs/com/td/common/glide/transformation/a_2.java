// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist. BlurTransformation.
package com.td.common.glide.transformation;

import android.content.Context;

public class a_2 extends BlurTransformation {
    public a_2(Context context) {
        super(context);
    }
}
