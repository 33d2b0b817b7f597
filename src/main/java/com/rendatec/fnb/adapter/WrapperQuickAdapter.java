/*
 * Makes every subclass create BaseRecyclerHolder rows, which is why their convert methods cast the
 * holder without a check. The layout id passes straight to BaseQuickAdapter.
 */
package com.rendatec.fnb.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;

/**
 * Base of the app's list adapters: one item layout, and every row holder a
 * {@link BaseRecyclerHolder} (which scales the row with AutoUtils), so rows may be cast to it.
 */
public abstract class WrapperQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public WrapperQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BaseRecyclerHolder(view);
    }
}
