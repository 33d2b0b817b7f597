/*
 * Lists categories for choosing food in a package, marking the selected one and showing a count
 * badge taken from each bean's index field. Selection works as in the food-manage list:
 * selectedIndex starts at 0, and setSelectedIndex redraws every row.
 */
package com.rendatec.fnb.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

public class CategoryInPackageChooseFoodAdapter extends WrapperQuickAdapter<CategoryListVo.CategoryBean> {

	public CategoryInPackageChooseFoodAdapter() {
		super(R.layout.item_category_in_package_choose_food);
	}

	private int selectedIndex;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int indexOfCategory(CategoryListVo.CategoryBean categoryBean) {
		return getData().indexOf(categoryBean);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	protected void bindCategory(BaseRecyclerHolder holder, CategoryListVo.CategoryBean data) {
		TextView tvCategory = (TextView) holder.getView(R.id.tv_category);
		tvCategory.setText(data.categoryName);
		View tv_line = holder.getView(R.id.tv_line);
		if (selectedIndex == indexOfCategory(data)) {
			tv_line.setBackgroundColor(tv_line.getResources().getColor(R.color.food_goods_type_checked));
		} else {
			tv_line.setBackgroundColor(Color.TRANSPARENT);
		}

		TextView tvCount = holder.getView(R.id.tv_count);
		// INVISIBLE rather than GONE keeps the badge's space, so a zero count does not shift the
		// row; the text is still set to "0" underneath.
		tvCount.setVisibility(data.index != 0 ? View.VISIBLE : View.INVISIBLE);
		holder.setText(R.id.tv_count, String.valueOf(data.index));
		// The name shows as selected when its count is nonzero or it is the current selection, so
		// a category with picks stays marked after the selection moves on.
		tvCategory.setSelected(data.index != 0 || selectedIndex == indexOfCategory(data));
	}

	public CategoryListVo.CategoryBean getSelectedCategory() {
		// Returns null if selectedIndex is past the end of the data.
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
