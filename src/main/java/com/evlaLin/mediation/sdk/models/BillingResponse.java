/*
 * An immutable value holding an ErrorType with a Play Billing response code and debug message,
 * built either from raw values or by copying them out of a BillingResult.
 */
package com.evlaLin.mediation.sdk.models;

import com.android.billingclient.api.BillingResult;
import com.evlaLin.mediation.StringDecryptor;
import com.evlaLin.mediation.sdk.enums.ErrorType;

public class BillingResponse {

    private final ErrorType errorType;
    private final String debugMessage;
    private final int responseCode;

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        this.errorType = errorType;
        this.debugMessage = debugMessage;
        this.responseCode = responseCode;
    }

    public BillingResponse(ErrorType errorType, BillingResult billingResult) {
        // The message and code are read once, here; a null billingResult throws
        // NullPointerException at this call.
        this(errorType, billingResult.getDebugMessage(), billingResult.getResponseCode());
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // Appends three labelled fields in this order: type, code, message. A null errorType or
        // debugMessage prints as "null".
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("", "")).append(errorType);
        sb.append(StringDecryptor.decrypt("", "")).append(responseCode);
        sb.append(StringDecryptor.decrypt("", "")).append(debugMessage);
        return sb.toString();
    }

}
