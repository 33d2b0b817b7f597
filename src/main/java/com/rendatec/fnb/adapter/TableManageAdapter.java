/*
 * Binds table rows inside SwipeLayouts and keeps one edit mode for the whole list. Each bind
 * passes the row view and its adapter position to swipeManager. setEditMode rebinds every row so
 * the ticks, drag handles and swipe switch follow the new mode.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

/**
 * Table management rows. Out of edit mode a row swipes open to show its delete view; in edit mode
 * rows show their selection tick and drag handle and do not swipe. Clicks on view_content and
 * view_delete and long clicks on view_content go to the child listeners.
 */
public class TableManageAdapter extends WrapperQuickAdapter<TableListVo.DataBean> implements com.daimajia.swipe.b.a, com.daimajia.swipe.b.b {

    private boolean editMode = false;
    /**
     * Built with this adapter, and given every row that bindTable binds.
     */
    private com.daimajia.swipe.a.b swipeManager = new com.daimajia.swipe.a.b(this);

    public TableManageAdapter() {
        super(R.layout.item_table_manage);
    }

    @Override
    public int a(int position) {
        return R.id.itemview_swipe;
    }

    @Override
    protected void convert(BaseViewHolder helper, TableListVo.DataBean item) {
        bindTable((BaseRecyclerHolder) helper, item);
    }

    protected void bindTable(BaseRecyclerHolder holder, TableListVo.DataBean table) {
        holder.setText(R.id.tv_table_code, MoneyUtils.formatTableCode(table.tableCode, SolsaTiaApplication.getContext()));
        holder.setVisible(R.id.iv_selected, editMode);
        // The tick image follows table.selected even while the tick is hidden outside edit mode.
        holder.setImageResource(R.id.iv_selected, table.selected ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
        holder.setVisible(R.id.iv_move, editMode);
        holder.addOnClickListener(R.id.view_content);
        holder.addOnClickListener(R.id.view_delete);
        holder.addOnLongClickListener(R.id.view_content);

        SwipeLayout swipeLayout = holder.getView(R.id.itemview_swipe);
        swipeLayout.setClickToClose(true);
        // Swiping is turned off in edit mode and turned back on at the next rebind after edit mode
        // ends.
        swipeLayout.setSwipeEnabled(!editMode);
        // Passes the adapter position, which counts header views, not the data index.
        swipeManager.a(holder.itemView, holder.getAdapterPosition());
    }

    /**
     * Rebinds every row so ticks, handles and swiping follow the mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        swipeManager.a();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Closes the rows swiped open to their delete view.
     */
    public void resetDeleteState() {
        swipeManager.a();
    }
}
