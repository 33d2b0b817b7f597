package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeshop.umeserver.R;

/**
 * The rows of SimpleChooseDialog: one text each.
 */
public class SimpleChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SimpleChooseAdapter() {
        super(R.layout.item_simple_choose);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
