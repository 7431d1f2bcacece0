package com.ironsource.adapters.pubmatic;

/**
 * Generated string resource ids
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f130047;

        private string() {
        }
    }
}
