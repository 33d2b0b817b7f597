/*
 * Bottom sheet that lists print options for the user to tick. It is built once in the constructor
 * and can be refilled through refreshData. Each row's selected flag lives on the
 * PrintInfoVo.DataBean objects themselves: refreshData resets the flags so only the first row is
 * ticked, row taps toggle them, and confirm hands the whole adapter list to PrintTypeCallback.sure
 * so the receiver reads the flags. The close icon and Dialog.cancel both report
 * PrintTypeCallback.cancel before the sheet closes.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.adapter.ChoosePrintInfoAdapter;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.util.DensityUtils;
import com.umeshop.umeserver.R;

import java.util.List;

public class ChoosePrintTypeDialog extends Dialog {
    private RecyclerView recyclerView;
    private ChoosePrintInfoAdapter adapter;
    private PrintTypeCallback listener;
    private List<PrintInfoVo.DataBean> printInfos;

    /**
     * initView must run last because it reads listener and printInfos and creates the adapter that
     * refreshData needs.
     */
    public ChoosePrintTypeDialog(Context context, List<PrintInfoVo.DataBean> printInfos, PrintTypeCallback listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        this.printInfos = printInfos;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_choose_print_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });
        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(p);
        // Touching outside does not close the sheet, so it closes only through close, confirm, or
        // a cancel such as the back key.
        setCanceledOnTouchOutside(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChoosePrintInfoAdapter();
        recyclerView.setAdapter(adapter);
        // refreshData runs only after both recyclerView and adapter exist; it needs the adapter,
        // and it skips the scroll and height steps while recyclerView is null.
        refreshData(printInfos);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes every item, ticked or not, so the receiver must filter on selected.
                    listener.sure(adapter.getData());
                }
                dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggling rather than setting lets several rows be ticked at once. The flag is
                // written on the shared data object, so it is carried into the list given to sure.
                ChoosePrintTypeDialog.this.adapter.getItem(position).selected = !ChoosePrintTypeDialog.this.adapter.getItem(position).selected;
                ChoosePrintTypeDialog.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Changes the caller's objects in place: with three items, indexes 0, 1 and 2 end as true,
     * false and false. A null or empty list skips that loop and is still handed to the adapter.
     */
    public void refreshData(List<PrintInfoVo.DataBean> printInfos) {
        this.printInfos = printInfos;
        if ( this.printInfos != null && this.printInfos.size()>0){
            for (int i = 0; i < this.printInfos.size(); i++) {
                this.printInfos.get(i).selected = i == 0;
            }
        }
        adapter.setNewData(this.printInfos);
        if (adapter.getItemCount() > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(0);

            // With eight or more rows the list is fixed at 350dp high; seven or fewer keep the
            // layout's own height. The cast needs the RecyclerView's parent in the layout to be a
            // RelativeLayout.
            if (adapter.getItemCount() > 7){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(350f);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Dialog calls this for cancels such as the back key, so the listener hears about them just as
     * it does for the close icon.
     */
    @Override
    public void cancel() {
        if (listener != null) {
            listener.cancel();
        }
        dismiss();
    }

    public interface PrintTypeCallback {
        void cancel();

        void sure(List<PrintInfoVo.DataBean> printInfos);
    }
}
