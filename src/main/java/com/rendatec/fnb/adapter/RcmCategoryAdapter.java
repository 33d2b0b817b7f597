/*
 * Shows food categories in a list with one selected row, an adjustable text size, a hot marker,
 * and long names wrapped onto two lines. Selection is kept as an index into the adapter's data and
 * compared against each bean's position at bind time.
 */
package com.rendatec.fnb.adapter;

import android.os.Build;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class RcmCategoryAdapter extends WrapperQuickAdapter {

    /**
     * Defaults to 0, so the first category is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private float textSize = 15f;

    public RcmCategoryAdapter() {
        super(R.layout.item_rcm_category);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int indexOfItem(CategoryListVo.CategoryBean categoryBean) {
        // Uses indexOf on the data list, so the lookup is linear and depends on the bean's equals.
        // It returns -1 for a bean that is not in the list.
        return mData.indexOf(categoryBean);
    }

    public void setTextSize(float size) {
        // The size is converted through MoneyUtils.toTextSize before it is stored, then every row
        // is redrawn to apply it.
        this.textSize = MoneyUtils.toTextSize(size);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    protected void bindItem(BaseRecyclerHolder holder, CategoryListVo.CategoryBean bean) {

        TextView tvCategory = holder.getView(R.id.tv_category);
        tvCategory.setTextSize(textSize);

        String categoryName = bean.categoryName;

        // long names are split over two lines
        if (StringParseUtils.byteLengthSafe(categoryName) > 8) {
            // The split always falls after the first four characters. A ten-character name such as
            // ABCDEFGHIJ becomes ABCD on the first line and EFGHIJ on the second.
            categoryName = categoryName.substring(0, 4) + "\n" + categoryName.substring(4, categoryName.length());
        }

        tvCategory.setText(categoryName);

        // Both the content view and the left indicator are marked selected only when this bean's
        // index equals selectedIndex.
        holder.getView(R.id.view_content).setSelected(selectedIndex == indexOfItem(bean));
        holder.getView(R.id.view_left).setSelected(selectedIndex == indexOfItem(bean));

        // Relative compound drawables exist from API 17. On older devices the hot icon and its
        // padding are never set.
        if (Build.VERSION.SDK_INT >= 17) {
            if (bean.isHot) {
                tvCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.remai, 0);
                // The 15 px end padding makes room for the hot icon, and the else branch resets it
                // to zero for recycled rows.
                tvCategory.setPadding(0, 0, 15, 0);
            } else {
                tvCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tvCategory.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (CategoryListVo.CategoryBean) item);
    }
}
