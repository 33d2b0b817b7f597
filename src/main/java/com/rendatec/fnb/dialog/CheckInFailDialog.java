/*
 * Shows a centered, full-width notice that a check-in failed. It displays the user as
 * "storeId-numbering" and a "last check-in time" label with the time on the next line. Its only
 * action is the close icon. updateInfo rewrites both texts so one instance can be reused for a new
 * failure.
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
 * 签到失败
 */
public class CheckInFailDialog extends Dialog {
    /**
     * These hold the values given at construction; the text views, not these fields, are what the
     * user sees.
     */
    private String checkInTime;
    private String storeId;
    private String numbering;

    private TextView checkInInfoView;
    private TextView userNumberView;

    public CheckInFailDialog(Context context, String checkInTime, String storeId, String numbering) {
        super(context, R.style.BottomDialog);
        this.checkInTime = checkInTime;
        this.storeId = storeId;
        this.numbering = numbering;
        // Runs in the constructor, so the text views exist before updateInfo can be called.
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        final View layout = View.inflate(getContext(), R.layout.dialog_check_in_fail, null);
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
        // For storeId "S01" and numbering "7" this shows "S01-7"; a null argument is printed as
        // the text "null" by Java string concatenation.
        userNumberView.setText(storeId + "-" + numbering);
        checkInInfoView = (TextView) layout.findViewById(R.id.tv_check_info);
        // The label and the time are joined with a newline, so they appear on two lines.
        checkInInfoView.setText(getContext().getString(R.string.last_check_in_time) + "\n" + checkInTime);
    }

    /**
     * 更新信息
     */
    public void updateInfo(String checkInTime, String storeId, String numbering) {
        // Each view update is guarded by a null check, so a partly built dialog does not throw
        // here.
        this.storeId = storeId;
        if (userNumberView != null) {
            userNumberView.setText(this.storeId + "-" + numbering);
        }

        this.checkInTime = checkInTime;
        if (checkInInfoView != null) {
            checkInInfoView.setText(getContext().getString(R.string.last_check_in_time) + "\n" + checkInTime);
        }
    }
}
