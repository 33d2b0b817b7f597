package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeshop.umeserver.R;

/**
 * The rows of SimpleChooseDialog2: one text each, the selected row marked and highlighted.
 */
public class SimpleItemChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /** -1 when no row is selected. */
    private int selectedPosition = -1;

    public SimpleItemChooseAdapter() {
        super(R.layout.item_simple_choose_item);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        boolean selected = helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        helper.setText(R.id.tv_name, item);
        helper.setVisible(R.id.iv_selected, selected);
        helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(selected ? R.color.colorPrimary : R.color.text_dark));
    }
}
