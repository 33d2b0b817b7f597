/*
 * Shows plain strings in CommonItem views. Each row sits inside a SwipeLayout with swiping turned
 * off, and only the last row hides its divider line.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class CommonAdapter extends WrapperQuickAdapter<String> {
    public CommonAdapter() {
        super(R.layout.item_common);
    }

    protected void bindCommonItem(BaseRecyclerHolder baseRecyclerHolder, String str) {
        ((SwipeLayout) baseRecyclerHolder.getView(R.id.itemview_swipe)).setSwipeEnabled(false);
        CommonItem commonItem = (CommonItem) baseRecyclerHolder.getView(R.id.ci_item);
        commonItem.setName(str);
        // Compares the holder's adapter position to the last index; for example, with 3 items only
        // the row at position 2 hides its line. Every other row shows it again, which resets
        // recycled rows.
        if (baseRecyclerHolder.getAdapterPosition() == getData().size() - 1) {
            commonItem.setLineVisible(false);
        } else {
            commonItem.setLineVisible(true);
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String obj) {
        bindCommonItem((BaseRecyclerHolder) baseViewHolder, (String) obj);
    }
}
