/*
 * Edits a stock count: it shows the current amount, offers add, subtract or replace, and previews
 * the resulting amount as the user types. The mode and newAmount fields are shared by the radio
 * listeners, the text watcher and the confirm handler; updateResult recomputes newAmount from the
 * mode, the starting stock and the typed text. Confirm sends newAmount to the listener if it is at
 * most 99999999, then hides the keyboard and closes after a short delay. A larger value shows a
 * toast and keeps the dialog open. The watcher is removed on dismiss.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import me.winds.widget.usage.ToastView;

/**
 * 库存修改窗口
 */
public class StockModifyDialog extends Dialog {
    private final Context context;

    /**
     * The starting stock; it never changes, so each mode always works from the original value.
     */
    private int stockAmount;

    private TextView stockBeforeView;
    private RadioButton addRadio;
    private RadioButton deleteRadio;
    private RadioButton replaceRadio;
    private TextView symbolView;
    private EditText amountInput;
    private TextView afterView;
    private TextView cancelView;
    private TextView confirmView;
    private StockSureListener sureListener;
    /**
     * The previewed result; confirm sends exactly this value and does not read the input again.
     */
    private int newAmount = 0;
    /*1 add 2 delete 3 replace*/
    private int mode = 1;

    /**
     * @param stockAmount 初始库存
     */
    public StockModifyDialog(Context context, int stockAmount) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.stockAmount = stockAmount;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View layout = View.inflate(context, R.layout.dialog_add_foods_stock, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            onWindowAttributesChanged(lp);
        }
        // Unlike the other dialogs in this package, a touch outside this one closes it, and that
        // path sends no result.
        setCanceledOnTouchOutside(true);

        stockBeforeView = (TextView) layout.findViewById(R.id.tv_stock_amount_before_modify);
        addRadio = (RadioButton) layout.findViewById(R.id.cb_add_amount);
        deleteRadio = (RadioButton) layout.findViewById(R.id.cb_del_amount);
        replaceRadio = (RadioButton) layout.findViewById(R.id.cb_replace_amount);
        symbolView = (TextView) layout.findViewById(R.id.tv_modify_symbol);
        amountInput = (EditText) layout.findViewById(R.id.edit_modify_amount);
        afterView = (TextView) layout.findViewById(R.id.tv_stock_amount_after_modify);
        cancelView = (TextView) layout.findViewById(R.id.btn_cancel_modify);
        confirmView = (TextView) layout.findViewById(R.id.btn_confirm_modify);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is capped at 8 digits, but the add mode can still go past the limit. Stock
                // 5 plus 99999999 gives 100000004, which shows the toast instead of confirming;
                // replace mode peaks at exactly 99999999 and is accepted.
                if (newAmount <= 99999999) {
                    if (sureListener != null) {
                        // The listener is called before the dialog closes; if no listener is set,
                        // confirm still closes the dialog.
                        sureListener.sure(newAmount);
                    }

                    me.yokeyword.fragmentation.SupportHelper.hideSoftInput(amountInput);
                    // The dialog closes 500 ms after the keyboard is told to hide; the Handler
                    // posts to the looper of the click thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 500);
                }else {
                    ToastView.showToast(SolsaTiaApplication.getContext(), context.getString(R.string.stock_limit));
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        addRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each radio reacts only when it becomes checked, so the uncheck event from the
                // previously chosen radio does not overwrite mode.
                if (isChecked) {
                    mode = 1;
                    symbolView.setText("+");
                    updateResult();
                }
            }
        });

        deleteRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mode = 2;
                    symbolView.setText("-");
                    updateResult();
                }
            }
        });

        replaceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mode = 3;
                    // Replace mode shows no sign, because the typed number becomes the new stock
                    // as it is.
                    symbolView.setText("");
                    updateResult();
                }
            }
        });

        // Shown once; the starting amount does not change while the dialog is open.
        stockBeforeView.setText(String.valueOf(stockAmount));

        // This first call also attaches amountWatcher, since updateResult is the only place that
        // adds it.
        updateResult();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaching the watcher on dismiss means late text events cannot recompute or
                // touch views after the dialog is gone.
                if (amountInput != null)
                    amountInput.removeTextChangedListener(amountWatcher);
            }
        });
    }

    /**
     * 更新结果
     */
    private void updateResult() {
        // Removing and then adding the watcher on every call keeps exactly one registration.
        // Without the removal, each call would register it again, and every keystroke would run
        // updateResult several times.
        amountInput.removeTextChangedListener(amountWatcher);
        switch (mode) {
            case 1:
                newAmount = stockAmount + StringParseUtils.parseIntSafe(amountInput.getText().toString());
                break;
            case 2:
                newAmount = stockAmount - StringParseUtils.parseIntSafe(amountInput.getText().toString());
                // Subtracting clamps at zero; stock 10 minus 15 previews 0, not -5.
                if (newAmount < 0) {
                    newAmount = 0;
                }
                break;
            case 3:
                newAmount = StringParseUtils.parseIntSafe(amountInput.getText().toString());
                break;
        }
        afterView.setText(String.valueOf(newAmount));
        // The cursor is moved to the end, which also undoes the cursor reset that setText causes
        // when the watcher truncates input.
        amountInput.setSelection(amountInput.getText().length());
        amountInput.addTextChangedListener(amountWatcher);
    }

    /**
     * 设置修改结果的监听
     */
    public void setSureListener(StockSureListener sureListener) {
        this.sureListener = sureListener;
    }

    public interface StockSureListener {
        void sure(int amount);
    }

    /**
     * As a field initializer this runs before the constructor body, so the watcher exists when
     * initViews first calls updateResult.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // Text longer than 8 characters is cut to its first 8; "123456789" becomes "12345678".
            // setText fires this watcher again, and that second pass takes the else branch and
            // recomputes.
            if (!StringParseUtils.isBlank(temp) && temp.length() > 8) {
                temp = temp.substring(0, 8);
                amountInput.setText(temp);
            } else
                updateResult();
        }
    };
}
