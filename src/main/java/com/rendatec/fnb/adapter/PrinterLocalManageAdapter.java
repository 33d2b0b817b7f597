/*
 * Lists local printer names as plain strings and highlights the row at selectedPosition. An item
 * equal to "-" is drawn as an add entry instead of a name.
 */
package com.rendatec.fnb.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.umeshop.umeserver.R;

public class PrinterLocalManageAdapter extends WrapperQuickAdapter<String> {
    /**
     * Defaults to 0, which highlights the first row.
     */
    private int selectedPosition;

    public PrinterLocalManageAdapter() {
        super(R.layout.item_printer_local_manager_name);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem((BaseRecyclerHolder) helper, item);
    }

    protected void bindItem(BaseRecyclerHolder holder, String item) {
        TextView tvCategory = (TextView) holder.getView(R.id.tv_category);
        View viewContent = holder.getView(R.id.view_content);
        // The "-" placeholder shows only the add view and falls through to the white background.
        if ("-".equals(item)) {
            holder.setVisible(R.id.tv_add, true);
            tvCategory.setVisibility(View.GONE);
        } else {
            holder.setVisible(R.id.tv_add, false);
            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(item);
            holder.getView(R.id.tv_category).setSelected(selectedPosition == holder.getAdapterPosition());
            // The highlighted row returns early so that the white background at the end does not
            // overwrite the dark shape.
            if (selectedPosition == holder.getAdapterPosition()) {
                viewContent.setBackgroundResource(R.drawable.shape_3b3b3b);
                return;
            }
        }
        viewContent.setBackgroundColor(Color.WHITE);
    }

}
