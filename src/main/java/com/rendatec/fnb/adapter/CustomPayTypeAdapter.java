/*
 * Lists custom payment types by name in swipeable rows that reuse the printer-ip layout, and
 * reports taps on each row's view_delete. Each bind passes the shared swipe listener to the row's
 * SwipeLayout and gives the row view and its position to itemManager. When the listener sees more
 * than one open position, it closes all items and reopens the last one.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * The a(int) method below returns R.id.itemview_swipe, the id of the SwipeLayout inside each row.
 */
public class CustomPayTypeAdapter extends WrapperQuickAdapter<CustomPayTypeVo.DataBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {
    /**
     * Built with this adapter; closeAllItems, getOpenPositions and openItem all delegate to it.
     */
    private com.daimajia.swipe.a.b itemManager = new com.daimajia.swipe.a.b(this);
    /**
     * One listener instance is shared by all rows. Only the single-argument a callback acts; the
     * rest are empty.
     */
    private SwipeLayout.f swipeListener = new SwipeLayout.f() {
        @Override
        public void a(SwipeLayout swipeLayout) {
            // Keep only the most recently opened item open
            if (CustomPayTypeAdapter.this.getOpenPositions().size() > 1) {
                List<Integer> openPositions = CustomPayTypeAdapter.this.getOpenPositions();
                // Example: open positions [0, 3] save 3; all items are closed, then 3 is reopened.
                int intValue = openPositions.get(openPositions.size() - 1).intValue();
                CustomPayTypeAdapter.this.closeAllItems();
                CustomPayTypeAdapter.this.openItem(intValue);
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

    public CustomPayTypeAdapter() {
        // The printer-ip row layout is reused, and its tv_printer_name view holds the pay name.
        super(R.layout.item_printer_ip);
    }

    public void closeAllItems() {
        this.itemManager.a();
    }

    protected void bindPayTypeItem(BaseRecyclerHolder baseRecyclerHolder, CustomPayTypeVo.DataBean dataBean) {
        baseRecyclerHolder.setText(R.id.tv_printer_name, dataBean.payName);
        baseRecyclerHolder.addOnClickListener(R.id.view_delete);
        SwipeLayout swipeLayout = (SwipeLayout) baseRecyclerHolder.getView(R.id.itemview_swipe);
        // Set again on every bind because rows are recycled; itemManager gets the row view paired
        // with its current adapter position.
        swipeLayout.setClickToClose(true);
        swipeLayout.a(this.swipeListener);
        this.itemManager.a(baseRecyclerHolder.itemView, baseRecyclerHolder.getAdapterPosition());
    }

    public List<Integer> getOpenPositions() {
        return this.itemManager.b();
    }

    public void openItem(int position) {
        this.itemManager.b(position);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CustomPayTypeVo.DataBean obj) {
        bindPayTypeItem((BaseRecyclerHolder) baseViewHolder, (CustomPayTypeVo.DataBean) obj);
    }
}
