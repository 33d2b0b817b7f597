/*
 * Binds discount entries into swipeable list rows and, through a swipe listener, trims the open
 * rows down to the last one opened. Rows with a discountId show the name with a formatted
 * percentage or amount and a checked or unchecked image. Rows without one show only the name and
 * an arrow image, and cannot be swiped. Each bind passes the shared listener to the row's
 * SwipeLayout and gives the row view and its adapter position to itemManager. The listener then
 * works through getOpenPositions, closeAllItems and openItem, which all delegate to itemManager.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * The a(int) method below returns R.id.itemview_swipe, the id of the SwipeLayout inside each row
 * layout.
 */
public class ChooseDiscountAdapter extends WrapperQuickAdapter<DiscountVo.DataBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {
    /**
     * Built with this adapter; closeAllItems, getOpenPositions and openItem all delegate to it, so
     * they share one record of row state.
     */
    private com.daimajia.swipe.a.b itemManager = new com.daimajia.swipe.a.b(this);
    /**
     * Starts true, so the trailing image shows until setArrowVisible(false) is called; it is read
     * again on every bind.
     */
    private boolean arrowVisible = true;
    /**
     * One listener instance is shared by every row. Only the single-argument a callback does any
     * work; the other callbacks are empty.
     */
    private SwipeLayout.f swipeListener = new SwipeLayout.f() {
        @Override
        public void a(SwipeLayout swipeLayout) {
            // Keep only the most recently opened item open
            if (ChooseDiscountAdapter.this.getOpenPositions().size() > 1) {
                // Example: open positions [1, 4] give position 4; all items are closed, then 4 is
                // reopened. The value is copied into position before closeAllItems is called.
                List<Integer> openPositions = ChooseDiscountAdapter.this.getOpenPositions();
                int position = openPositions.get(openPositions.size() - 1).intValue();
                ChooseDiscountAdapter.this.closeAllItems();
                ChooseDiscountAdapter.this.openItem(position);
            }
        }

        @Override
        public void a(SwipeLayout swipeLayout, int offsetX, int offsetY) {
        }

        @Override
        public void b(SwipeLayout swipeLayout) {
        }

        @Override
        public void c(SwipeLayout swipeLayout) {
        }

        @Override
        public void d(SwipeLayout swipeLayout) {
        }

        @Override
        public void a(SwipeLayout swipeLayout, float velocityX, float velocityY) {
        }
    };

    @Override
    public int a(int position) {
        return R.id.itemview_swipe;
    }

    public ChooseDiscountAdapter() {
        super(R.layout.item_discount_choose);
    }

    public void closeAllItems() {
        this.itemManager.a();
    }

    /**
     * Called from convert for each row; every view is set on each bind because rows are recycled.
     */
    protected void bindDiscountItem(BaseRecyclerHolder baseRecyclerHolder, DiscountVo.DataBean dataBean) {
        StringBuilder sb;
        String str;
        int imgId;
        SwipeLayout swipeLayout = (SwipeLayout) baseRecyclerHolder.getView(R.id.itemview_swipe);
        ImageView imageView = (ImageView) baseRecyclerHolder.getView(R.id.iv_next);
        if (dataBean.discountId != null) {
            // A selected discount is locked against swiping; an unselected one can be swiped.
            boolean swipeEnabled = !dataBean.isSelect;
            swipeLayout.setSwipeEnabled(swipeEnabled);
            if (dataBean.isDiscountByPercent()) {
                sb = new StringBuilder();
                sb.append(dataBean.discountName);
                sb.append(" (");
                sb.append(MoneyUtils.formatPercent(dataBean.discountPercentage));
                // str holds the suffix appended after the branch: "%)" after a percentage, ")"
                // after a formatted amount.
                str = "%)";
            } else {
                sb = new StringBuilder();
                sb.append(dataBean.discountName);
                sb.append(" (");
                sb.append(MoneyUtils.formatMoney(dataBean.discountAmount));
                str = ")";
            }
            sb.append(str);
            baseRecyclerHolder.setText(R.id.tv_text, sb.toString());
            imgId = dataBean.isSelect ? R.mipmap.gouxuan : R.mipmap.weigouxuan;
        } else {
            baseRecyclerHolder.setText(R.id.tv_text, dataBean.discountName);
            swipeLayout.setSwipeEnabled(false);
            imgId = R.mipmap.right_arrow;
        }
        imageView.setImageResource(imgId);
        // Set on every bind because a recycled SwipeLayout may have been bound to another item;
        // the holder's current adapter position is paired with the row view.
        swipeLayout.setClickToClose(true);
        swipeLayout.a(this.swipeListener);
        this.itemManager.a(baseRecyclerHolder.itemView, baseRecyclerHolder.getAdapterPosition());
        // Taps on view_delete and view_content go to the adapter's child-click listener, so the
        // screen can tell the two areas apart.
        baseRecyclerHolder.addOnClickListener(R.id.view_delete);
        baseRecyclerHolder.addOnClickListener(R.id.view_content);
        // Covers both row kinds: when arrowVisible is false, the check image or the arrow is set
        // to View.GONE (8); otherwise it is set to VISIBLE (0).
        if (!this.arrowVisible) {
            imageView.setVisibility(8);
        } else {
            imageView.setVisibility(0);
        }
    }

    /**
     * Only stores the flag; rows already on screen keep their old state until they are bound
     * again.
     */
    public void setArrowVisible(boolean visible) {
        this.arrowVisible = visible;
    }

    public List<Integer> getOpenPositions() {
        return this.itemManager.b();
    }

    public void openItem(int position) {
        this.itemManager.b(position);
    }

    public boolean isArrowVisible() {
        return this.arrowVisible;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DiscountVo.DataBean obj) {
        bindDiscountItem((BaseRecyclerHolder) baseViewHolder, (DiscountVo.DataBean) obj);
    }
}
