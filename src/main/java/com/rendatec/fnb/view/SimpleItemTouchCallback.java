/*
 * Supports long-press drag-to-reorder for a RecyclerView backed by a BaseQuickAdapter, with
 * swiping disabled. Drag directions depend on whether the layout is a grid. Each move shifts the
 * adapter's data list one step at a time and notifies the adapter. A dragged row is tinted light
 * gray and reset to white when released, after which the optional callback is told the drag
 * finished.
 */
package com.rendatec.fnb.view;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;

public class SimpleItemTouchCallback extends ItemTouchHelper.Callback {

    private BaseQuickAdapter adapter;
    /**
     * Read on each long press through isLongPressDragEnabled, so setEnable can switch dragging on
     * or off after construction.
     */
    private boolean enable;

    public interface CallBack {
        void finish();
    }

    private CallBack callBack;

    public SimpleItemTouchCallback(BaseQuickAdapter baseQuickAdapter, boolean enable, CallBack callBack) {
        this.adapter = baseQuickAdapter;
        this.enable = enable;
        this.callBack = callBack;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return enable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;

        // Grids let items move in all four directions; other layouts allow only vertical moves.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // up | down | left | right
            dragFlags = 15;
        } else {
            // up | down
            dragFlags = 3;
        }

        // A swipe value of 0 means swiping never starts, which is why onSwiped does nothing.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (this.adapter != null) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Adjacent swaps keep the other items in order; moving from 1 to 4 swaps (1,2), (2,3),
            // (3,4), so items 2 to 4 each shift up one.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(this.adapter.getData(), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(this.adapter.getData(), i, i - 1);
                }
            }
            this.adapter.notifyItemMoved(from, to);
        }
        // Returning true tells ItemTouchHelper the move was accepted.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0 is the idle action state
        if (actionState
                != 0) {
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the drag or its settle animation ends, so the gray tint is cleared before
        // finish is reported.
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
        if (callBack != null) {
            callBack.finish();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
