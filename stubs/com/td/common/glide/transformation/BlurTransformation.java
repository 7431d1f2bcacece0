// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist.
// Blurs by scaling down to 1/8 and back up with filtering.
package com.td.common.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurTransformation implements Transformation {
    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
