// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist. A video URL whose frame is loaded.
package com.td.common.glide.frame;

public final class c {
    public final String url;

    public c(String url) {
        this.url = url;
    }
}
