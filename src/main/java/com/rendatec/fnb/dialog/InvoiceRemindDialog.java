/*
 * Shows a centered reminder whose text is a formatted string resource filled with the period
 * InvoiceManager gives for a month two after the current zero-based month. Three controls dismiss
 * it. The close icon only dismisses. The two buttons first report through RemindListener whether
 * to remind again.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendatec.fnb.invoice.InvoiceManager;
import com.umeshop.umeserver.R;

import java.util.Calendar;

public class InvoiceRemindDialog extends Dialog {
    private RemindListener listener;
    public InvoiceRemindDialog(Context context, RemindListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_need_get_invoice_number, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            onWindowAttributesChanged(p);
        }
        setCanceledOnTouchOutside(true);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_remind_content);
        // Calendar.MONTH is zero-based, so adding 2 gives next month's 1-based number; e.g.
        // November (10) gives 12. December (11) gives 13, and that value is passed on unchanged.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 2;
        contentTextView.setText(String.format(getContext().getString(R.string.remind_content), InvoiceManager.getInstance().getPeriodByMonth(month)));
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_no_remind_again).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This button reports false before dismissing.
                    listener.sure(false);
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.btn_remind_again).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This button reports true before dismissing.
                    listener.sure(true);
                }
                dismiss();
            }
        });
    }

    /**
     * again is true only from the remind-again button; the close icon never calls it.
     */
    public interface RemindListener {
        void sure(boolean again);
    }
}
