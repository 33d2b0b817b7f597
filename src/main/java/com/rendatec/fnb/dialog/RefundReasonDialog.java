/*
 * Bottom sheet for picking a refund reason from a list or typing a new one. The reasons are copied
 * into a list the dialog owns, so setReasons can replace its contents without touching the
 * caller's list. Picking a row reports its index and text and closes the sheet. Adding a typed
 * reason reports index -1 and keeps the sheet open. Tapping a row's delete icon only reports to
 * the optional ReasonDeleteListener set through setDeleteListener.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.ChooseRefundReasonAdapter;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.ToastView;

public class RefundReasonDialog extends Dialog {
    private EditText reasonInput;
    private ChooseRefundReasonAdapter adapter;
    private List<String> reasons;
    private ReasonSelectListener selectListener;
    private ReasonDeleteListener deleteListener;

    public RefundReasonDialog(Context context, List<String> reasons, final ReasonSelectListener selectListener) {
        super(context, R.style.BottomDialog);
        // A null reasons argument leaves this list empty rather than null, so the adapter is
        // always given a list.
        this.reasons = new ArrayList<>();
        this.selectListener = selectListener;
        if (reasons != null){
            this.reasons.clear();
            this.reasons.addAll(reasons);
        }
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_refund_reason_choose, null);
        view.findViewById(R.id.tv_new_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reasonInput is assigned further down in initView, but this click can only run
                // after initView returns, so it is set by then.
                String content = reasonInput.getText().toString();
                // Blank input, as judged by StringParseUtils.isBlank, shows a toast and sends
                // nothing.
                if (StringParseUtils.isBlank(content)) {
                    ToastView.showToast(SolsaTiaApplication.getInstance(), getContext().getString(R.string.str_qsrthyy));
                } else if (selectListener != null) {
                    // The -1 marks a typed reason instead of a list position. The dialog stays
                    // open and the input is not cleared here; setReasons clears it.
                    selectListener.onReasonSelect(-1, content);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        reasonInput = (EditText) view.findViewById(R.id.edit_reason);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChooseRefundReasonAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(reasons);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Delete taps do nothing until setDeleteListener is called, and the row is not
                // removed here; the list changes only through setReasons.
                if (view.getId() == R.id.iv_del && deleteListener != null) {
                    deleteListener.onReasonDelete(position, RefundReasonDialog.this.adapter.getItem(position));
                }
            }
        });
        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(p);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectListener != null) {
                    selectListener.onReasonSelect(position, RefundReasonDialog.this.adapter.getItem(position));
                }
                // Closes after a pick even when there is no selectListener.
                RefundReasonDialog.this.dismiss();
            }
        });
    }

    public void setDeleteListener(ReasonDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * A null list keeps the current reasons, but the input box is still emptied.
     */
    public void setReasons(List<String> reasons) {
        if (reasons != null) {
            this.reasons.clear();
            this.reasons.addAll(reasons);
            if (adapter != null) {
                adapter.setNewData(this.reasons);
            }
        }
        if (reasonInput != null) {
            reasonInput.setText("");
        }
    }

    public interface ReasonSelectListener {
        void onReasonSelect(int position, String content);
    }

    public interface ReasonDeleteListener {
        void onReasonDelete(int position, String content);
    }
}
