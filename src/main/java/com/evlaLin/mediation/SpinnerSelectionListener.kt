/*
 * Copies the selected spinner item's text into the fragment's subscriptionProductId; when nothing
 * is selected, the previous value stays.
 */
package com.evlaLin.mediation

import android.view.View
import android.widget.AdapterView
import com.evlaLin.mediation.test.FragmentThree

class SpinnerSelectionListener(val fragment: FragmentThree) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val selectedItem = parent.getItemAtPosition(position).toString()
        fragment.subscriptionProductId = selectedItem
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
