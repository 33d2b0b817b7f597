/*
 * Bottom sheet offering four QR code status filters. Tapping one reports a fixed status string to
 * StatusCallback and closes the sheet, while the close icon closes it without a report.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.umeshop.umeserver.R;

public class QRCodeStatusDialog extends Dialog {
    /**
     * May be null; every option still dismisses the sheet.
     */
    private StatusCallback listener;

    public QRCodeStatusDialog(Context context, StatusCallback listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_choose_qrcode_status, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(p);

        view.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The all option sends an empty string rather than null, so the callback
                    // receives a String for every choice.
                    listener.onStatusSelected("");
                }
                dismiss();
            }
        });

        view.findViewById(R.id.tv_has_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The four strings "", "binded", "unbinded" and "disable" are fixed here, so
                    // any receiver matching on them must use exactly these spellings.
                    listener.onStatusSelected("binded");
                }
                dismiss();
            }
        });

        view.findViewById(R.id.tv_un_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusSelected("unbinded");
                }
                dismiss();
            }
        });

        view.findViewById(R.id.tv_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusSelected("disable");
                }
                dismiss();
            }
        });
    }

    public interface StatusCallback {
        void onStatusSelected(String status);
    }

}
