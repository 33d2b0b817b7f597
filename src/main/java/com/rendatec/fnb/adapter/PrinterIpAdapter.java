/*
 * Lists saved printers, showing each one's device name and IP address in a swipeable row with
 * delete and content views as child click targets. Every bind attaches the shared swipeListener to
 * the row's SwipeLayout and registers the row with swipeManager under its adapter position. The
 * public a, b and b(int) methods just forward to swipeManager, and the listener calls them back
 * from its swipe callback.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.umeshop.umeserver.R;

import java.util.List;

public class PrinterIpAdapter extends WrapperQuickAdapter<PrinterIpVo.DataBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {

    /**
     * The manager is constructed with this adapter, which implements the two swipe interfaces it
     * takes.
     */
    private com.daimajia.swipe.a.b swipeManager = new com.daimajia.swipe.a.b(this);

    /**
     * A single listener serves all rows; the a(SwipeLayout) callback is the only one with code.
     */
    private SwipeLayout.f swipeListener = new SwipeLayout.f() {
        @Override
        public void a(SwipeLayout layout) {
            // With more than one position from b(), the last one is copied into a local before a()
            // runs, and that copy is then passed to b(int).
            if (PrinterIpAdapter.this.b().size() > 1) {
                List<Integer> list = PrinterIpAdapter.this.b();
                int position = list.get(list.size() - 1);
                PrinterIpAdapter.this.a();
                PrinterIpAdapter.this.b(position);
            }
        }

        @Override
        public void c(SwipeLayout layout) {

        }

        @Override
        public void b(SwipeLayout layout) {

        }

        @Override
        public void a(SwipeLayout layout, float leftOffset, float topOffset) {

        }

        @Override
        public void d(SwipeLayout layout) {

        }

        @Override
        public void a(SwipeLayout layout, int status, int direction) {

        }
    };

    public PrinterIpAdapter() {
        super(R.layout.item_printer_ip);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrinterIpVo.DataBean item) {
        bindItem((BaseRecyclerHolder) helper, item);
    }

    protected void bindItem(BaseRecyclerHolder holder, PrinterIpVo.DataBean item) {
        holder.setText(R.id.tv_printer_name, item.deviceName);
        holder.setText(R.id.tv_printer_ip, item.deviceIP);
        holder.addOnClickListener(R.id.view_delete);
        holder.addOnClickListener(R.id.view_content);

        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        swipeLayout.a(swipeListener);
        // Because this runs on every bind, a recycled view is registered again with its current
        // position.
        swipeManager.a(holder.itemView, holder.getAdapterPosition());
    }

    public void a() {
        swipeManager.a();
    }

    public List<Integer> b() {
        return swipeManager.b();
    }

    public void b(int i) {
        swipeManager.b(i);
    }

    /**
     * The same itemview_swipe id is returned for any position, so each row shares one swipe layout
     * id.
     */
    @Override
    public int a(int i) {
        return R.id.itemview_swipe;
    }
}
