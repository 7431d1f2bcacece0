/*
 * Turns a Credential Manager response into a Google account uniqueId, and falls back to the legacy
 * Google Sign-In chooser when the request fails. Both outcomes move to the activity's UI thread
 * before the companion helpers run, so the callbacks fire there. The fallback stores the callbacks
 * in GoogleLoginHelper's shared fields before it starts the chooser with request code 1001. It
 * clears those fields only if the launch throws.
 */
package com.evlaLin.mediation

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.safedk.android.utils.Logger
import java.util.concurrent.ExecutorService

/**
 * [CredentialManagerCallback] 구현체.
 *
 * Google 로그인 Credential 결과를 UI 스레드로 전달합니다.
 * Credential 기반 실패 시 레거시 Google Sign-In 계정 선택 플로우로 폴백합니다.
 *
 * @param activity 결과를 전달할 Activity
 * @param serverClientId Google Cloud Console 웹 클라이언트 ID
 * @param onSuccess 로그인 성공 시 uniqueId 콜백
 * @param onFailure 로그인 실패 시 예외 콜백
 */
class GoogleCredentialCallback(
    private val activity: Activity,
    private val serverClientId: String,
    private val onSuccess: (String) -> Unit,
    private val onFailure: (Exception) -> Unit
) : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    /**
     * The helpers keep no state of their own; the instance methods hand them the activity, client
     * ID and callbacks.
     */
    companion object {
        /**
         * Credential 결과를 UI 스레드에서 처리합니다.
         * CustomCredential(GoogleIdTokenCredential)이면 uniqueId를 추출해 콜백을 호출합니다.
         */
        private fun deliverCredential(
            response: GetCredentialResponse,
            onSuccess: (String) -> Unit,
            onFailure: (Exception) -> Unit
        ) {
            @Suppress("UNUSED_VARIABLE")
            val executor: ExecutorService = GoogleLoginHelper.executor
            try {
                val credential = response.credential
                // Only a CustomCredential of the expected type is parsed. Any other credential is
                // thrown as an exception, so it ends in the same catch as parse errors.
                if (credential is CustomCredential &&
                    credential.type == StringDecryptor.decrypt("", "")) {
                    // createFrom reads the credential's data bundle, and a bundle it cannot parse
                    // throws into the catch below.
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    val uniqueId = googleIdTokenCredential.uniqueId
                    Log.d(StringDecryptor.decrypt("", ""), "${StringDecryptor.decrypt("", "")}$uniqueId")
                    // onSuccess runs inside the try, so if it throws, onFailure is also called for
                    // the same attempt.
                    onSuccess(uniqueId)
                } else {
                    throw Exception("${StringDecryptor.decrypt("", "")}${credential.type}")
                }
            } catch (e: Exception) {
                Log.e(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), e)
                onFailure(e)
            }
        }

        /**
         * Credential 실패 시 레거시 Google Sign-In 계정 선택 화면을 엽니다.
         */
        private fun launchGoogleSignIn(
            activity: Activity,
            serverClientId: String,
            onSuccess: (String) -> Unit,
            onFailure: (Exception) -> Unit
        ) {
            // The callbacks are set before anything can fail, so the catch below can report
            // through them. A later call replaces callbacks still pending from an earlier one.
            GoogleLoginHelper.successCallback = onSuccess
            GoogleLoginHelper.errorCallback = onFailure
            try {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build()
                val googleSignInClient = GoogleSignIn.getClient(activity, gso)
                // Signing out drops the cached account so the chooser appears rather than reusing
                // the last one. The returned Task is not awaited.
                googleSignInClient.signOut()
                val signInIntent = googleSignInClient.signInIntent
                // 1001: sign-in request code
                safedkStartActivityForResult(activity, signInIntent, 1001)
            } catch (e: Exception) {
                Log.e(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), e)
                // errorCallback here is the onFailure just stored. Both fields are then cleared so
                // no stale callback fires later.
                GoogleLoginHelper.errorCallback?.invoke(e)
                GoogleLoginHelper.successCallback = null
                GoogleLoginHelper.errorCallback = null
            }
        }

        /**
         * SafeDK 로깅 후 Intent가 있을 때만 startActivityForResult를 호출합니다.
         */
        @JvmStatic
        fun safedkStartActivityForResult(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            // A null intent is dropped without starting anything and without reporting to either
            // callback.
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onResult(result: GetCredentialResponse) = handleCredentialResponse(result)

    override fun onError(error: GetCredentialException) = handleCredentialError(error)

    /**
     * Credential 응답을 처리합니다.
     * CustomCredential로 parseable하면 uniqueId 추출 후 onSuccess(uniqueId) 호출합니다.
     */
    fun handleCredentialResponse(response: GetCredentialResponse) {
        val successCallback = onSuccess
        val failureCallback = onFailure
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it, so both callbacks fire on the UI thread.
        activity.runOnUiThread {
            deliverCredential(response, successCallback, failureCallback)
        }
    }

    /**
     * Credential 로그인 에러 시 레거시 Google Sign-In 플로우로 폴백합니다.
     */
    fun handleCredentialError(e: GetCredentialException) {
        // Logs the exception's class name and message at warning level before falling back.
        Log.w(StringDecryptor.decrypt("", ""), "${StringDecryptor.decrypt("", "")}${e.javaClass.simpleName}${StringDecryptor.decrypt("", "")}${e.message}${StringDecryptor.decrypt("", "")}")
        val act = activity
        val serverId = serverClientId
        val successCallback = onSuccess
        val failureCallback = onFailure
        // The fallback starts an activity, so it is run on the UI thread like the success path.
        act.runOnUiThread {
            launchGoogleSignIn(act, serverId, successCallback, failureCallback)
        }
    }
}
