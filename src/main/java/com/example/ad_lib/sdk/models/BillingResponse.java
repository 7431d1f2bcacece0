/*
 * Holds the result of a billing operation as an error category, a debug message and a numeric
 * response code; the second constructor copies the message and code out of a Play Billing
 * BillingResult.
 */
package com.example.ad_lib.sdk.models;

import decryption.StringDecryptor;

import com.android.billingclient.api.BillingResult;
import com.example.ad_lib.sdk.enums.ErrorType;

public class BillingResponse {

    private final ErrorType errorType;

    private final String debugMessage;

    private final int responseCode;

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        this.errorType = errorType;
        this.debugMessage = debugMessage;
        this.responseCode = responseCode;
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
        // Joins decoded label strings with the three fields; string concatenation prints any null
        // field as "null" instead of throwing.
        return StringDecryptor.decrypt("", "") + errorType + StringDecryptor.decrypt("", "") + responseCode + StringDecryptor.decrypt("", "") + debugMessage;
    }

    /**
     * Reads the message and code from billingResult, so a null billingResult throws
     * NullPointerException here.
     */
    public BillingResponse(ErrorType errorType, BillingResult billingResult) {
        this(errorType, billingResult.getDebugMessage(), billingResult.getResponseCode());
    }
}
