package com.evlaLin.mediation

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** Vibrates the device for the host; keeps the system vibrator so a vibration can be cancelled. */
object VibrationHelper {
    var vibrator: Vibrator? = null

    private fun vibrator(context: Context): Vibrator? {
        if (vibrator == null) vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        return vibrator
    }

    /** An amplitude of -1 is the device's default strength. */
    fun vibrate(context: Context, milliseconds: Long, amplitude: Int) {
        val v = vibrator(context) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(milliseconds)
        }
    }

    /** repeat is the index in pattern to repeat from, or -1 for once. */
    fun vibratePattern(context: Context, pattern: LongArray, amplitudes: IntArray, repeat: Int) {
        val v = vibrator(context) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, repeat))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(pattern, repeat)
        }
    }
}
