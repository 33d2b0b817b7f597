/*
 * Supplies the layout and the three child ids that the list library's LoadMoreView shows and hides
 * for its loading, failed and ended states; it holds no state of its own.
 */
package com.rendatec.fnb.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.umeshop.umeserver.R;

/**
 * The load-more row of the app's paged lists: a spinner with "loading", a "load failed" line and a
 * "no more data" line (view_load_more).
 */
public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
