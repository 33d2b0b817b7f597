/*
 * Shows IconResolver.IconItem entries in item_choose_food_name_icon rows. Each bind sets the icon
 * image resource, the name text and the icon tint from the item.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.util.IconResolver;
import com.umeshop.umeserver.R;

public class ChooseFoodNameIconAdapter extends BaseQuickAdapter<IconResolver.IconItem, BaseRecyclerHolder> {
    public ChooseFoodNameIconAdapter() {
        super(R.layout.item_choose_food_name_icon);
    }

    /**
     * All three views are rewritten on every bind, so a recycled row keeps nothing from its
     * previous item.
     */
    protected void bindIconItem(BaseRecyclerHolder baseRecyclerHolder, IconResolver.IconItem iconItem) {
        baseRecyclerHolder.setImageResource(R.id.iv_icon, iconItem.iconResId);
        baseRecyclerHolder.setText(R.id.tv_name, iconItem.name);
        baseRecyclerHolder.setIconTint(R.id.iv_icon, iconItem.tint);
    }

    @Override
    protected void convert(BaseRecyclerHolder baseViewHolder, IconResolver.IconItem obj) {
        bindIconItem((BaseRecyclerHolder) baseViewHolder, (IconResolver.IconItem) obj);
    }
}
