// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist.
package com.td.common.glide;

import android.content.Context;

import com.td.common.glide.frame.c;
import com.td.common.glide.request.RequestOptions;

public final class RequestManager {
    final Context context;
    private RequestOptions defaults = new RequestOptions();

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(this, url, defaults);
    }

    public RequestBuilder load(Integer drawableRes) {
        return new RequestBuilder(this, drawableRes, defaults);
    }

    /** Default options (obfuscated setDefaultRequestOptions). */
    public RequestManager b(RequestOptions options) {
        defaults = options;
        return this;
    }

    /** load(a video frame). */
    public RequestBuilder a(c frame) {
        return new RequestBuilder(this, frame, defaults);
    }
}
