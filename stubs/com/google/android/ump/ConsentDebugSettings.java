// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform): only the members the project calls.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public Builder(Context context) {}

        public Builder setDebugGeography(int debugGeography) { return this; }
        public Builder addTestDeviceHashedId(String hashedId) { return this; }
        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
