/*
 * Copies the text of the spinner item the user selects into the fragment's splashScene; when
 * nothing is selected, the previous value stays.
 */
package com.evlaLin.mediation

import android.view.View
import android.widget.AdapterView
import com.evlaLin.mediation.test.FragmentTwo

/**
 * Splash场景选择监听器
 * 更新splashScene为选中的场景名称
 */
class SecondSpinnerListener(val fragment: FragmentTwo) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.splashScene = parent.getItemAtPosition(position).toString()
    }
    override fun onNothingSelected(parent: AdapterView<*>) { /* Do nothing */ }
}
