/*
 * Looks up views in one inflated layout by id, searches the layout once per id and answers later
 * calls from a SparseArray, and sets click listeners by id in a chainable way.
 */
package com.valrabex.wrapper.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the views of one inflated layout by id, keeping each one found, and wires their clicks.
 */
public class ViewHelper {
    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHelper(View rootView) {
        this.rootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id that is not found is stored as null, which reads back as a miss, so a missing id
        // is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public ViewHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        // An id absent from the layout gives null here, and so a NullPointerException.
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
