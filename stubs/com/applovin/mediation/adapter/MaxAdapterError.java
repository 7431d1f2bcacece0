// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxError;

public class MaxAdapterError implements MaxError {
    /**
     * These codes are this stub's own; MAX gives its adapter errors other codes.
     */
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-2, "Ad not ready");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-3, "Internal error");

    private final int code;
    private final String message;

    public MaxAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxAdapterError(" + code + ", " + message + ")";
    }
}
