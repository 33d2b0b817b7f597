/*
 * A text-entry dialog with cancel and confirm buttons, using a password layout or a plain one
 * chosen by the constructor flag. Construction shows it at once. show() runs before setContentView
 * and before the field lookups, so the setters below, which skip work while their view is null,
 * only take effect once the constructor has returned. Results go to a ConfirmListener. Cancel, and
 * confirm without a listener, close the dialog themselves 300 ms after hiding the keyboard.
 */
package com.rendatec.fnb.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class InputDialog extends android.support.v7.app.AlertDialog {
    private EditText inputEdit, hiddenEdit;
    private ConfirmListener listener;
    private View contentView;
    private boolean passwordMode;
    private Button cancelButton, confirmButton;
    private TextView titleView;

    public InputDialog(Context context, boolean isPasswordMode) {
        super(context, R.style.BottomDialog);
        this.passwordMode = isPasswordMode;

        initViews();
    }

    private void initViews() {
        contentView = passwordMode ? View.inflate(getContext(), R.layout.dialog_enter_password, null) : View.inflate(getContext(), R.layout.dialog_enter_dialog, null);

        // This disabled EditText is handed to setView(...) and never shown. resetFocus clears its focus,
        // and setInputGravity and setInputType keep it matching the visible field.
        hiddenEdit = new EditText(getContext());
        hiddenEdit.setEnabled(false);
        setView(hiddenEdit);


        // This runs the overridden show() while inputEdit is still null, so its enable step is
        // skipped on this first showing.
        show();

        // Replaces the alert's content with the chosen layout, and every later lookup searches
        // contentView.
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            onWindowAttributesChanged(layoutParams);
        }

        titleView = (TextView) contentView.findViewById(me.winds.widget.R.id.tv_title);
        inputEdit = (EditText) contentView.findViewById(R.id.edit_message);


        cancelButton = (Button) contentView.findViewById(R.id.btn_cancle);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener hears (false, null) before the focus reset and the delayed dismiss,
                // while the dialog is still showing.
                if (listener != null) listener.onConfirm(false, null);

                resetFocus();
                hideSoftKeyboard();

                // The dismiss is posted 300 ms after the keyboard hide rather than run at once. A
                // no-argument Handler binds to the click's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }
        });

        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a listener, confirm passes the raw text, possibly empty, and leaves the
                // dialog open for the listener to close, e.g. with hideKeyboardAndDismiss. Without
                // one, confirm closes like cancel but reports nothing.
                if (listener != null) {
                    String result = inputEdit.getText().toString();
                    listener.onConfirm(true, result);
                } else {
                    resetFocus();
                    hideSoftKeyboard();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 300);
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetFocus();
            }
        });

        // toggleSoftInput flips the keyboard's current state, so whether it ends up shown depends
        // on that state.
        InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            imManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }
    }

    private void hideSoftKeyboard() {
        if (inputEdit != null) {
            me.yokeyword.fragmentation.SupportHelper.hideSoftInput(inputEdit);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // A null title hides the title view. This String overload is separate from the
            // CharSequence setTitle inherited from the dialog classes.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }
    }

    public void hideKeyboardAndDismiss() {
        // Unlike the button paths, this does no focus reset: it only hides the keyboard and
        // dismisses 300 ms later.
        hideSoftKeyboard();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
    }

    public void setHintRes(@StringRes int resId) {
        if (inputEdit != null) {
            inputEdit.setHint(resId);
            // Setting a hint, or non-blank text in setInputText, also enables the field.
            inputEdit.setEnabled(true);
        }
    }

    public void setHint(String hintString) {
        if (inputEdit != null) {
            inputEdit.setHint(hintString);
            inputEdit.setEnabled(true);
        }
    }

    public void resetFocus() {
        if (inputEdit != null) {
            InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imManager != null) {
                // This acts only when the input service is available. Focus is taken off the
                // hidden field, then given to and removed from the visible one.
                hiddenEdit.clearFocus();
                inputEdit.requestFocus();
                inputEdit.clearFocus();
            }
        }
    }

    public void setInputGravity(int gravity) {
        if (inputEdit != null) {
            inputEdit.setGravity(gravity);
            hiddenEdit.setGravity(gravity);
        }
    }

    public void setInputText(String text) {
        // Text that StringParseUtils.isBlank reports as blank is ignored, and the current text
        // stays.
        if (inputEdit != null && !StringParseUtils.isBlank(text)) {
            inputEdit.setText(text);
            inputEdit.setEnabled(true);
        }
    }

    public void setInputType(int inputType) {
        if (inputEdit != null) {
            inputEdit.setInputType(inputType);
            hiddenEdit.setInputType(inputType);
        }
    }

    public void setCancelBackground(@DrawableRes int resId) {
        if (cancelButton != null) cancelButton.setBackgroundResource(resId);
    }

    public void setConfirmBackground(@DrawableRes int resId) {
        if (confirmButton != null) confirmButton.setBackgroundResource(resId);
    }

    public void setCancelTextColor(int color) {
        if (cancelButton != null) cancelButton.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        if (confirmButton != null) confirmButton.setTextColor(color);
    }

    @Override
    public void show() {
        // Re-enables the field on every show made after construction.
        if (inputEdit != null) inputEdit.setEnabled(true);
        super.show();
    }

    public interface ConfirmListener {
        void onConfirm(boolean success, String result);
    }
}
