// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): only the members the project calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
