/*
 * Runs a Google sign-in through the Credential Manager, and a sign-out that clears stored data.
 * postGoogleLogin moves to the main thread. There, requestGoogleIdToken checks the web client id
 * and Play Services, shows a loading dialog and asks for a Google ID credential. handleToken and
 * onLoginError are handed to the credential callback as its success and error handlers. logout
 * clears the key-value store, sets the logged-out state, loads an advertising id in the background
 * and notifies the SDK listener. After a fixed delay it hands a device id to the caller.
 */
package com.evlaLin.mediation

import android.util.Base64
import android.widget.Toast
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.evlaLin.mediation.sdk.bean.WCallback
import com.evlaLin.mediation.sdk.enums.LoginState
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GoogleLoginHelper {
    /**
     * Single thread passed to getCredentialAsync, so credential results arrive one at a time and
     * off the main thread.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun postGoogleLogin() {
        // requestGoogleIdToken shows a dialog and builds a CredentialManager from the activity, so
        // it is posted to the main thread.
        ThreadUtils.runOnMainThread { requestGoogleIdToken() }
    }

    /**
     * These stay null until a request gets past the Play Services check, and they are overwritten
     * on each later attempt.
     */
    var successCallback: ((String) -> Unit)? = null
    var errorCallback: ((Exception) -> Unit)? = null

    private fun requestGoogleIdToken() {
        val webClientId = SdkInitializer.sdkConfig?.sdk_config?.web_client_id
        // Fails before any dialog is shown, so nothing has to be dismissed on this path.
        if (webClientId.isNullOrBlank()) {
            AppScopes.mainScope.launch { GpLoginFailReporter().report() }
            return
        }
        // With no live activity the method returns without calling either callback.
        val currentActivity = SdkBootstrap.activityRef.get() ?: return
        LoadingDialogManager.show(currentActivity)
        val onSuccess = ::handleToken
        val onError = ::onLoginError

        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status =
            googleApiAvailability.isGooglePlayServicesAvailable(currentActivity)
        // The status code is appended to the message. The toast only appears if the text is not
        // blank, but the failure always goes through onLoginError.
        if (status != ConnectionResult.SUCCESS) {
            val text = StringDecryptor.decrypt("", "") + status
            if (text.isNotBlank()) {
                Toast.makeText(
                    SdkBootstrap.application,
                    text,
                    Toast.LENGTH_SHORT
                ).show()
            }
            onError(Exception(text))
            return
        }

        successCallback = onSuccess
        errorCallback = onError
        val credentialManager = CredentialManager.create(currentActivity)
        // Offers every Google account on the device, not only ones already authorized, and always
        // asks the user to choose. The nonce is 32 random bytes in URL-safe Base64 with no
        // padding, which gives 43 characters.
        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(webClientId)
            .setNonce(Base64.encodeToString(ByteArray(32).apply {
                SecureRandom().nextBytes(this)
            }, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE))
            .setAutoSelectEnabled(false)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(option)
            .build()

        // With a null cancellation signal, the request cannot be cancelled from this object.
        credentialManager.getCredentialAsync(
            context = currentActivity,
            request = request,
            cancellationSignal = null,
            executor = executor,
            callback = GoogleCredentialCallback(currentActivity, webClientId, onSuccess, onError)
        )
    }

    fun logout(onProvideDeviceId: WCallback<String>) {
        val onTokenReceived: (String?) -> Unit = ::onTokenReceived // 方法引用
        LoadingDialogManager.show(SdkBootstrap.activityRef.get())
        val adPreferences = KeyValueStore.store
        adPreferences?.clearAll()
        // The state is set before the listener is told about the logout below.
        LoginManager.loginState = LoginState.LOGIN_GP_LOGOUT
        // The loaded id goes through onTokenReceived to SdkBootstrap.setUserId2.
        CoroutineScope(Dispatchers.IO).launch {
            AdIdLoader(
            SdkBootstrap.application, onTokenReceived).load()
        }

        SdkBootstrap.sdkListener?.onGpLoginCallBack(LoginState.LOGIN_GP_LOGOUT, StringDecryptor.decrypt("", ""))

        AdjustHolder.refreshAdid()
        // The device id is delivered after a fixed 2000 ms, not when the ad id load finishes. That
        // delayed call is also what dismisses the loading dialog shown at the start.
        ThreadUtils.mainHandler.postDelayed({
            provideDeviceId(onProvideDeviceId)
        }, 2000L)
    }

    /**
     * Reports the fail state on the main scope, with the exception message or an empty string if
     * it has none.
     */
    private fun onLoginError(e: Exception) {
        val loginState = LoginState.LOGIN_GP_FAIL
        AppScopes.ioScope.run {
            AppScopes.mainScope.launch {
                LoginManager.notifyLoginStateOnMain(loginState, e.message.orEmpty())
            }
        }
    }

    private fun onTokenReceived(adid: String?) {
        SdkBootstrap.setUserId2(adid)
    }


    private fun handleToken(token: String) {
        Logger2.logDebug(
            Logger2.sdkLogTag,
            StringDecryptor.decrypt("", "")
        )
        LoginManager.login(token)
    }
    private fun provideDeviceId(onProvideDeviceId: WCallback<String>) {
        LoadingDialogManager.dismiss()
        // Falls back to a freshly generated id that is not stored here, so each call without a
        // stored id gets a new value.
        onProvideDeviceId.onCall(UniqueIdUtil.deviceId ?: UniqueIdUtil.generateUniqueId())
    }
}
