/*
 * Copies each spinner selection into the fragment's nonConsumeProductId. An empty selection is
 * ignored, so the previously chosen ID remains.
 */
package com.evlaLin.mediation

import android.view.View
import android.widget.AdapterView
import com.evlaLin.mediation.test.FragmentThree

class FragmentThreeSecondSpinnerListener(
    private val fragment: FragmentThree
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The adapter item is turned into text with toString() before it is stored.
        fragment.nonConsumeProductId = parent.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
