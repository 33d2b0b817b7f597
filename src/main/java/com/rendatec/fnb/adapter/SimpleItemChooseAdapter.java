/*
 * Shows strings with at most one selection. The selected index is stored here and compared with
 * each row's data position when the row is bound.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.umeshop.umeserver.R;

/**
 * One text row per choice; the row at the selected position is marked (-1 marks none).
 */
public class SimpleItemChooseAdapter extends WrapperQuickAdapter<String> {

    private int selectedPosition = -1;

    public SimpleItemChooseAdapter() {
        super(R.layout.item_simple_item_choose);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not rebind rows; call a notify method afterwards so visible rows update.
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        BaseRecyclerHolder holder = (BaseRecyclerHolder) helper;
        // Subtracts the header count so the position matches the data list; with -1, no row
        // matches.
        boolean selected = holder.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        holder.setText(R.id.tv_text, item);
        holder.setSelected(R.id.tv_text, selected);
        holder.setVisibility(R.id.iv_selected, selected);
    }
}
