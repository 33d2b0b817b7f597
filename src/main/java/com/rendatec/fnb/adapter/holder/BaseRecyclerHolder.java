package com.rendatec.fnb.adapter.holder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import me.winds.widget.autolayout.utils.AutoUtils;

/**
 * Runs AutoUtils.auto on each item view when the holder is created.
 */
public class BaseRecyclerHolder extends BaseViewHolder {
    public BaseRecyclerHolder(View view) {
        super(view);
        AutoUtils.auto(view);
    }

    /**
     * false gives INVISIBLE, not GONE, so the view keeps its space in the layout.
     */
    public BaseViewHolder setVisibility(int id, boolean visibility){
        getView(id).setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setSelected(int id, boolean visibility){
        getView(id).setSelected(visibility);
        return this;
    }
}
