/*
 * Counts down 16 seconds with silent one-second ticks, then sets AdjustHolder.timerRunning and
 * runs AdjustHolder.attributionCallback when one is set.
 */
package com.evlaLin.mediation;

import android.os.CountDownTimer;

import kotlin.jvm.functions.Function0;

public final class TimeoutTimer extends CountDownTimer {
    public TimeoutTimer() {
        super(16000L, 1000L);
    }

    @Override
    public final void onFinish() {
        // The flag is set before the callback runs, so the callback already sees it as true.
        AdjustHolder.timerRunning = true;
        Function0 attributionCallback = AdjustHolder.attributionCallback;
        if (attributionCallback != null) {
            attributionCallback.invoke();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
