/*
 * Builds a centered, full-width dialog where the user types a store id and a password under the
 * current system time, then taps check-in or check-out. Both buttons send the two raw input
 * strings to the listener, with true for check-in and false for check-out. Neither button closes
 * the dialog; only the close icon does. reset() refreshes the time and empties both fields so the
 * same instance can be shown again.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatec.fnb.util.DeviceUtils;
import com.umeshop.umeserver.R;

/**
 * 签到、签退窗口
 */
public class CheckInDialog extends Dialog {
    private TextView systemTimeView;
    private EditText storeIdInput;
    private EditText passwordInput;
    private CheckInListener listener;

    /**
     * The views are built here in the constructor, so reset() can be called before the dialog is
     * ever shown. A null listener is allowed; the buttons then do nothing.
     */
    public CheckInDialog(Context context, CheckInListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        final View layout = View.inflate(getContext(), R.layout.dialog_check_in, null);
        setContentView(layout);
        // The window attributes are changed only after setContentView. They are then pushed back
        // through onWindowAttributesChanged, so the dialog fills the screen width and is centered
        // vertically.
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

        storeIdInput = (EditText) layout.findViewById(R.id.et_store_id);
        passwordInput = (EditText) layout.findViewById(R.id.et_password);
        systemTimeView = (TextView) layout.findViewById(R.id.tc_system_time);
        // The time is read once, when the dialog is built; it does not tick while the dialog is
        // open, and only reset() updates it.
        systemTimeView.setText(String.format(getContext().getString(R.string.system_time), DeviceUtils.getSystemTime()));

        layout.findViewById(R.id.tv_check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInDialog.this.listener != null) {
                    // The strings are passed exactly as typed, possibly empty and not trimmed; any
                    // checking is left to the listener.
                    CheckInDialog.this.listener.sure(storeIdInput.getText().toString(), passwordInput.getText().toString(), true);
                }
            }
        });

        layout.findViewById(R.id.tv_check_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInDialog.this.listener != null) {
                    CheckInDialog.this.listener.sure(storeIdInput.getText().toString(), passwordInput.getText().toString(), false);
                }
            }
        });
    }

    /**
     * 重置内容
     */
    public void reset() {
        // The null checks let reset() run even if initViews stopped part way.
        if (systemTimeView != null) {
            systemTimeView.setText(String.format(getContext().getString(R.string.system_time), DeviceUtils.getSystemTime()));
        }

        if (passwordInput != null) {
            passwordInput.setText("");
        }

        if (storeIdInput != null) {
            storeIdInput.setText("");
        }
    }

    /**
     * storeId and password are the raw field contents; isCheckIn tells which of the two buttons
     * was tapped.
     */
    public interface CheckInListener {
        void sure(String storeId, String password, boolean isCheckIn);
    }

}
