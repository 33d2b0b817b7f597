/*
 * Lists FoodTimeMenuVo.FoodTimeMenuBean menus by menuName on the same swipe row layout as the
 * format-type screen, with delete and content areas as item-child clicks. A single shared swipe
 * listener keeps at most one row open, and the open and close helpers delegate to mItemManger,
 * which each bind updates with the row view and position. editMode is only assigned at its
 * declaration, so the next arrow is always shown.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.umeshop.umeserver.R;

import java.util.List;

public class ManageFoodTimeMenuAdapter extends WrapperQuickAdapter<FoodTimeMenuVo.FoodTimeMenuBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {
    private com.daimajia.swipe.a.b mItemManger = new com.daimajia.swipe.a.b(this);
    private boolean editMode = false;//默认不是编辑模式
    private boolean swipeEnabled = true;

    public ManageFoodTimeMenuAdapter() {
        super(R.layout.item_manage_food_format_type);
    }

    @Override
    public int a(int i) {
        return R.id.itemview_swipe;
    }

    /**
     * One listener instance is shared by all rows and works on the adapter-wide open list, not on
     * the SwipeLayout passed in.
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
                // E.g. open positions [1, 4] become [4]: all rows are closed, then the last listed
                // position is reopened.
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

    protected void bindMenu(BaseRecyclerHolder holder, FoodTimeMenuVo.FoodTimeMenuBean item) {
        holder.setText(R.id.tv_food_type, item.menuName);
        holder.addOnClickListener(R.id.view_delete);
        holder.addOnClickListener(R.id.view_content);
        // editMode stays false here, so this always makes the arrow visible.
        holder.setVisible(R.id.iv_to_next, !editMode);
        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        swipeLayout.a(swipeListener);
        swipeLayout.setSwipeEnabled(swipeEnabled);
        // Records the bind-time position so the shared listener and the helper methods see this
        // row.
        mItemManger.a(holder.itemView, holder.getAdapterPosition());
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
    protected void convert(BaseViewHolder holder, FoodTimeMenuVo.FoodTimeMenuBean o) {
        bindMenu((BaseRecyclerHolder) holder, (FoodTimeMenuVo.FoodTimeMenuBean) o);
    }

}
