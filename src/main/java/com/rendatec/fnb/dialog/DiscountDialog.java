/*
 * Lets the user adjust a base amount either by a signed amount or by a percentage, keeping the two
 * fields in step and showing the resulting total. Both text watchers and the discount radio update
 * the amount field and a "changed" flag, then call refresh. refresh detaches the watchers,
 * rewrites the other field, the total and discountType, reattaches the watchers and clears both
 * flags, so each edit is handled once. On confirm the name is checked when saving is requested,
 * then the name, amount, percentage, type and save flag go to the listener.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import me.winds.widget.usage.ToastView;
import me.yokeyword.fragmentation.SupportHelper;

public class DiscountDialog extends Dialog {
    private TextView symbolView;
    private EditText nameEdit;
    private EditText delPriceEdit;
    private EditText percentEdit;
    private TextView confirmButton;
    private TextView priceAmountView;
    private CheckBox saveCheck;
    private RadioButton discountRadio;
    private RadioButton addPriceRadio;
    /**
     * Set to 1 when the percentage was edited last and 2 when the amount was; it starts at 1.
     */
    private int discountType = 1;
    /**
     * Both flags are set just before refresh, which reads them and then resets them to false.
     */
    private boolean percentChanged ;
    private boolean amountChanged ;
    private View contentView;
    private double baseAmount;
    private final Context context;
    private double amount;//调整的金额，负数表示减去的金额
    private OnDiscountConfirmListener listener;
    /**
     * The views are built in the constructor, so setListener can be called any time before
     * confirm.
     */
    public DiscountDialog(Context context, double baseAmount) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.baseAmount = baseAmount;
        initView();
    }

    private void initView() {
        contentView = View.inflate(context, R.layout.dialog_add_discount, null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            onWindowAttributesChanged(p);
        }
        setCanceledOnTouchOutside(true);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first, so it does not stay open after the dialog closes.
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    SupportHelper.hideSoftInput(focusView);
                }
                dismiss();
            }
        });
        symbolView = (TextView) contentView.findViewById(R.id.tv_modify_symbol);
        nameEdit = (EditText)contentView.findViewById(R.id.edit_discount_name);
        TextView originView = (TextView) contentView.findViewById(R.id.tv_food_price);
        delPriceEdit = (EditText)contentView.findViewById(R.id.edit_modify_del_price);
        percentEdit = (EditText)contentView.findViewById(R.id.edit_modify_percent);
        priceAmountView = (TextView) contentView.findViewById(R.id.tv_modify_price_amount);
        saveCheck = (CheckBox) contentView.findViewById(R.id.cb_save);
        confirmButton = (TextView) contentView.findViewById(R.id.btn_confirm);
        discountRadio = (RadioButton) contentView.findViewById(R.id.cb_discount);
        addPriceRadio = (RadioButton) contentView.findViewById(R.id.cb_add_price);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String discountName = nameEdit.getText().toString();
                // When saving, the name must be non-blank and at most 6 characters; for example, a
                // 7-character name shows the toast, and the dialog stays open.
                if (saveCheck.isChecked() && (StringParseUtils.isBlank(discountName) || discountName.length() > 6)) {
                    ToastView.showToast(getContext(), getContext().getString(R.string.pealse_enter_discount_name));
                    return;
                }
                if (listener != null) {
                    // The percentage is read back from its field at confirm, while the amount
                    // comes from the field kept by the watchers.
                    listener.onConfirm(nameEdit.getText().toString(), amount, StringParseUtils.parseDouble(percentEdit.getText().toString()),discountType, saveCheck.isChecked());
                }
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    SupportHelper.hideSoftInput(focusView);
                }
                dismiss();
            }
        });
        discountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This fires both when discountRadio becomes checked and when it becomes
                // unchecked. Checked forces the typed amount negative, e.g. "5" gives -5;
                // unchecked uses the typed value with its sign and shows "+".
                double del = StringParseUtils.parseDouble(delPriceEdit.getText().toString());
                if (isChecked) {
                    del = -Math.abs(del);
                    symbolView.setText("-");
                } else {
                    symbolView.setText("+");
                }
                amountChanged = true;
                amount = del;
                refresh();
            }
        });
        originView.setText(MoneyUtils.formatPrice(baseAmount));
        refresh();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                percentEdit.removeTextChangedListener(percentWatcher);
                delPriceEdit.removeTextChangedListener(amountWatcher);
            }
        });
    }

    private void refresh() {
        // detach the watchers so the texts set below do not trigger them again
        delPriceEdit.removeTextChangedListener(amountWatcher);
        percentEdit.removeTextChangedListener(percentWatcher);
        // A zero amount resets the percentage to 100 and empties the amount unless it was typed.
        if (amount != 0) {
            // The amount is rounded with MoneyUtils.round before anything is shown.
            amount = MoneyUtils.round(amount);
            if (percentChanged) {
                // A percentage edit writes back the size of the amount only, because the sign is
                // shown separately; e.g. base 80 at 75 percent gives amount -20, and the field
                // shows 20.
                delPriceEdit.setText(MoneyUtils.formatNumber(Math.abs(amount)));
                discountType = 1;
            }
            if (amountChanged) {
                discountType = 2;
                if (baseAmount == 0) {
                    percentEdit.setText("");
                } else if (100 + amount / baseAmount * 100 < 0){
                    percentEdit.setText("0");
                    amount = -baseAmount;
                } else {
                    // For example, base 80 and amount -20 give 100 + (-20/80*100) = 75.
                    percentEdit.setText(MoneyUtils.formatPercent(100 +
                            amount / baseAmount * 100));
                }
            }
            priceAmountView.setText(MoneyUtils.formatPrice(baseAmount + amount));
            // A negative adjustment is shown in red, and zero or positive in black.
            delPriceEdit.setTextColor(amount >= 0?Color.BLACK:getContext().getResources().getColor(R.color.red));
        } else {
            if (!amountChanged) {
                // A zero the user typed stays in the field rather than being erased while typing.
                delPriceEdit.setText("");
            }
            percentEdit.setText("100");
            priceAmountView.setText(MoneyUtils.formatPrice(baseAmount));
        }
        delPriceEdit.addTextChangedListener(amountWatcher);
        percentEdit.addTextChangedListener(percentWatcher);
        // Moves both cursors to the end, because setText above resets them.
        delPriceEdit.setSelection(delPriceEdit.getText().length());
        percentEdit.setSelection(percentEdit.getText().length());
        amountChanged = false;
        percentChanged = false;
    }



    public void setListener(OnDiscountConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Turns a typed amount into the signed adjustment and calls refresh.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s!= null) {
                String content = s.toString();
                // A trailing "-" is moved to the front, e.g. "12-" becomes "-12". Because this
                // watcher is attached, setText runs it again with the new text. A lone "-" is left
                // as it is, and the amount is not changed.
                if (!StringParseUtils.isBlank(content) && content.endsWith("-")) {
                    content = content.replace("-", "");
                    String newContent = '-' + content;
                    if (!"-".equals(newContent)) {
                        delPriceEdit.setText(newContent);
                        return;
                    }
                    return;
                }
                amount = StringParseUtils.parseDouble(content);
                // Discount mode negates the parsed value, so a typed 12 becomes -12.
                if (discountRadio.isChecked()) {
                    amount = -amount;
                }
                amountChanged = true;
                refresh();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    private TextWatcher percentWatcher= new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                String content = s.toString();
                // Cuts the text to two decimals, e.g. "87.456" becomes "87.45". The setText runs
                // this watcher again with the shorter text.
                if (content.contains(".")) {
                    int dotIndex = content.indexOf(".");
                    String digital = content.substring(dotIndex + 1, content.length());
                    if (digital.length() > 2) {
                        String newContent = content.substring(0, dotIndex + 3);
                        percentEdit.setText(newContent);
                        return;
                    }
                }
                // percent is the change from 100. Discount mode rejects anything above 100 by
                // resetting the field, e.g. "120" gives 20, and the field becomes "100".
                double percent = StringParseUtils.parseDouble(content) - 100;
                if (discountRadio.isChecked() && percent > 0) {
                    percentEdit.setText("100");
                    return;
                }
                // For example, base 80 and "75" give percent -25 and delPrice -20.
                double delPrice = baseAmount * percent / 100;
                percentChanged = true;
                // If the computed amount equals the current one, refresh is skipped, and
                // percentChanged stays set until the next refresh.
                if (delPrice - amount != 0) {
                    amount = delPrice;
                    refresh();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    public interface OnDiscountConfirmListener {
        /**
         * delPrice is the signed adjustment, percent is parsed from the percentage field, and type
         * is 1 or 2 as in discountType.
         */
        void onConfirm(String name, double delPrice, double percent, int type, boolean save);

    }
}
