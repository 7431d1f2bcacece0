// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform): only the members the project calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
