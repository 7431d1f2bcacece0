// Stand-in for Sign in with Google (com.google.android.libraries.identity.googleid:googleid): only the members the project calls.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

/** The Google ID token credential a provider returns as a CustomCredential's data. */
public final class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    static final String KEY_UNIQUE_ID = "uniqueId";

    private final String uniqueId;

    private GoogleIdTokenCredential(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String uniqueId = data.getString(KEY_UNIQUE_ID);
        if (uniqueId == null) throw new IllegalArgumentException("No Google ID token credential in the data");
        return new GoogleIdTokenCredential(uniqueId);
    }

    public String getUniqueId() { return uniqueId; }
}
