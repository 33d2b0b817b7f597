/*
 * Lists discounts in a bottom dialog and forwards three actions to an OnDiscountActionListener:
 * deleting a discount, tapping a discount's content, and cancelling all discounts. The dialog
 * keeps its own copy of the discount list, which the constructor and updateDiscounts refill and
 * hand to the adapter. Content taps and cancel-all notify and then close the dialog. A delete
 * leaves the dialog open, and the shown list changes only when updateDiscounts is called.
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
import com.rendatec.fnb.adapter.ChooseDiscountAdapter;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDiscountDialog extends Dialog {
    private TextView titleView;
    /**
     * Initialised at declaration, so it is never null; a null constructor argument leaves it
     * empty.
     */
    private List<DiscountVo.DataBean> discounts = new ArrayList<>();
    private ChooseDiscountAdapter adapter;
    private OnDiscountActionListener listener;

    public ChooseDiscountDialog(Context context, List<DiscountVo.DataBean> discounts, OnDiscountActionListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        if (discounts != null) {
            this.discounts.clear();
            this.discounts.addAll(discounts);
        }
        initView();
    }

    private void initView() {
        View v = View.inflate(getContext(), R.layout.dialog_choose_discount, null);
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The title id comes from the me.winds.widget library's R class, not the app's own R.
        titleView = (TextView) v.findViewById(me.winds.widget.R.id.tv_title);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChooseDiscountAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(discounts);
        setContentView(v);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Calls closeAllItems before handling either child, so this reset happens even
                // when the tap is then ignored.
                ChooseDiscountDialog.this.adapter.closeAllItems();
                if (view.getId() == R.id.view_delete) {
                    // A discount whose isSelect is true cannot be deleted; the tap is dropped
                    // without notifying the listener.
                    if (ChooseDiscountDialog.this.adapter.getItem(position).isSelect)
                        return;
                    // A delete does not dismiss the dialog or remove the row itself; the list
                    // changes only through updateDiscounts.
                    if (listener != null)
                        listener.onDiscountDelete(ChooseDiscountDialog.this.adapter.getItem(position));
                } else if (view.getId() == R.id.view_content) {
                    // Reports the adapter position together with the bean, then closes the dialog.
                    if (listener != null)
                        listener.onDiscountContentClick(position, ChooseDiscountDialog.this.adapter.getItem(position));
                    dismiss();
                }
            }
        });

        v.findViewById(R.id.btn_to_cancel_all_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here adapter resolves to the dialog's field, because this anonymous
                // View.OnClickListener has no adapter parameter of its own.
                adapter.closeAllItems();
                if (listener != null)
                    listener.onCancelAllDiscounts();
                dismiss();
            }
        });
    }

    public void updateDiscounts(List<DiscountVo.DataBean> discounts) {
        // A null list is ignored and the current one kept, while an empty list clears the rows.
        if (discounts != null) {
            this.discounts.clear();
            this.discounts.addAll(discounts);
            if (adapter != null)
                adapter.setNewData(this.discounts);
        }
    }


    public interface OnDiscountActionListener {
        void onDiscountDelete(DiscountVo.DataBean discount);

        void onDiscountContentClick(int position, DiscountVo.DataBean discount);

        void onCancelAllDiscounts();
    }
}
