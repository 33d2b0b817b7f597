/*
 * Wraps an Android Dialog so that a subclass only supplies a layout id and a help method that
 * finds its views. Callers then show, dismiss or query the dialog through the wrapper. All setup
 * happens in the constructor, so a wrapper can be shown as soon as it is built, and getDialog
 * exposes the underlying Dialog for anything the wrapper does not cover.
 */
package com.valrabex.wrapper.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.base.adapter.ViewHelper;

/**
 * A dialog built from a layout: the constructor inflates getLayoutRes(), hands its views to
 * help(ViewHelper) and then lets setDialogParams(Dialog) place the window. The subclass's own
 * field initialisers run after this constructor, so its views are only set in help.
 */
public abstract class WrapperDialog {
    protected Context context;
    protected Dialog dialog;
    /** Called from a subclass's help, once the views it needs are found. */
    protected OnInitDialog onInitDialog;

    public WrapperDialog(Context context) {
        // Without a callback, onInitDialog stays null, so help has to check it before calling it.
        this(context, null);
    }

    public WrapperDialog(Context context, OnInitDialog onInitDialog) {
        this.context = context;
        this.onInitDialog = onInitDialog;
        dialog = new Dialog(context, R.style.dialogTheme);
        // The layout is inflated with no parent, so its root's own layout params are dropped and
        // the window size comes from setDialogParams instead.
        View contentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        dialog.setContentView(contentView);
        help(new ViewHelper(contentView));
        // This runs last so that the placement applies to a window that already holds the content;
        // a subclass overrides it to choose another gravity.
        setDialogParams(dialog);
    }

    public abstract int getLayoutRes();

    public abstract void help(ViewHelper helper);

    /**
     * Places the window; by default centred.
     */
    protected void setDialogParams(Dialog dialog) {
        // The dialog argument is the same object as the field, which the gravity overload uses.
        setDialogParams(android.view.Gravity.CENTER);
    }

    /**
     * Shows the dialog across the window's width at this gravity, as high as its content.
     */
    protected void setDialogParams(int gravity) {
        Window window = dialog.getWindow();
        // getWindow can return null, and then the size and gravity stay as the theme sets them.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface OnInitDialog {
        /**
         * initdialog receives the same helper that was passed to help, plus this wrapper.
         */
        void initdialog(ViewHelper helper, WrapperDialog dialog);
    }
}
