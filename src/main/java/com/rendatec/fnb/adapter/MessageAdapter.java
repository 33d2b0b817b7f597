/*
 * Shows each list item as the name of a CommonItem row. Items must be Strings, since convert casts
 * them and any other type throws ClassCastException.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class MessageAdapter extends WrapperQuickAdapter {
    public MessageAdapter() {
        super(R.layout.item_common);
    }

    protected void bindMessage(BaseRecyclerHolder holder, String item) {
        CommonItem commonItem = (CommonItem) holder.getView(R.id.ci_item);
        commonItem.setName(item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindMessage((BaseRecyclerHolder) holder, (String) o);
    }
}
