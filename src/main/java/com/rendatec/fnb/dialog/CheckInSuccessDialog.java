/*
 * Shows a centered, full-width confirmation after a check-in. It displays "storeId-numbering" and
 * the sign-in time, inserted into the sigin_time format string. Its check-in and check-out buttons
 * report true or false to the listener and leave the dialog open; only the close icon dismisses
 * it. updateInfo refreshes both texts in place so the caller can keep one instance and show it
 * again.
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
 * 签到、签退信息确认对话框
 */
public class CheckInSuccessDialog extends Dialog {
    private String checkInTime;
    private String storeId;
    private String numbering;
    private CheckInSuccessListener listener;

    private TextView systemTimeView;
    private TextView userNumberView;

    /**
     * checkInTime must be a display-ready string, because it is inserted into the format without
     * any parsing. The listener may be null.
     */
    public CheckInSuccessDialog(Context context, String checkInTime, String storeId, String numbering, CheckInSuccessListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        this.checkInTime = checkInTime;
        this.storeId = storeId;
        this.numbering = numbering;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        final View layout = View.inflate(getContext(), R.layout.dialog_check_in_success, null);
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
        // For storeId "S01" and numbering "7" the view shows "S01-7".
        userNumberView.setText(storeId + "-" + numbering);
        systemTimeView = (TextView) layout.findViewById(R.id.tv_system_time);
        // String.format fills the resource's placeholder with checkInTime; if the resource has no
        // placeholder, the time is silently dropped.
        systemTimeView.setText(String.format(getContext().getString(R.string.sigin_time), checkInTime));

        layout.findViewById(R.id.tv_check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a dialog built without a listener simply ignore both
                // buttons.
                if (CheckInSuccessDialog.this.listener != null) {
                    // true means the check-in button was tapped; the check-out button below passes
                    // false.
                    CheckInSuccessDialog.this.listener.sure(true);
                }
            }
        });

        layout.findViewById(R.id.tv_check_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInSuccessDialog.this.listener != null) {
                    CheckInSuccessDialog.this.listener.sure(false);
                }
            }
        });
    }

    /**
     * 更新信息
     */
    public void updateInfo(String checkInTime, String storeId, String numbering) {
        // The new values are stored first and then pushed into the existing views; the views are
        // not inflated again.
        this.checkInTime = checkInTime;
        this.storeId = storeId;

        if (systemTimeView != null) {
            systemTimeView.setText(String.format(getContext().getString(R.string.sigin_time), checkInTime));
        }

        if (userNumberView != null) {
            userNumberView.setText(this.storeId + "-" + numbering);
        }
    }

    /**
     * isCheckIn tells the caller which of the two buttons was tapped.
     */
    public interface CheckInSuccessListener {
        void sure(boolean isCheckIn);
    }
}
