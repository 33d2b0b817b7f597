/*
 * Bottom sheet listing table QR codes to choose from, with a tappable empty message when there are
 * none. The dialog keeps its own copy of the codes, and the constructor and setCodes each show
 * exactly one of the list or the empty message. Choosing a row reports its position and codeId,
 * and tapping the empty message reports onEmptyClick; either action closes the sheet.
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
import com.rendatec.fnb.adapter.TableQRCodeAdapter;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class TableQRCodeDialog extends Dialog {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TableQRCodeAdapter adapter;
    private TableQRCodeCallback listener;

    /**
     * Never null; a null constructor argument leaves it empty, which shows the empty message.
     */
    private List<QRCodeListVo.DataBean> codes = new ArrayList<>();

    public TableQRCodeDialog(Context context, List<QRCodeListVo.DataBean> codes, TableQRCodeCallback listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;

        if (codes != null) {
            this.codes.addAll(codes);
        }

        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_choose_table_qrcode, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);

        adapter = new TableQRCodeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(codes);

        // Same visibility rule as in setCodes: an empty list hides the RecyclerView, so only the
        // empty message can be tapped.
        if (codes.size() > 0){
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(p);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The codeId is read from the adapter's item at that position, which comes
                    // from the dialog's own copy of the codes.
                    listener.onCodeSelected(position, TableQRCodeDialog.this.adapter.getItem(position).codeId);
                }
                dismiss();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onEmptyClick();
                }
                dismiss();
            }
        });
    }

    /**
     * A null argument is ignored entirely, leaving the current rows and visibility as they were.
     * The adapter and both views used here are created in initView, which the constructor runs.
     */
    public void setCodes(List<QRCodeListVo.DataBean> codes) {
        if (codes != null) {
            this.codes.clear();
            this.codes.addAll(codes);
            adapter.setNewData(this.codes);
            if (codes.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    public interface TableQRCodeCallback {
        void onCodeSelected(int index, String codeId);
        void onEmptyClick();
    }
}
