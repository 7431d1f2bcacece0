// Stand-in for Sign in with Google (com.google.android.libraries.identity.googleid:googleid): only the members the project calls.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import androidx.credentials.GetCustomCredentialOption;

/** A Credential Manager request option for a Google ID token; it goes to whichever provider is installed. */
public final class GetGoogleIdOption extends GetCustomCredentialOption {
    private GetGoogleIdOption(Bundle requestData) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData, requestData, false);
    }

    public static final class Builder {
        private final Bundle requestData = new Bundle();

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            requestData.putBoolean("filterByAuthorizedAccounts", filter);
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            requestData.putString("serverClientId", serverClientId);
            return this;
        }

        public Builder setNonce(String nonce) {
            requestData.putString("nonce", nonce);
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelect) {
            requestData.putBoolean("autoSelectEnabled", autoSelect);
            return this;
        }

        public GetGoogleIdOption build() { return new GetGoogleIdOption(requestData); }
    }
}
