/*
 * Shows a return's refund split into a food part, a serve part and the total, in a centred,
 * full-width dialog that closes only through its confirm button.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendatec.fnb.model.entity.ReturnResultVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class ReturnResultDialog extends Dialog {

    private final Context context;
    private ReturnResultVo resultData;
    private OnConfirmListener confirmListener;

    public ReturnResultDialog(Context context, ReturnResultVo bean) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.resultData = bean;
        buildView();
    }

    private void buildView() {
        View view = View.inflate(context, R.layout.dialog_return_result, null);
        TextView backFoodsView = view.findViewById(R.id.tv_return_back_foods);
        TextView backServeView = view.findViewById(R.id.tv_return_back_serve);
        TextView backCountView = view.findViewById(R.id.tv_return_back_count);


        // The food part is the refund minus the serve amount; for refuncAmount 50 and serveAmount
        // 8 the rows read 42, 8 and 50.
        backFoodsView.setText(getContext().getString(R.string.return_back_food) + MoneyUtils.format(resultData.data.refuncAmount - resultData.data.serveAmount));
        backServeView.setText(getContext().getString(R.string.return_back_serve) + MoneyUtils.format(resultData.data.serveAmount));
        backCountView.setText(getContext().getString(R.string.return_back_count) + MoneyUtils.format(resultData.data.refuncAmount));

        TextView confirmButton = view.findViewById(R.id.btn_confirm);
        // A null listener is skipped, and the dialog is dismissed either way.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirmed();
            }
            dismiss();
        });
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
        // Touching outside does not close it.
        setCanceledOnTouchOutside(false);
    }

    public interface OnConfirmListener {
        void onConfirmed();
    }
}
