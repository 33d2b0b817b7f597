/*
 * Binds QR code entries to swipeable rows. Each row shows either the table code or a numbered
 * label, an optional selection mark, and a status badge whose text, colour and background follow
 * the code status. Delete, limit and content taps are exposed through the adapter's child click
 * mechanism. Every row's swipe layout shares one listener and one swipe manager, and that listener
 * reacts when more than one item is open. Selection mode and swipe enabling are flags for the
 * whole adapter, and their setters redraw every row.
 */
package com.rendatec.fnb.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.List;

public class QRCodeManageAdapter extends WrapperQuickAdapter<QRCodeListVo.DataBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {

    /**
     * Loaded from the first bound holder's context and reused for every later row, so the string
     * lookup happens once per adapter.
     */
    private String numberPrefix = null;
    private boolean swipeEnabled = true;
    private boolean selectionMode = false;
    private com.daimajia.swipe.a.b swipeManager = new com.daimajia.swipe.a.b(this);

    private SwipeLayout.f swipeListener = new SwipeLayout.f() {
        @Override
        public void a(SwipeLayout swipeLayout, int i, int i1) {

        }

        // When more than one item is open, this reads the last index in the open-items list, calls
        // closeAllItems, and then calls closeItem with that index.
        @Override
        public void a(SwipeLayout swipeLayout) {

            // keep only the most recently opened item open
            if (getOpenItems().size() > 1) {
                List<Integer> openItems = getOpenItems();
                // The index is read before closeAllItems runs, so the order of these three lines
                // matters.
                int index = openItems.get(openItems.size() - 1);
                closeAllItems();
                closeItem(index);
            }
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
        public void a(SwipeLayout swipeLayout, float v, float v1) {

        }
    };

    public QRCodeManageAdapter() {
        super(R.layout.item_qrcode_manage);
    }

    /**
     * Returns the same swipe layout id for every position, whatever position is passed in.
     */
    @Override
    public int a(int position) {
        return R.id.itemview_swipe;
    }

    protected void bindItem(BaseRecyclerHolder holder, QRCodeListVo.DataBean bean) {

        if (this.numberPrefix == null) {
            this.numberPrefix = holder.itemView.getContext().getString(R.string.title_number);
        }

        // Takeaway and queue tables show their raw table code. Any other table shows the prefix
        // followed by codeNum, so codeNum 12 shows the prefix, then 12.
        holder.setText(R.id.tv_qrcode,
                SolsaTiaApplication.isTogoTable(bean.tableCode) || SolsaTiaApplication.isQueueTable(bean.tableCode) ? bean.tableCode : this.numberPrefix + bean.codeNum);

        ImageView imageView = holder.getView(R.id.iv_selected);
        if (selectionMode) {
            imageView.setImageResource(bean.selected ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
        } else {
            // The image is cleared outside selection mode so that a recycled row does not keep a
            // selection mark from an earlier item.
            imageView.setImageBitmap(null);
        }

        // Both texts are reset on every bind because holders are recycled; only the "disable" case
        // below changes the limit button text.
        holder.setText(R.id.view_limit, R.string.limit);
        holder.setText(R.id.tv_table_code, "");

        TextView status = holder.getView(R.id.tv_qrcode_status);
        switch (bean.codeStatus) {
            case "binded":
                // A "binded" code with a blank tableCode skips this break and falls into the
                // "unbinded" branch, so it is shown as unbound.
                if (!StringParseUtils.isBlank(bean.tableCode)) {
                    status.setText(R.string.has_bind);
                    status.setTextColor(ContextCompat.getColor(mContext, R.color.gray_9));
                    status.setBackgroundResource(R.drawable.bg_tobe_check);
                    break;
                }
            case "unbinded":
                // 未绑定
                status.setText(R.string.un_bind);
                status.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                status.setBackgroundResource(R.drawable.shape_bg_has_back);
                break;
            case "disable":
                // 禁制
                status.setText(R.string.limit);
                status.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                status.setBackgroundResource(R.drawable.shape_bg_no_pay);
                holder.setText(R.id.view_limit, R.string.to_un_limit);
                break;
            // Any other status leaves the badge exactly as the recycled view had it.
            default:
                break;
        }

        holder.addOnClickListener(R.id.view_delete);
        holder.addOnClickListener(R.id.view_limit);
        holder.addOnClickListener(R.id.view_content);

        // The swipe settings are applied again on each bind, so a change to swipeEnabled reaches
        // every row after the redraw its setter triggers.
        SwipeLayout swipeLayout = holder.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        swipeLayout.a(swipeListener);
        swipeLayout.setSwipeEnabled(swipeEnabled);
        // Passes the item view and its current adapter position to the swipe manager.
        swipeManager.a(holder.itemView, holder.getAdapterPosition());
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void closeAllItems() {
        swipeManager.a();
    }

    public void closeItem(int position) {
        swipeManager.b(position);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        notifyDataSetChanged();
    }

    public List<Integer> getOpenItems() {
        return swipeManager.b();
    }

    /**
     * The cast needs the adapter to create BaseRecyclerHolder instances; any other holder type
     * would throw here.
     */
    @Override
    protected void convert(BaseViewHolder helper, QRCodeListVo.DataBean item) {
        bindItem((BaseRecyclerHolder) helper, (QRCodeListVo.DataBean) item);
    }
}
