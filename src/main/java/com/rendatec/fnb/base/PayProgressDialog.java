package com.rendatec.fnb.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.umeshop.umeserver.R;

/**
 * The dialog a screen shows while the pay terminal handles a payment or a refund: it stays up
 * until the terminal answers (or the request fails); neither back nor a touch outside closes it.
 */
public class PayProgressDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.pay_terminal_waiting));
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }
}
