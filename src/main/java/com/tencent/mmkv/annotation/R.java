package com.tencent.mmkv.annotation;

public final class R {

    private R() {
    }

}
