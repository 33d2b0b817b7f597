/*
 * Wraps one ProgressDialog, made on the first show with that context and reused after that; show
 * and dismiss each do nothing when the dialog is already in the wanted state.
 */
package com.rendatec.fnb.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.umeshop.umeserver.R;

/**
 * The "loading" dialog that a screen shows while its request is out.
 */
final class LoadingDialog {
    private ProgressDialog dialog;

    void show(Context context) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.loading));
            // Not cancelable, so the user cannot close it while a request is out.
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
