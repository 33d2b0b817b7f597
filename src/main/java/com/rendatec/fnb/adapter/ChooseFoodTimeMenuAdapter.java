/*
 * Lists food-time menus with a selection mark per row and keeps the chosen menu ids in
 * selectedMenuIds; a click on a row adds its id or removes it. requestDefaultSelect sets a
 * one-shot flag and redraws the list. The next bound row whose menuType is 0 is then added to the
 * selection. Callers read the choice through getSelectedMenuIds.
 */
package com.rendatec.fnb.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw WrapperQuickAdapter, so convert receives an Object and casts each item to
 * FoodTimeMenuBean.
 */
public class ChooseFoodTimeMenuAdapter extends WrapperQuickAdapter {
    /**
     * True from requestDefaultSelect until the first bind of a menuType 0 row; if no such row is
     * bound, it stays set.
     */
    private boolean pendingDefaultSelect;
    /**
     * Holds menu ids, not positions, so the bound mark follows the item wherever it sits in the
     * data.
     */
    private List<String> selectedMenuIds = new ArrayList<>();

    public ChooseFoodTimeMenuAdapter() {
        super(R.layout.item_choose_food_time_menu);
    }

    public void requestDefaultSelect() {
        this.pendingDefaultSelect = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place; a null list just clears the selection, and the list object
     * itself stays the same.
     */
    public void setSelectedMenuIds(List<String> list) {
        this.selectedMenuIds.clear();
        if (list != null) {
            this.selectedMenuIds.addAll(list);
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in rows on their next bind.
     */
    public List<String> getSelectedMenuIds() {
        return this.selectedMenuIds;
    }

    protected void bindMenuItem(BaseRecyclerHolder baseRecyclerHolder, FoodTimeMenuVo.FoodTimeMenuBean foodTimeMenuBean) {
        baseRecyclerHolder.setText(R.id.tv_food_type, foodTimeMenuBean.menuName);
        baseRecyclerHolder.setIconTint(R.id.iv_selected, this.selectedMenuIds.contains(foodTimeMenuBean.menuId));

        View view = baseRecyclerHolder.getView(R.id.view_content);
        // The position is stored at bind time. The click handler reads it back, fetches that item,
        // toggles its id (removes it if present, adds it otherwise) and calls notifyItemChanged to
        // rebind the row.
        view.setTag(baseRecyclerHolder.getAdapterPosition());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int intValue = (Integer) view.getTag();
                FoodTimeMenuVo.FoodTimeMenuBean foodTimeMenuBean = (FoodTimeMenuVo.FoodTimeMenuBean) ChooseFoodTimeMenuAdapter.this.getItem(intValue);
                if (ChooseFoodTimeMenuAdapter.this.selectedMenuIds.contains(foodTimeMenuBean.menuId)) {
                    ChooseFoodTimeMenuAdapter.this.selectedMenuIds.remove(foodTimeMenuBean.menuId);
                } else {
                    ChooseFoodTimeMenuAdapter.this.selectedMenuIds.add(foodTimeMenuBean.menuId);
                }
                ChooseFoodTimeMenuAdapter.this.notifyItemChanged(intValue);
            }
        });

        // Select the first menu of type 0 once after a default selection was requested
        if (this.pendingDefaultSelect && foodTimeMenuBean.menuType == 0) {
            // The mark is set directly here because the setIconTint call above ran before this id
            // was added.
            this.selectedMenuIds.add(foodTimeMenuBean.menuId);
            this.pendingDefaultSelect = false;
            baseRecyclerHolder.setIconTint(R.id.iv_selected, true);
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object obj) {
        bindMenuItem((BaseRecyclerHolder) baseViewHolder, (FoodTimeMenuVo.FoodTimeMenuBean) obj);
    }
}
