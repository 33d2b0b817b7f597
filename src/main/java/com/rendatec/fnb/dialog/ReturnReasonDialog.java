/*
 * Asks for a return reason in a centred dialog and reports either a confirmed reason or a cancel
 * to an OnReasonListener. Confirm refuses a blank reason with a toast and keeps the dialog open.
 * Both buttons hide the soft keyboard and dismiss after a short delay.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrabex.wrapper.base.adapter.ViewHelper;
import com.valrabex.wrapper.base.view.WrapperDialog;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import me.winds.widget.usage.ToastView;
import me.yokeyword.fragmentation.SupportHelper;

public class ReturnReasonDialog extends WrapperDialog {
    private TextView titleView;
    private TextView messageView;
    private EditText reasonInput;
    private View emptyCenterView;
    private Button cancelButton;
    private OnReasonListener listener;

    public ReturnReasonDialog(Context context) {
        super(context);
    }

    public void setOnReasonListener(OnReasonListener listener) {
        this.listener = listener;
    }

    /**
     * titleView is assigned in help, so call this only after help has run; a null title hides the
     * view.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as setTitleText; help hides the message view at its end, so a message set before
     * that ends up hidden.
     */
    public void setMessageText(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(msg != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_return_order;
    }

    @Override
    public void help(ViewHelper v) {
        titleView = v.getView(me.winds.widget.R.id.tv_title);
        messageView = v.getView(R.id.tv_message);
        reasonInput = v.getView(R.id.edit_reason);
        emptyCenterView = v.getView(R.id.view_center_empty);
        // The optional onInitDialog hook runs after the text views are bound but before the
        // buttons are wired.
        if (onInitDialog != null) {
            onInitDialog.initdialog(v, this);
        }
        cancelButton = v.getView(R.id.btn_cancle);
        // Cancel reports false with a null reason.
        v.setOnClickListener(R.id.btn_cancle, v1 -> {
            if (listener != null) {
                listener.onReason(false, null);
            }
            SupportHelper.hideSoftInput(reasonInput);
            // Dismiss is posted 300 ms after the keyboard hide request instead of running at once.
            new Handler().postDelayed(() -> dismiss(), 300L);
        });
        v.setOnClickListener(R.id.btn_confirm, view -> {
            // A reason that StringParseUtils treats as blank shows a toast and returns, so the
            // dialog stays open and the listener is not called.
            if (StringParseUtils.isBlank(reasonInput.getText().toString())) {
                ToastView.showToast(SolsaTiaApplication.getContext(), SolsaTiaApplication.getContext().getResources().getString(R.string.please_enter_cancel_invoice_reason));
                return;
            }
            if (listener != null) {
                listener.onReason(true, reasonInput.getText().toString());
            }
            SupportHelper.hideSoftInput(reasonInput);
            new Handler().postDelayed(() -> dismiss(), 300L);
        });
        messageView.setVisibility(View.GONE);
    }

    @Override
    protected void setDialogParams(Dialog mDialog) {
        setDialogParams(Gravity.CENTER);
        // Touching outside closes the dialog, and in that case the listener gets no onReason call.
        mDialog.setCanceledOnTouchOutside(true);
    }

    public interface OnReasonListener {
        /**
         * @param furn     真则确认，否则取消
         * @param content  若是确认，则返回确认的内容，否者为空
         */
        void onReason(boolean furn, String content);
    }
}
