// Stand-in for ironSource / LevelPlay (com.unity3d.ads-mediation:mediation-sdk); only the members this project calls.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
