/*
 * Lists food categories and marks the one at selectedIndex, which starts at 0, with a coloured
 * line. Callers change the selection through setSelectedIndex and read it back either as an index
 * or as the bean itself.
 */
package com.rendatec.fnb.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

public class CategoryInFoodManageAdapter extends WrapperQuickAdapter<CategoryListVo.CategoryBean> {

	public CategoryInFoodManageAdapter() {
		super(R.layout.item_category_in_food_manage);
	}

	private int selectedIndex;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * indexOf matches by equals, so two equal beans both resolve to the first index and would be
	 * highlighted together.
	 */
	public int indexOfCategory(CategoryListVo.CategoryBean categoryBean) {
		return getData().indexOf(categoryBean);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Every row is rebound because both the old and the new selected row must redraw their
		// line.
		notifyDataSetChanged();
	}

	protected void bindCategory(BaseRecyclerHolder holder, CategoryListVo.CategoryBean data) {
		((TextView) holder.getView(R.id.tv_category)).setText(data.categoryName);
		View tv_line = holder.getView(R.id.tv_line);
		tv_line.setBackgroundColor(selectedIndex == indexOfCategory(data) ? tv_line.getResources().getColor(R.color.color_3b3b3b) : Color.TRANSPARENT);
	}

	public CategoryListVo.CategoryBean getSelectedCategory() {
		// Returns null when the index is past the end, for example selectedIndex 0 on an empty
		// list.
		if (getData().size() > selectedIndex) {
			return (CategoryListVo.CategoryBean) getData().get(selectedIndex);
		}
		return null;
	}

	@Override
	protected void convert(BaseViewHolder helper, CategoryListVo.CategoryBean item) {
		bindCategory((BaseRecyclerHolder) helper, (CategoryListVo.CategoryBean) item);
	}
}
