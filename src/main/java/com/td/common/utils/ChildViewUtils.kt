/*
 * Helpers for views: detach a view from its parent, find the hosting Activity through Context
 * wrappers, and list a group's children.
 */
package com.td.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

object ChildViewUtils {
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun findActivity(view: View): Activity? {
        var context: Context? = view.context
        // Unwraps baseContext until an Activity appears; reaching a context that is not a wrapper
        // gives null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    fun getChildViews(group: ViewGroup): List<View> = (0 until group.childCount).map(group::getChildAt)
}
