/*
 * Shows a network-error dialog with close, retry and later buttons, and closes itself when
 * connectivity returns. Retry closes only if NetworkMonitor.connectivityLiveData currently holds
 * true; otherwise it may show a toast. Later tries to open one intent action, then a fallback
 * action, and if both fail shows a toast. The back-press hook is overridden with an empty body.
 */
package com.evlaLin.mediation.dialog

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.evlaLin.mediation.NetworkMonitor
import com.evlaLin.mediation.R
import com.evlaLin.mediation.SdkBootstrap
import com.evlaLin.mediation.StringDecryptor

/**
 * 异常网络弹窗
 */
class NetErrorActivity : BaseActivity() {

    companion object {
        fun onRetryClick(netErrorActivity: NetErrorActivity, view: View) {
            // A null value, before the monitor has posted anything, counts as disconnected,
            // because null == true is false.
            if (NetworkMonitor.connectivityLiveData.value == true) {
                netErrorActivity.finish()
            } else {
                val string = StringDecryptor.decrypt("", "")
                // The toast is skipped when the decrypted text is blank.
                if (string.isNotBlank()) {
                    Toast.makeText(SdkBootstrap.application, string, Toast.LENGTH_SHORT).show()
                }
            }
        }

        fun onLaterClick(netErrorActivity: NetErrorActivity, view: View) {
            try {
                val by = StringDecryptor.decrypt("", "")
                // Intent(String) treats the string as an action; if no activity handles it,
                // startActivity throws ActivityNotFoundException, and control moves to the
                // fallback.
                val intent = Intent(by)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                netErrorActivity.startActivity(intent)
            } catch (e: Exception) {
                //首选页面打开失败时改用备用页面
                try {
                    val description = StringDecryptor.decrypt("", "")
                    val intent = Intent(description)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    netErrorActivity.startActivity(intent)
                } catch (e: Exception) {
                    // If the fallback fails too, only a toast is shown, and only when its text is
                    // non-blank; this method never closes the dialog on any path.
                    val string = StringDecryptor.decrypt("", "")
                    if (string.isNotBlank()) {
                        Toast.makeText(SdkBootstrap.application, string, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        fun onNetworkChanged(netErrorActivity: NetErrorActivity, isConnected: Boolean) {
            // A false value leaves the dialog open.
            if (isConnected) netErrorActivity.finish()
        }

        fun onCloseClick(netErrorActivity: NetErrorActivity, view: View) {
            netErrorActivity.finish()
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.net_error_close).setOnClickListener {
            onCloseClick(this, it)
        }
        findViewById<TextView>(R.id.net_error_retry).setOnClickListener {
            onRetryClick(this, it)
        }
        findViewById<TextView>(R.id.net_error_later).setOnClickListener {
            onLaterClick(this, it)
        }
        // The observer is bound to this activity, so updates stop when it is destroyed. LiveData
        // also delivers its current value once the activity starts, so the dialog closes right
        // away if the network is already up.
        NetworkMonitor.connectivityLiveData.observe(this, Observer<Boolean> { isConnected ->
            onNetworkChanged(this, isConnected)
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.wsdk_net_error_layout
    }

    /**
     * Left empty, the same as the base class version.
     */
    override fun onCustomBackPress() {

    }
}
