// Stand-in for the TikTok Business SDK (com.github.tiktok:tiktok-business-android-sdk); only the members the
// project calls exist.
package com.tiktok.appevents.base;

public enum EventName {
    ACHIEVE_LEVEL
}
