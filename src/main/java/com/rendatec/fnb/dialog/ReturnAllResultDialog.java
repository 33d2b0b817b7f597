/*
 * Shows the result of a full return as a centred, full-width dialog with the refunded cash amount
 * in red and the total refund amount. Confirm and cancel both dismiss the dialog and report true
 * or false to an optional listener.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendatec.fnb.model.entity.ReturnAllResultVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class ReturnAllResultDialog extends Dialog {

    private final Context context;
    private ReturnAllResultVo resultData;
    private OnResultConfirmListener resultListener;

    public ReturnAllResultDialog(Context context, ReturnAllResultVo bean) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.resultData = bean;
        buildView();
    }

    /**
     * Needs resultData and its data field to be non-null, because the amounts are read while the
     * view is built in the constructor.
     */
    private void buildView() {
        View view = View.inflate(context, R.layout.dialog_return_all_result, null);
        TextView backFoodsView = view.findViewById(R.id.tv_return_back_foods);
        TextView backServeView = view.findViewById(R.id.tv_return_back_serve);
        TextView backCountView = view.findViewById(R.id.tv_return_back_count);


        backFoodsView.setText(getContext().getString(R.string.return_back_count) + MoneyUtils.format(resultData.data.refundCashAmount));
        backFoodsView.setTextColor(getContext().getResources().getColor(R.color.red));
        // The serve row is hidden in this dialog; only the two amount rows are shown.
        backServeView.setVisibility(View.GONE);
        backCountView.setText(getContext().getString(R.string.return_all_amount) + MoneyUtils.format(resultData.data.refundTotalAmount));

        TextView confirmButton = view.findViewById(R.id.btn_confirm);
        // The listener is read at click time, so setOnResultListener may be called after
        // construction.
        confirmButton.setOnClickListener(v -> {
            if (resultListener != null) {
                resultListener.onResult(true);
            }
            dismiss();
        });
        view.findViewById(R.id.btn_cancle).setOnClickListener(v -> {
            if (resultListener != null) {
                resultListener.onResult(false);
            }
            dismiss();
        });
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
        // Tapping outside does not close it, so the user leaves through one of the two buttons.
        setCanceledOnTouchOutside(false);
    }

    public void setOnResultListener(OnResultConfirmListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Called with true for confirm and false for cancel, before the dialog is dismissed.
     */
    public interface OnResultConfirmListener {
        void onResult(boolean confirmed);
    }
}
