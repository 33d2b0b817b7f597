/*
 * Stand-in for BaseRecyclerViewAdapterHelper (LoadMoreView: the look of the load-more row),
 * written from this app's calls; not the library's code.
 */
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The load-more row of a BaseQuickAdapter: a layout with one view for "loading", one for "load
 * failed" and one for "no more data". A subclass names the layout and the three view ids; the
 * adapter shows the view that matches its load-more status.
 */
public abstract class LoadMoreView {

    /** Idle: nothing is being loaded. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Shows the view for this status and hides the other two (all three hidden when idle).
     */
    public void convert(BaseViewHolder holder, int status) {
        holder.setVisible(getLoadingViewId(), status == STATUS_LOADING);
        holder.setVisible(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setVisible(getLoadEndViewId(), status == STATUS_END);
    }

    /** Layout of the whole row. */
    public abstract int getLayoutId();

    /** Id of the view shown while a page is loading. */
    protected abstract int getLoadingViewId();

    /** Id of the view shown when loading failed. */
    protected abstract int getLoadFailViewId();

    /** Id of the view shown when there is no more data. */
    protected abstract int getLoadEndViewId();
}
