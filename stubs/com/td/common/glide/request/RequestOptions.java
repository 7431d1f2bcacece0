// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist.
package com.td.common.glide.request;

import android.graphics.Bitmap;

import com.td.common.glide.transformation.Transformation;

public class RequestOptions {
    private long frameTimeMs;
    private Transformation transformation;

    public static RequestOptions bitmapTransform(Transformation transformation) {
        RequestOptions options = new RequestOptions();
        options.transformation = transformation;
        return options;
    }

    /** bitmapTransform. */
    public static RequestOptions c(Transformation transformation) {
        return bitmapTransform(transformation);
    }

    /** The frame of a video to load, ms. */
    public RequestOptions a(long frameTimeMs) {
        this.frameTimeMs = frameTimeMs;
        return this;
    }

    public long frameTimeMs() {
        return frameTimeMs;
    }

    public RequestOptions merge(RequestOptions other) {
        RequestOptions merged = new RequestOptions();
        merged.frameTimeMs = other.frameTimeMs != 0 ? other.frameTimeMs : frameTimeMs;
        merged.transformation = other.transformation != null ? other.transformation : transformation;
        return merged;
    }

    public Bitmap transform(Bitmap bitmap) {
        return transformation == null ? bitmap : transformation.transform(bitmap);
    }
}
