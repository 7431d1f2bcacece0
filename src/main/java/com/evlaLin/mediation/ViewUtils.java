/*
 * Detaches views while swallowing any exception. One helper takes a view out of its ViewGroup
 * parent, and the other empties a FrameLayout. Null input does nothing.
 */
package com.evlaLin.mediation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public abstract class ViewUtils {

    public static final void removeFromParent(View view) {
        if (view != null) {
            try {
                ViewParent parent = view.getParent();
                // A parent that is not a ViewGroup leaves the view attached.
                ViewGroup parentViewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (parentViewGroup != null) {
                    parentViewGroup.removeView(view);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final void removeAllChildViews(FrameLayout frameLayout) {
        if (frameLayout != null) {
            try {
                frameLayout.removeAllViews();
            } catch (Exception ignored) {
                // Fall back to removing children one by one, from the last to the first
                for (int i = frameLayout.getChildCount() - 1; -1 < i; i--) {
                    // Each removal has its own catch, so one failing child does not stop the rest;
                    // counting down keeps the lower indices valid after each removal.
                    try {
                        frameLayout.removeViewAt(i);
                    } catch (Exception ignoredChild) {
                    }
                }
            }
        }
    }
}
