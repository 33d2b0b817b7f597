/*
 * Shows a dialog for changing the unit price and count of one order line held in a
 * GoodsListVo.DataBean. The constructor copies the count and any earlier modified price, then
 * initViews computes the base price from the product and its taste or package extras and fills the
 * fields. Three text watchers and the discount radio update the shared modifiedPrice and quantity,
 * and refreshPrices rewrites the other fields from them while its watchers are detached. Confirm
 * or cancel writes the result into the same goods object and passes it to the listener with the
 * position the dialog was opened for.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import me.yokeyword.fragmentation.SupportHelper;

/**
 * 改价弹窗
 */
public class FoodPriceModifyDialog extends Dialog {
    private final Context context;
    private View dialogView;

    private TextView foodNameText;
    private TextView modifySymbolText;
    private TextView foodPriceText;
    private TextView modifyPriceText;
    private TextView modifyPriceAmountText;
    private TextView foodCountText;
    private View editFoodCountView;
    private TextView foodCountDelButton;
    private EditText foodCountInput;
    private TextView foodCountAddButton;
    private TextView discountPercentTitle;
    private TextView discountDelPriceTitle;
    private EditText delPriceInput;
    private EditText percentInput;
    private RadioButton discountRadio;
    private RadioButton addPriceRadio;
    private TextView cancelModifyButton;
    private TextView confirmModifyButton;

    private GoodsListVo.DataBean goods;
    private double basePrice;//原价
    /**
     * Count used for every total shown; the step buttons and the count watcher keep it in step
     * with the count field.
     */
    private int quantity;
    private double modifiedPrice;//改后价格，-888888.0 表示未改价
    private int position;
    /**
     * One-shot flag set by the watcher whose field the user is typing in, so refreshPrices leaves
     * that field untouched; refreshPrices clears both flags at its end.
     */
    private boolean percentEdited;
    private boolean priceEdited;
    /**
     * Still true when initViews runs from the constructor, so the editable count view is shown
     * first; setCountEditable switches it afterwards.
     */
    private boolean countEditable = true;

    private OnPriceModifyListener modifyListener;

    public interface OnPriceModifyListener {
        /**
         * Receives the same goods instance the dialog was built with, already changed in place.
         */
        void onModified(Dialog dialog, int position, GoodsListVo.DataBean goods);
    }

