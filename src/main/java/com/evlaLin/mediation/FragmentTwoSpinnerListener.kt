/*
 * Copies the string form of each item chosen in a spinner into the fragment's nativeScene.
 * Clearing the selection leaves the previous value unchanged.
 */
package com.evlaLin.mediation

import android.view.View
import android.widget.AdapterView
import com.evlaLin.mediation.test.FragmentTwo

class FragmentTwoSpinnerListener(
    private val fragment: FragmentTwo
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        fragment.nativeScene = parent.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
