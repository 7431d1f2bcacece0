// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.flow.model;

public class ComponentError {
    private final int errorCode;
    private final String message;

    public ComponentError(int errorCode) {
        this(errorCode, "");
    }

    public ComponentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }
    public String getMessage() { return message; }

    @Override
    public String toString() { return "ComponentError{code=" + errorCode + ", message=" + message + "}"; }
}