    /**
     * Field initializers, including the three watchers, have run before this body, so initViews
     * can attach them.
     */
    public FoodPriceModifyDialog(Context context, int position, GoodsListVo.DataBean goods) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.goods = goods;
        this.position = position;
        this.quantity = this.goods.productQuantity;
        this.modifiedPrice = this.goods.updatePrice;
        initViews();
    }

    private void initViews() {
        dialogView = View.inflate(context, R.layout.dialog_food_price_modify, null);
        setContentView(dialogView);

        // Full width, height of the content, centred.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            onWindowAttributesChanged(layoutParams);
        }

        setCanceledOnTouchOutside(true);

        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            View v1 = getCurrentFocus();
            if (v1 != null) {
                SupportHelper.hideSoftInput(v1);
            }
            dismiss();
        });

        foodNameText = dialogView.findViewById(R.id.tv_food_name);
        modifySymbolText = dialogView.findViewById(R.id.tv_modify_symbol);
        foodPriceText = dialogView.findViewById(R.id.tv_food_price);
        delPriceInput = dialogView.findViewById(R.id.edit_food_modify_del_price);
        percentInput = dialogView.findViewById(R.id.edit_modify_percent);
        modifyPriceText = dialogView.findViewById(R.id.edit_modify_price);
        foodCountDelButton = dialogView.findViewById(R.id.tv_food_count_del);
        foodCountInput = dialogView.findViewById(R.id.edit_food_count);
        foodCountAddButton = dialogView.findViewById(R.id.tv_food_count_add);
        modifyPriceAmountText = dialogView.findViewById(R.id.tv_modify_price_amount);
        discountPercentTitle = dialogView.findViewById(R.id.tv_discount_percent_title);
        discountDelPriceTitle = dialogView.findViewById(R.id.tv_discount_del_price_title);
        cancelModifyButton = dialogView.findViewById(R.id.btn_cancel_modify);
        confirmModifyButton = dialogView.findViewById(R.id.btn_confirm_modify);
        discountRadio = dialogView.findViewById(R.id.cb_discount);
        addPriceRadio = dialogView.findViewById(R.id.cb_add_price);
        foodCountText = dialogView.findViewById(R.id.tv_food_count);
        editFoodCountView = dialogView.findViewById(R.id.view_edit_food_count);
        // At this point countEditable always holds its initial true, so this takes the first
        // branch.
        if (countEditable) {
            foodCountText.setVisibility(View.GONE);
            editFoodCountView.setVisibility(View.VISIBLE);
        } else {
            foodCountText.setVisibility(View.VISIBLE);
            editFoodCountView.setVisibility(View.GONE);
        }
        // Reapplies the amount already typed with the new sign: base 20 and input 5 give 15 when
        // checked and 25 when unchecked.
        discountRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            double delPrice = parseAmount(delPriceInput.getText().toString());//绝对值
            if (isChecked) {
                delPrice = -delPrice;
                modifySymbolText.setText("-");
                discountDelPriceTitle.setText(R.string.discount_amount);
                discountPercentTitle.setText(R.string.discount_percent);
            } else {
                modifySymbolText.setText("+");
                discountDelPriceTitle.setText(context.getString(R.string.add_price_amount));
                discountPercentTitle.setText(context.getString(R.string.add_price_percent));
            }

            modifiedPrice = basePrice + delPrice;
            // Marks the amount field as user-owned so refreshPrices keeps its text and only
            // recomputes the percentage and totals.
            priceEdited = true;
            refreshPrices();
        });

        cancelModifyButton.setOnClickListener(v -> {
            //恢复改价前数量及价格并回调
            goods.updatePrice = -888888.0;
            // The earlier count is restored only when a positive one was recorded; otherwise a
            // count changed by the step buttons stays on goods.
            if (goods.productQuantityOld > 0) {
                goods.productQuantity = goods.productQuantityOld;
            }
            if (modifyListener != null) {
                modifyListener.onModified(FoodPriceModifyDialog.this, position, goods);
            }

            View v1 = getCurrentFocus();
            if (v1 != null) {
                SupportHelper.hideSoftInput(v1);
            }
            dismiss();
        });

        confirmModifyButton.setOnClickListener(v -> {
            //解析改后单价并回调
            String priceStr = modifyPriceText.getText().toString();
            // Unit price is read back from the text refreshPrices wrote, so it is the formatted
            // value, not the raw double.
            goods.productQuantity = quantity;
            goods.updatePrice = Double.valueOf(priceStr);
            if (modifyListener != null) {
                modifyListener.onModified(FoodPriceModifyDialog.this, position, goods);
            }

            View v1 = getCurrentFocus();
            if (v1 != null) {
                SupportHelper.hideSoftInput(v1);
            }
            dismiss();
        });

        foodCountDelButton.setOnClickListener(v -> {
            // The count never goes below 1 through this button. It steps from the count shown, a
            // typed one too, and goods.productQuantity follows it.
            if (quantity > 1) {
                goods.productQuantity = quantity - 1;
                quantity--;
                foodCountInput.setText(String.valueOf(goods.productQuantity));
                // Total uses the modified unit price when one is set, else the base price, times
                // the new count.
                modifyPriceAmountText.setText(MoneyUtils.formatMoney(modifiedPrice != -888888.0 ? modifiedPrice * goods.productQuantity : basePrice * goods.productQuantity));
            }
        });
        foodCountAddButton.setOnClickListener(v -> {
            goods.productQuantity = quantity + 1;
            quantity++;
            foodCountInput.setText(String.valueOf(goods.productQuantity));
            modifyPriceAmountText.setText(MoneyUtils.formatMoney(modifiedPrice != -888888.0 ? modifiedPrice * goods.productQuantity : basePrice * goods.productQuantity));
        });

        foodNameText.setText(goods.productName);
        // Base price is the product price plus extras: taste prices when the product has tastes,
        // otherwise package extras; the two are not combined.
        basePrice = goods.productPrice;
        if (goods.tasteList != null && goods.tasteList.size() > 0) {
            for (FoodFormatListVo.FormatTypeItemBean taste : goods.tasteList) {
                basePrice += taste.price;
            }
        } else if (goods.productPackages != null && goods.productPackages.size() > 0) {
            for (PackageItemBean packageItem : goods.productPackages) {
                for (PackageDetailBean packageDetail : packageItem.packageDetails) {
                    // Example: product 30, one package detail with adjustPrice 2, quantity 2 and
                    // one taste at 1.5 gives 30 + 2 + 2 × 1.5 = 35.
                    basePrice += packageDetail.adjustPrice;
                    if (packageDetail.tasteList != null && packageDetail.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean taste : packageDetail.tasteList) {
                            basePrice += packageDetail.quantity * taste.price;
                        }
                    }
                }
            }
        }
        foodPriceText.setText(MoneyUtils.formatMoney(basePrice));
        // Reopening a line already priced above base prefills the difference and selects
        // add-price; a price at or below base leaves both untouched here.
        if (modifiedPrice != -888888.0) {
            double delPrice = goods.updatePrice - basePrice;
            if (delPrice > 0) {
                delPriceInput.setText(MoneyUtils.formatDecimal(delPrice));
                addPriceRadio.setChecked(true);
            }
        }
        // Runs with both edit flags false, so both inputs are filled from modifiedPrice before the
        // watchers are first attached inside it.
        refreshPrices();

        // Detaches the watchers when the dialog closes so they no longer react to text changes.
        setOnDismissListener(dialog -> {
            foodCountInput.removeTextChangedListener(countWatcher);
            delPriceInput.removeTextChangedListener(delPriceWatcher);
            percentInput.removeTextChangedListener(percentWatcher);
        });

        // Set before the count watcher is attached, so this initial text does not run it.
        foodCountInput.setText(String.valueOf(goods.productQuantity));
        foodCountInput.addTextChangedListener(countWatcher);
        foodCountText.setText(String.valueOf(goods.productQuantity));
    }

    /**
     * 折扣或加价金额输入监听
     */
    private TextWatcher delPriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field clears the modification; refreshPrices then blanks both inputs and
            // shows the base price.
            if (!TextUtils.isEmpty(s.toString())) {
                double delPrice = parseAmount(s.toString());
                if (discountRadio.isChecked()) {
                    delPrice = -delPrice;
                }
                modifiedPrice = basePrice + delPrice;
            } else {
                modifiedPrice = -888888.0;
            }
            priceEdited = true;
            refreshPrices();
        }
    };

    /**
     * 折扣率输入监听
     */
    private TextWatcher percentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With a zero base price every percentage gives zero, so typing is ignored and
            // modifiedPrice keeps its value.
            if (basePrice == 0) {
                return;
            }

            if (!TextUtils.isEmpty(s.toString())) {
                double percent = parseAmount(s.toString());
                // Rounded and formatted, then parsed back, so the stored price matches what is
                // shown: base 20 at 33 percent gives 6.6.
                modifiedPrice = Double.valueOf(MoneyUtils.formatDecimal(MoneyUtils.roundMoney(basePrice * percent / 100.0)));
            } else {
                modifiedPrice = -888888.0;
            }
            percentEdited = true;
            refreshPrices();
        }
    };

    /**
     * Tracks typed counts; it updates only quantity and the total, and goods.productQuantity is
     * written on confirm or by the step buttons.
     */
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null editable gives 1, and 1 is also passed to parseInt as the fallback for text
            // it cannot read.
            int count = s != null ? StringParseUtils.parseInt(s.toString(), 1) : 1;
            quantity = count;
            modifyPriceAmountText.setText(MoneyUtils.formatMoney(modifiedPrice != -888888.0 ? modifiedPrice * quantity : basePrice * quantity));
        }
    };

    /**
     * Derives the amount, percentage and totals from modifiedPrice and basePrice, skipping
     * whichever input the user just edited.
     */
    private void refreshPrices() {
        // Detached so the setText calls below do not re-enter the watchers and recompute
        // modifiedPrice from their own output.
        delPriceInput.removeTextChangedListener(delPriceWatcher);
        percentInput.removeTextChangedListener(percentWatcher);

        delPriceInput.setTextColor(discountRadio.isChecked() ? getContext().getResources().getColor(R.color.red) : Color.BLACK);
        if (modifiedPrice != -888888.0) {
            double delPrice = modifiedPrice - basePrice;
            // A zero difference leaves the amount field as typed; the absolute value is written
            // because the sign is carried by the radio and symbol.
            if (!priceEdited && delPrice != 0) {
                delPriceInput.setText(MoneyUtils.formatDecimal(Math.abs(delPrice)));
            }

            if (!percentEdited) {
                if (basePrice == 0) {
                    percentInput.setText("");
                } else {
                    // Percentage of base: base 20 and modified 15 give -5 / 20 × 100 + 100 = 75.
                    percentInput.setText(MoneyUtils.formatDecimal(delPrice / basePrice * 100 + 100));
                }
            }

            modifyPriceText.setText(MoneyUtils.formatMoney(modifiedPrice));
            modifyPriceAmountText.setText(MoneyUtils.formatMoney(modifiedPrice * quantity));
        } else {
            // The not-modified marker resets both inputs and shows base price and base total.
            delPriceInput.setText("");
            percentInput.setText("");
            modifyPriceText.setText(MoneyUtils.formatMoney(basePrice));
            modifyPriceAmountText.setText(MoneyUtils.formatMoney(basePrice * quantity));
        }

        delPriceInput.addTextChangedListener(delPriceWatcher);
        percentInput.addTextChangedListener(percentWatcher);
        // Moves the cursor to the end of each rewritten field so further typing appends.
        delPriceInput.setSelection(delPriceInput.getText().length());
        percentInput.setSelection(percentInput.getText().length());

        // Cleared here so the next refresh again rewrites both fields unless a watcher marks one.
        percentEdited = false;
        priceEdited = false;
    }

    /**
     * Text that is not a number, such as a lone "." typed on the way to "0.5", counts as 0.
     */
    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setOnModifyListener(OnPriceModifyListener listener) {
        this.modifyListener = listener;
    }

    /**
     * Needs the views found by initViews, which the constructor has already run, so it can be
     * called any time after construction.
     */
    public void setCountEditable(boolean countEditable) {
        this.countEditable = countEditable;
        if (countEditable) {
            foodCountText.setVisibility(View.GONE);
            editFoodCountView.setVisibility(View.VISIBLE);
        } else {
            foodCountText.setVisibility(View.VISIBLE);
            editFoodCountView.setVisibility(View.GONE);
        }
    }
}
