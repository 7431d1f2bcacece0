/*
 * Shows a text label with a checked or unchecked icon, taking the label and the starting checked
 * flag from XML attributes. Construction inflates the layout and loads the icon. setChecked later
 * stores the new flag and reloads the matching drawable through GlideImageLoader, and getIsChecked
 * returns the stored flag.
 */
package com.td.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.td.common.glide.GlideImageLoader
import com.td.pack.R

class TDFeedbackItemView : FrameLayout {

    /**
     * Assigned only in initAttributes when attrs is non-null, so setChecked needs a view that was
     * built with attributes, such as one inflated from XML.
     */
    private lateinit var ivItemCheck: ImageView

    private var isChecked: Boolean = false

    fun getIsChecked(): Boolean {
        return isChecked
    }

    fun setChecked(checked: Boolean) {
        isChecked = checked

        // The icon is reloaded on every call, even when the flag does not change.
        GlideImageLoader.with(this)
            .load(if (checked) R.drawable.td_icon_feedback_checked else R.drawable.td_icon_feedback_unchecked)
            .into(ivItemCheck)
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TDFeedbackItemView)
            val itemName = typedArray.getString(R.styleable.TDFeedbackItemView_td_item_name)
            isChecked = typedArray.getBoolean(R.styleable.TDFeedbackItemView_td_item_checked, false)

            typedArray.recycle()

            // Inflates into this view, so the label and icon lookups below search the newly added
            // children.
            LayoutInflater.from(context).inflate(R.layout.td_item_feedback, this)

            findViewById<TextView>(R.id.td_tv_item_feedback)!!.text = itemName

            ivItemCheck = findViewById<ImageView>(R.id.td_iv_item_feedback_check)!!.apply {
                GlideImageLoader.with(this)
                    .load(if (isChecked) R.drawable.td_icon_feedback_checked else R.drawable.td_icon_feedback_unchecked)
                    .into(this)
            }
        }
    }
}
