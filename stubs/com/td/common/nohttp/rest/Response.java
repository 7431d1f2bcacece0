// Stand-in for the NoHttp response type that the TD SDK shades (com.yanzhenjie.nohttp:nohttp);
// only the called members exist. HttpClient fills it from the OkHttp response.
package com.td.common.nohttp.rest;

public class Response<T> {
    private final int code;

    public Response(int code) {
        this.code = code;
    }

    public int responseCode() {
        return code;
    }
}
