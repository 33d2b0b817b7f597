/*
 * Shows a titled list of strings in a full-width bottom dialog and reports the tapped position and
 * string to a listener, then dismisses. The dialog owns one list that the adapter is given, so
 * setItems refills that same list and resets the adapter. The close icon dismisses without calling
 * the listener.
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
import com.rendatec.fnb.adapter.SimpleChooseAdapter;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleChooseDialog extends Dialog {
    private TextView titleView;
    private SimpleChooseAdapter adapter;
    private OnItemChooseListener listener;
    /**
     * A private copy of the caller's strings; a null list leaves it empty.
     */
    private List<String> items = new ArrayList<>();

    public SimpleChooseDialog(Context context, List<String> datas, OnItemChooseListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        if (datas != null) {
            items.clear();
            items.addAll(datas);
        }
        buildView();
    }

    /**
     * Runs in the constructor, so titleView and adapter exist before any public method is called.
     */
    private void buildView() {
        View view = View.inflate(getContext(), R.layout.dialog_simple_choose, null);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        titleView = view.findViewById(me.winds.widget.R.id.tv_title);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SimpleChooseAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter gets this dialog's own items list, not the caller's list.
        adapter.setNewData(items);
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter1, view1, position) -> {
            if (listener != null) {
                // The item is read back from the adapter at the tapped position, so it matches
                // what is shown.
                listener.onItemChosen(position, (String) SimpleChooseDialog.this.adapter.getItem(position));
            }
            dismiss();
        });
    }

    /**
     * Returns this so calls can be chained.
     */
    public SimpleChooseDialog setDialogTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * A null list is ignored and the current items stay; an empty list clears them.
     */
    public void setItems(List<String> datas) {
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            if (adapter != null) {
                adapter.setNewData(items);
            }
        }

    }

    public interface OnItemChooseListener {
        void onItemChosen(int position, String item);
    }
}
