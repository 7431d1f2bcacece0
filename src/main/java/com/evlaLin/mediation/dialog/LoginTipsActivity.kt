/*
 * Shows a one-button login notice whose texts and tap behavior depend on the shared mTipsType.
 * With LOGGED_IN a tap just closes the dialog; with LOGIN_ASYNC it logs in with the saved token
 * and then closes. initView fills in the texts and binds the button. onNewIntent calls it again,
 * so a reused instance picks up the current mTipsType.
 */
package com.evlaLin.mediation.dialog

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.evlaLin.mediation.LoginManager
import com.evlaLin.mediation.LoginTipsSource
import com.evlaLin.mediation.R

/**
 * 登录提示框
 */
class LoginTipsActivity : BaseActivity() {

    companion object {
        /**
         * initView and onAgreeClick read it at the moment they run, so the value set before launch
         * or before onNewIntent decides both the texts and the tap result.
         */
        var mTipsType: LoginTipsSource = LoginTipsSource.LOGGED_IN

        /**
         * 同意登录
         */
        fun onAgreeClick(loginTipsActivity: LoginTipsActivity, view: View) {
            // Any other LoginTipsSource value matches neither branch, so the tap does nothing and
            // the dialog stays open.
            if (LoginTipsSource.LOGGED_IN == mTipsType) {
                loginTipsActivity.finish()
            } else if (LoginTipsSource.LOGIN_ASYNC == mTipsType) {
                LoginManager.loginWithSavedToken()
                loginTipsActivity.finish()
            }
        }
    }

    override fun initView() {
        // Both branches hide tv_later; for any other type, the views keep the texts and visibility
        // from the layout.
        if (LoginTipsSource.LOGGED_IN == mTipsType) {
            findViewById<View>(R.id.tv_agree).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_later).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.wsdk_logined_in_title)
            findViewById<TextView>(R.id.tv_agree).text = getString(R.string.wsdk_logined_in_bt)
            findViewById<TextView>(R.id.tv_content).text =
                getString(R.string.wsdk_logined_in_content)
        } else if (LoginTipsSource.LOGIN_ASYNC == mTipsType) {
            findViewById<View>(R.id.tv_agree).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_later).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.wsdk_login_async_title)
            findViewById<TextView>(R.id.tv_agree).text = getString(R.string.wsdk_login_async_bt)
            findViewById<TextView>(R.id.tv_content).text =
                getString(R.string.wsdk_login_async_content)
        }
        // setOnClickListener replaces the earlier listener, so repeated initView calls from
        // onNewIntent do not stack handlers.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            onAgreeClick(this, it)
        }
    }

    override fun getLayoutResId(): Int = R.layout.wsdk_activity_login_tips_layout

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the texts, visibility and listener are refreshed here; the layout is not inflated
        // again.
        initView()
    }
}
