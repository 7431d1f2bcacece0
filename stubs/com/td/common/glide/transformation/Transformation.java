// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist.
package com.td.common.glide.transformation;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap bitmap);
}
