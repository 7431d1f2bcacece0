// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): only the members the project calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {}

    /** Sign-in always fails here, so the requested scopes change nothing. */
    public static final class Builder {
        public Builder(GoogleSignInOptions options) {}

        public Builder requestIdToken(String serverClientId) { return this; }
        public Builder requestEmail() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
