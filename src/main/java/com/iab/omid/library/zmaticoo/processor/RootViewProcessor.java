/*
 * Finds the root views of every ad session whose ad view is visible, keeps each root once by
 * object identity, and orders them by ascending z. traverseRootViews recomputes that list on each
 * call and passes every root to the visitor along with the wrapped delegate processor. getViewInfo
 * describes this top level as a zero-sized state object that carries only the current session
 * state.
 */
package com.iab.omid.library.zmaticoo.processor;

import android.view.View;

import com.iab.omid.library.zmaticoo.adsession.AdSession;
import com.iab.omid.library.zmaticoo.internal.SessionManager;
import com.iab.omid.library.zmaticoo.utils.JsonUtils;
import com.iab.omid.library.zmaticoo.utils.SessionState;
import com.iab.omid.library.zmaticoo.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewProcessor implements ViewProcessor {

    /**
     * Handed to the visitor with each root view, so the roots and their subtrees are processed by
     * the delegate and not by this root-level processor.
     */
    private final ViewProcessor delegate;

    public RootViewProcessor(ViewProcessor delegate) {
        this.delegate = delegate;
    }

    // Collects the distinct root views of all visible ad views, ordered by ascending z value
    ArrayList<View> getRootViews() {
        final ArrayList<View> rootViews = new ArrayList<View>();

        SessionManager sessionManager = SessionManager.getInstance();

        // With no session manager the list stays empty, so traversal visits nothing.
        if (sessionManager == null) {
            return rootViews;
        }

        Collection<AdSession> adSessions = sessionManager.getAdSessions();

        // Used as an identity set: two root views that are equal() but are different objects both
        // count. The capacity grows with the session count; for example, 4 sessions give 4 * 2 + 3
        // = 11.
        IdentityHashMap<View, View> visitedRootViews = new IdentityHashMap<View, View>(adSessions.size() * 2 + 3 /* Initial size */);

        for (AdSession adSession : adSessions) {

            View containerView = adSession.getAdView();

            if (containerView == null || !ViewUtils.isVisible(containerView)) {
                continue;
            }

            final View rootView = containerView.getRootView();
            // Ad views in the same window share one root, so only the first session to reach a
            // root adds it.
            if (rootView == null || visitedRootViews.containsKey(rootView)) {
                continue;
            }

            visitedRootViews.put(rootView, rootView);

            float thisZIndex = ViewUtils.getZ(rootView);

            int insertAtIndex = 0;

            // The scan stops at the first entry with a strictly greater z, so roots with equal z
            // keep session order. For example, with existing z values [0, 1, 1, 2], a new root at
            // z=1 goes in at index 3.
            for (; insertAtIndex < rootViews.size(); insertAtIndex++) {
                float currentZIndex = ViewUtils.getZ(rootViews.get(insertAtIndex));

                if (currentZIndex > thisZIndex) {
                    break;
                }
            }

            rootViews.add(insertAtIndex, rootView);
        }

        return rootViews;
    }

    @Override
    public JSONObject getViewInfo(View rootView) {
        // All four geometry values are zero because this node stands for the set of roots and has
        // no bounds of its own.
        JSONObject info = JsonUtils.createViewState(0, 0, 0, 0);
        JsonUtils.addState(info, SessionState.getState());

        return info;
    }

    @Override
    public void traverseRootViews(View rootView, JSONObject info, ViewProcessor.ViewVisitor visitor, boolean isSibling, boolean isAdContainer) {
        // The list is rebuilt on every traversal, so it reflects the visibility of the sessions at
        // call time.
        for (View internalRoot : getRootViews()) {
            visitor.visit(internalRoot, delegate, info, isAdContainer);
        }
    }
}
