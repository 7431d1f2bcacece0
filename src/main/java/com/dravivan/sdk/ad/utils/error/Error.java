package com.dravivan.sdk.ad.utils.error;

/**
 * An SDK error as the id-string listener methods receive it.
 */
public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + "}";
    }
}
