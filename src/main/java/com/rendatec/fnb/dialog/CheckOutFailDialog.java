/*
 * Shows a centered, full-width notice that a check-out failed, displaying the user as
 * "storeId-numbering". It offers check-in and check-out buttons that report true or false to the
 * listener without closing the dialog, plus a close icon that does close it. updateInfo replaces
 * the stored id and number and rewrites the label so one instance can be reused.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeshop.umeserver.R;

/**
 * 签退失败
 */
public class CheckOutFailDialog extends Dialog {
    private String storeId;
    private String numbering;

    private CheckOutListener listener;
    private TextView userNumberView;

    /**
     * The views are built in the constructor, so updateInfo works even before show(); the listener
     * may be null.
     */
    public CheckOutFailDialog(Context context, String storeId, String numbering, CheckOutListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        this.storeId = storeId;
        this.numbering = numbering;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        final View layout = View.inflate(getContext(), R.layout.dialog_check_out_fail, null);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
        layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        userNumberView = (TextView) layout.findViewById(R.id.tv_user_numbering);
        // For storeId "S01" and numbering "7" the label reads "S01-7".
        userNumberView.setText(storeId + "-" + numbering);
        layout.findViewById(R.id.tv_check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener both buttons do nothing, and the dialog stays open because
                // these handlers never call dismiss.
                if (CheckOutFailDialog.this.listener != null) {
                    CheckOutFailDialog.this.listener.sure(true);
                }
            }
        });

        layout.findViewById(R.id.tv_check_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckOutFailDialog.this.listener != null) {
                    CheckOutFailDialog.this.listener.sure(false);
                }
            }
        });
    }

    /**
     * 更新信息
     */
    public void updateInfo (String storeId, String numbering) {
        // Both fields are updated before the view, so the stored values and the label agree; the
        // view write is skipped if it was never bound.
        this.storeId = storeId;
        this.numbering = numbering;
        if (userNumberView != null) {
            userNumberView.setText(this.storeId + "-" + numbering);
        }
    }

    /**
     * isCheckIn is true for the check-in button and false for the check-out button.
     */
    public interface CheckOutListener {
        void sure(boolean isCheckIn);
    }
}
