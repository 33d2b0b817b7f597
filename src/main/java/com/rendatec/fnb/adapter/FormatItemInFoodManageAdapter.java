/*
 * Lists taste items in the product-management detail screen with name and price, each inside a
 * SwipeLayout. A shared editMode flag shows the move and edit icons on every row, and setEditMode
 * rebinds all rows. Every row's SwipeLayout gets the same swipeListener and is registered with
 * swipeItemManager. The listener calls getOpenItems, closeAllItems and closeItem, which all
 * delegate to that manager.
 */
package com.rendatec.fnb.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * 描述:商品管理商品详情界面中商品口味列表
 */

public class FormatItemInFoodManageAdapter extends WrapperQuickAdapter<FoodFormatListVo.FormatTypeItemBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {

    /**
     * Read on each bind; change it through setEditMode so all rows are redrawn.
     */
    private boolean editMode = false;
    /**
     * Built over this adapter; closeItem, closeAllItems and getOpenItems delegate to it.
     */
    public com.daimajia.swipe.a.b swipeItemManager = new com.daimajia.swipe.a.b(this);

    public FormatItemInFoodManageAdapter() {
        super(R.layout.item_format_item_in_food_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodFormatListVo.FormatTypeItemBean item) {
        bindFormatItem((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制商品口味项目
     *
     * @param holder 列表项视图持有者
     * @param data   商品口味项目数据
     */
    protected void bindFormatItem(BaseRecyclerHolder holder, FoodFormatListVo.FormatTypeItemBean data) {
        TextView formatTextView = (TextView) holder.getView(R.id.tv_format_item_name);
        formatTextView.setText(data.tasteName);
        holder.setText(R.id.tv_format_item_price, MoneyUtils.formatPrice((double) data.price));
        holder.addOnClickListener(R.id.view_delete);

        ((SwipeLayout) holder.getView(R.id.itemview_swipe)).setClickToClose(true);
        ((SwipeLayout) holder.getView(R.id.itemview_swipe)).a(swipeListener);
        swipeItemManager.a(holder.itemView, holder.getAdapterPosition());

        holder.setVisible(R.id.iv_move, editMode);
        holder.setVisible(R.id.iv_edit, editMode);
        // Registered whatever the mode; the icon itself is visible only in edit mode.
        holder.addOnClickListener(R.id.iv_edit);
    }

    /**
     * 设置编辑模式
     *
     * @param editMode true 使能编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * 是否为编辑模式
     *
     * @return true 编辑模式需要显示编辑；false 非编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * One listener shared by every row; only callback a has a body, and the other callbacks do
     * nothing.
     */
    private SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {

        @Override
        public void a(SwipeLayout layout) {
            // With two or more open entries, such as [1, 3], index is 3, closeAllItems runs, then
            // closeItem(3) is called.
            if (getOpenItems().size() > 1) {//存在两个或更多项开启滑动
                List<Integer> openPositions = getOpenItems();
                int index = openPositions.get(openPositions.size() - 1);
                closeAllItems();
                closeItem(index);
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int i, int i1) {

        }

        @Override
        public void b(SwipeLayout s) {

        }

        @Override
        public void c(SwipeLayout s) {

        }

        @Override
        public void d(SwipeLayout s) {

        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

        }
    };

    public void closeItem(int i) {
        swipeItemManager.b(i);
    }

    public void closeAllItems() {
        swipeItemManager.a();
    }

    /**
     * Returns the manager's list as given; swipeListener calls this twice in one callback.
     */
    public List<Integer> getOpenItems() {
        return swipeItemManager.b();
    }

    // 返回每项中滑动布局的视图 id
    @Override
    public int a(int position) {
        return R.id.itemview_swipe;
    }
}
