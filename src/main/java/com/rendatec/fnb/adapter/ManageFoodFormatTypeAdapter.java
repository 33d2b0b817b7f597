/*
 * Lists CategoryListVo.CategoryBean categories in rows wrapped in a SwipeLayout, whose delete and
 * content areas are reported as item-child clicks. Each bind registers the row view and its
 * adapter position with mItemManger, and the open, close and query methods all delegate to that
 * object. A single shared swipe listener keeps at most one row open. setEditMode stores the flag
 * and rebinds every row so the next-arrow visibility follows it.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

import java.util.List;

public class ManageFoodFormatTypeAdapter extends WrapperQuickAdapter<CategoryListVo.CategoryBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {
    private com.daimajia.swipe.a.b mItemManger = new com.daimajia.swipe.a.b(this);
    private boolean editMode = false;//默认不是编辑模式
    private boolean swipeEnabled = true;

    public ManageFoodFormatTypeAdapter() {
        super(R.layout.item_manage_food_format_type);
    }

    @Override
    public int a(int i) {
        return R.id.itemview_swipe;
    }

    /**
     * One listener instance is shared by all rows and consults the adapter-wide open list rather
     * than the SwipeLayout it receives.
     */
    private SwipeLayout.f swipeListener = new SwipeLayout.f() {

        @Override
        public void b(SwipeLayout swipeLayout) {

        }

        @Override
        public void c(SwipeLayout swipeLayout) {

        }

        @Override
        public void a(SwipeLayout swipeLayout) {
            //互斥放开
            if (getOpenPositions().size() > 1) {
                List<Integer> ps = getOpenPositions();
                int nowPosition = ps.get(ps.size() - 1);
                closeAllItems();
                openItem(nowPosition);
            }
        }

        @Override
        public void a(SwipeLayout swipeLayout, float v, float v2) {

        }

        @Override
        public void d(SwipeLayout swipeLayout) {

        }

        @Override
        public void a(SwipeLayout swipeLayout, int i, int i2) {

        }

    };

    protected void bindCategory(BaseRecyclerHolder holder, CategoryListVo.CategoryBean item) {
        holder.setText(R.id.tv_food_type, item.categoryName);
        holder.addOnClickListener(R.id.view_delete);
        holder.addOnClickListener(R.id.view_content);
        // The arrow is hidden in edit mode, so setEditMode must rebind for this to take effect.
        holder.setVisible(R.id.iv_to_next, !editMode);
        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        swipeLayout.a(swipeListener);
        swipeLayout.setSwipeEnabled(swipeEnabled);
        // The position recorded is the one at bind time; the shared listener's open-position
        // bookkeeping depends on it.
        mItemManger.a(holder.itemView, holder.getAdapterPosition());
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every visible row, because editMode is read only inside bindCategory.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 关闭全部展开项
     */
    public void closeAllItems() {
        mItemManger.a();
    }

    /**
     * 展开某项
     */
    public void openItem(int position) {
        mItemManger.b(position);
    }

    /**
     * 获取展开项位置
     */
    public List<Integer> getOpenPositions() {
        return mItemManger.b();
    }

    /**
     * 关闭某项
     */
    public void closeItem(int position) {
        mItemManger.c(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryListVo.CategoryBean o) {
        bindCategory((BaseRecyclerHolder) holder, (CategoryListVo.CategoryBean) o);
    }

    public boolean isOpen(int i) {
        return mItemManger.d(i);
    }
}
