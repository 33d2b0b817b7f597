/*
 * Shows a list of strings, one item_simple_choose row per string, setting only tv_text.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.umeshop.umeserver.R;

/**
 * One plain text row per choice.
 */
public class SimpleChooseAdapter extends WrapperQuickAdapter<String> {

    public SimpleChooseAdapter() {
        super(R.layout.item_simple_choose);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((BaseRecyclerHolder) helper).setText(R.id.tv_text, item);
    }
}
