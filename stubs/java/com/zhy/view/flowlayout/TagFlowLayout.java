/*
 * Stand-in for FlowLayout (com.zhy.view.flowlayout.TagFlowLayout: a FlowLayout filled by a
 * TagAdapter, reporting tag clicks), written from this app's calls; not the library's code.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnTagClickListener {
        /**
         * A tag was clicked; true when the click has been handled.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /** Replaces the children with a fresh view per adapter item. */
    void buildTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each tag view is added as it is, with no selection state. The FlowLayout library
            // instead wraps every tag in a checkable TagView and toggles its selection on a click
            // before calling the listener.
            addView(tagView(adapter, i));
        }
    }

    private <T> View tagView(TagAdapter<T> tagAdapter, final int position) {
        View view = tagAdapter.getView(this, position, tagAdapter.getItem(position));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            }
        });
        return view;
    }
}
