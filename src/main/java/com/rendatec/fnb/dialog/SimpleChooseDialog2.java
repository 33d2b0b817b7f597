/*
 * Shows a centred dialog listing strings, highlights a preselected row, and closes as soon as a
 * row is tapped, reporting the row's index and text to OnItemChosenListener. The list is still
 * empty when the constructor builds the view, so the constructor's index only takes effect once
 * setItems supplies enough rows. setSelectedIndex changes the highlight afterwards.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.adapter.SimpleItemChooseAdapter;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleChooseDialog2 extends Dialog {

    private TextView titleView;
    private SimpleItemChooseAdapter itemAdapter;
    private List<String> items = new ArrayList<>();
    private int selectedIndex   = -1;
    private OnItemChosenListener listener;

    public SimpleChooseDialog2(Context context, int chosenIndex) {
        super(context, R.style.BottomDialog);
        // Kept even when it is out of range for now, because items are still empty when initView
        // runs and setItems checks the index again.
        this.selectedIndex = chosenIndex;
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.dialog_simple_choose_item, null);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);

        titleView = (TextView) rootView.findViewById(me.winds.widget.R.id.tv_title);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemAdapter = new SimpleItemChooseAdapter();
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setNewData(items);
        // With the list still empty here every index falls outside it, so the adapter starts with
        // no selection (-1).
        if (selectedIndex >= 0 && selectedIndex < itemAdapter.getItemCount()) {
            itemAdapter.setSelectedPosition(selectedIndex);
        } else {
            itemAdapter.setSelectedPosition(-1);
        }
        itemAdapter.notifyDataSetChanged();

        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (listener != null) {
                    // The tapped position and its text go to the listener before the dialog
                    // closes; without a listener a tap only closes it.
                    listener.onItemChosen(i, itemAdapter.getItem(i));
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction; the title view is looked up by
     * an id from the me.winds widget resources.
     */
    public SimpleChooseDialog2 setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public void setSelectedIndex(int index) {
        if (itemAdapter != null) {
            // An index outside the current items becomes -1, clearing the highlight; before the
            // adapter exists the raw value is stored unchecked.
            if (index < 0 || index >= items.size()) {
                index = -1;
            }
            this.selectedIndex = index;
            itemAdapter.setSelectedPosition(index);
            itemAdapter.notifyDataSetChanged();
        } else {
            selectedIndex = index;
        }
    }

    public void setListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored but an empty list is accepted. The stored selectedIndex is rechecked against
     * the new size, so index 2 stays selected with three items and becomes -1 with two.
     */
    public void setItems(List<String> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            if (itemAdapter != null) {
                itemAdapter.setSelectedPosition(selectedIndex >= 0 &&  selectedIndex < this.items.size() ? selectedIndex : -1);
                itemAdapter.setNewData(this.items);
            }
        }
    }


    public interface OnItemChosenListener {
        void onItemChosen(int index, String value);
    }
}
