/*
 * Copies the text of the spinner item the user selects into the fragment's bannerScene; when
 * nothing is selected, the previous value stays.
 */
package com.evlaLin.mediation

import android.view.View
import android.widget.AdapterView
import com.evlaLin.mediation.test.FragmentTwo

/**
 * Banner场景选择监听器
 * 更新bannerScene为选中的Banner场景名称
 */
class FirstSpinnerListener(val fragment: FragmentTwo) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.bannerScene = parent.getItemAtPosition(position).toString()
    }
    override fun onNothingSelected(parent: AdapterView<*>) { /* Do nothing */ }
}
