/*
 * Keeps the package groups in a FoodPackageItemAdapter and copies the text fields and check box of
 * each visible row back into its PackageItemBean, because the adapter only pushes data into rows.
 * saveRows runs before data is added or read, and an adapter observer runs it whenever rows are
 * marked changed, so typed text survives a rebind. Positions from callers count groups only; the
 * adapter's header count is added before a row is addressed. removeItemChanged raises the removing
 * flag so the observer does not save while positions are out of step.
 */
package com.rendatec.fnb.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.adapter.FoodPackageItemAdapter;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.Collections;
import java.util.List;

/**
 * The groups of a package being edited, one row each (FoodPackageItemAdapter): the group's name,
 * optional or fixed, how many dishes to pick and whether a dish may be picked again. What is
 * typed in a row is written into its group before the rows are redrawn, added to, taken from or
 * read, so the groups always hold what the rows show.
 */
public class FoodPackageItemView extends RecyclerView {
    /**
     * Made with the view and set in the constructor; every method works on this adapter's list.
     */
    private final FoodPackageItemAdapter adapter = new FoodPackageItemAdapter();
    /** While rows are taken out their positions are stale, so nothing is saved from them. */
    private boolean removing;

    public FoodPackageItemView(Context context) {
        this(context, null);
    }

    public FoodPackageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
        // The observer is called inside notifyItemRangeChanged, before the rows are rebound in the
        // next layout pass, so saving there catches the typed text first.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // a row about to be redrawn from its group keeps what was typed in it
                if (!removing) {
                    saveRows();
                }
            }
        });
    }

    public void setNewData(List<PackageItemBean> items) {
        // Replaces the list without saving, so text typed in the old rows is dropped.
        adapter.setNewData(items);
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        adapter.setOnItemChildClickListener(listener);
    }

    public PackageItemBean getItem(int position) {
        return adapter.getItem(position);
    }

    public void addData(PackageItemBean item) {
        saveRows();
        // Saved first so every row's text is in its group before the new row changes the layout.
        adapter.addData(Collections.singletonList(item));
    }

    public void notifyItemChanged(int position) {
        // The header count turns a group position into an adapter position; the observer then
        // saves the rows before this one is rebound.
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    /**
     * Writes what is typed in this row into its group.
     */
    public void saveItemDetail(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, such as one
        // off screen, and then nothing is saved; its group keeps what it had.
        ViewHolder holder = findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount());
        if (holder != null) {
            saveRow(holder.itemView);
        }
    }

    /**
     * Takes this group out; the rows after it move up (and the first row keeps no delete button).
     */
    public void removeItemChanged(int position) {
        List<PackageItemBean> items = adapter.getData();
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Saved before the removal, while every row's tag still equals its group's index.
        saveRows();
        // With four groups and group 1 removed, the row still tagged 2 would write its text into
        // the old group 3, now at index 2, if the range change below saved.
        removing = true;
        items.remove(position);
        int start = position + adapter.getHeaderLayoutCount();
        adapter.notifyItemRemoved(start);
        // Rebinds the rows from the removed one to the end, items.size() - position of them, so
        // their position tags match again; four groups less position 1 gives 3 - 1 = 2 rows.
        adapter.notifyItemRangeChanged(start, items.size() - position);
        // The observer has already run synchronously by now, so lowering the flag lets later
        // changes save again.
        removing = false;
    }

    /**
     * The groups, with what is typed in the rows.
     */
    public List<PackageItemBean> getPackageItemList() {
        // Only rows on screen are read here; the others' groups hold what was last saved from
        // them.
        saveRows();
        return adapter.getData();
    }

    private void saveRows() {
        // Only attached children are visited, so rows scrolled away are not read.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // a row still animating out belongs to a group that is gone
            if (((LayoutParams) child.getLayoutParams()).isItemRemoved()) {
                continue;
            }
            saveRow(child);
        }
    }

    /** The row's position is the tag its name field was bound with. */
    private void saveRow(View row) {
        EditText contentEdit = (EditText) row.findViewById(R.id.edit_package_content);
        // Views without the name field, such as headers, or without an Integer tag are skipped.
        if (contentEdit == null || !(contentEdit.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) contentEdit.getTag();
        // A tag past the end of the list comes from a stale row and is ignored.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        PackageItemBean item = adapter.getItem(position);
        item.packageContent = contentEdit.getText().toString();
        EditText countEdit = (EditText) row.findViewById(R.id.edit_choose_count_package_detail);
        // Once the name field is found, the count field and check box are taken to be in the same
        // row; the repeat choice is stored as "Y" or "N".
        item.optionalQuantity = StringParseUtils.parseInt(countEdit.getText().toString(), 0);
        CheckBox repeatCheck = (CheckBox) row.findViewById(R.id.cb_can_choose_same_food);
        item.optionalRepeat = repeatCheck.isChecked() ? "Y" : "N";
    }
}
