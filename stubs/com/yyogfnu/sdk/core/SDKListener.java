// Stand-in for the "Appic" ad SDK (com.yyogfnu.sdk, a private AAR); only the members this project calls.
package com.yyogfnu.sdk.core;

import com.yyogfnu.sdk.core.others.Error;

public interface SDKListener {
    void onSDKInitializeSuccess();

    void onSDKInitializeFail(Error error);
}
