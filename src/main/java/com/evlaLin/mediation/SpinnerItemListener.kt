/*
 * Copies the text of the selected spinner item into the fragment's interScene field, using the
 * item's toString form; clearing the selection changes nothing.
 */
package com.evlaLin.mediation

import android.view.View
import android.widget.AdapterView
import com.evlaLin.mediation.test.FragmentTwo

class SpinnerItemListener(private val fragment: FragmentTwo) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        fragment.interScene = parent.getItemAtPosition(pos).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
