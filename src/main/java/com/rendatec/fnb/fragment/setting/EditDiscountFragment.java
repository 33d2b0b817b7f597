/*
 * Edits one discount's name and value and then creates or updates it on the server. The value is
 * shown two ways: as a signed amount, and as a percentage measured from a base of 100. Two text
 * watchers keep the amount and percentage fields in step. Each watcher stores the new value in
 * discountAmount, flags which side changed, and calls refreshViews, which rewrites the other field
 * while the watchers are detached. The discount/add-price radio buttons give the sign, and the
 * price/percent radio buttons give the mode. Saving copies the fields into a DataBean and sends it
 * through saveDiscount, and showContentView closes the screen when the save reply arrives.
 */
package com.rendatec.fnb.fragment.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

import me.winds.widget.usage.ToastView;

public class EditDiscountFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.edit_discount_name)
    EditText editDiscountName;
    @BindView(R.id.cb_discount_price)
    RadioButton cbDiscountPrice;
    @BindView(R.id.cb_discount_percent)
    RadioButton cbDiscountPercent;

    @BindView(R.id.view_modify_price)
    LinearLayout viewModifyPrice;
    @BindView(R.id.cb_discount)
    RadioButton cbDiscount;

    @BindView(R.id.cb_add_price)
    RadioButton cbAddPrice;

    @BindView(R.id.edit_modify_del_price)
    EditText editModifyDelPrice;

    @BindView(R.id.tv_modify_symbol)
    TextView tvModifySymbol;

    @BindView(R.id.view_modify_percent)
    LinearLayout viewModifyPercent;
    @BindView(R.id.edit_modify_percent)
    EditText editModifyPercent;

    /**
     * Bean passed in for editing, or null when creating. Save fills this same bean (or a new one),
     * so an existing discountId makes the request an update.
     */
    private DiscountVo.DataBean oldDiscount;
    /**
     * Percentages are measured from this base. With 100, the percent field equals 100 plus the
     * signed amount, so an amount of -20 shows as 80.
     */
    private int basePrice = 100;//100%折扣
    /**
     * Set by percentWatcher to tell refreshViews to rewrite the amount field. Cleared at the end
     * of every refresh.
     */
    private boolean percentChanged;
    /**
     * Set by the amount side (the watcher or the sign toggle) to tell refreshViews to rewrite the
     * percent field. Cleared at the end of every refresh.
     */
    private boolean amountChanged;
    /**
     * Signed value shared by both watchers and refreshViews: negative for a discount, positive for
     * an added price.
     */
    private double discountAmount;
    /**
     * Follows cbDiscountPrice through its listener, and is overwritten from the loaded bean in
     * initView.
     */
    private int discountType = 2;//1:百分比折扣，2:折扣价


    /**
     * Without key_old_data, oldDiscount stays null and saving posts a new record.
     */
    public static EditDiscountFragment newInstance(String title) {
        EditDiscountFragment editDiscountFragment = new EditDiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        editDiscountFragment.setArguments(bundle);
        return editDiscountFragment;
    }

    /**
     * The bean travels as a Serializable argument and is read back in initView.
     */
    public static EditDiscountFragment newInstance(String title, DiscountVo.DataBean item) {
        EditDiscountFragment editDiscountFragment = new EditDiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putSerializable("key_old_data", item);
        editDiscountFragment.setArguments(bundle);
        return editDiscountFragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_discount;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The bean is read only when the argument is present and non-null, so the creation factory
        // leaves oldDiscount null.
        if (getArguments().containsKey("key_old_data")) {
            if (getArguments().get("key_old_data") != null)
                oldDiscount = (DiscountVo.DataBean) getArguments().getSerializable("key_old_data");
        }

        // Toggling discount/add-price re-reads the typed amount and applies the sign: checked
        // means a reduction, so 15 becomes -15 and the symbol shows "-". amountChanged then makes
        // refreshViews set the percent field to 85.
        cbDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Parsed as a double, so any decimal part of the typed amount is kept.
                double iDelPrice = StringParseUtils.parseDouble(editModifyDelPrice.getText().toString());
                if (isChecked) {
                    iDelPrice = -iDelPrice;
                    tvModifySymbol.setText("-");
                } else {
                    tvModifySymbol.setText("+");
                }
                amountChanged = true;
                discountAmount = iDelPrice;
                refreshViews();
            }
        });


        // Checked shows the amount row and sets type 2. Unchecked shows the percent row and sets
        // type 1.
        cbDiscountPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModifyPrice.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                viewModifyPercent.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
                discountType = isChecked ? 2 : 1;
            }
        });


        // The setChecked calls below may fire the listeners above, which overwrite discountAmount
        // from the field text and change discountType. Restoring both from the bean afterwards
        // keeps the stored values. An amount of zero or less counts as a discount.
        if (oldDiscount != null) {
            editDiscountName.setText(oldDiscount.discountName);
            editModifyDelPrice.setText(MoneyUtils.formatMoney(Math.abs(oldDiscount.discountAmount)));
            editModifyPercent.setText(MoneyUtils.formatPercent(oldDiscount.discountPercentage));
            cbDiscount.setChecked(oldDiscount.discountAmount <= 0);
            cbAddPrice.setChecked(oldDiscount.discountAmount > 0);
            cbDiscountPrice.setChecked(oldDiscount.discountType == 2);
            cbDiscountPercent.setChecked(oldDiscount.discountType == 1);
            discountAmount = oldDiscount.discountAmount;
            discountType = oldDiscount.discountType;
        }

        // Sets the text colour and attaches both watchers; typing is tracked only after this.
        refreshViews();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_save)
    void onBtnSaveClick(View view) {
        String name = null;

        // Only a name that is non-blank after trimming is taken; the stored name keeps its spaces.
        if (editDiscountName.getText() != null && editDiscountName.getText().toString().trim().length() > 0) {
            name = editDiscountName.getText().toString();
        }

        // The length limit of 6 counts the untrimmed text, so surrounding spaces count toward it.
        if (StringParseUtils.isBlank(name) || name.length() > 6) {
            ToastView.showToast(getContext(), getContext().getString(R.string.pealse_enter_discount_name));
            return;
        }

        if (oldDiscount == null) {
            // A fresh bean has no discountId, so saveDiscount posts it as new.
            oldDiscount = new DiscountVo.DataBean();
        }
        oldDiscount.discountName = editDiscountName.getText().toString();
        LogUtils.d(editModifyDelPrice.getText().toString());
        LogUtils.d(editModifyPercent.getText().toString());
        //金额
        double delPrice = StringParseUtils.parseDouble(editModifyDelPrice.getText().toString());
        // The amount is stored negative when discount is checked or the percent field's integer
        // value is below 100. For example, 20 with percent 80 is saved as -20.
        if (cbDiscount.isChecked() || StringParseUtils.parseIntSafe(editModifyPercent.getText().toString()) < basePrice) {
            delPrice = -delPrice;
        }

        oldDiscount.discountAmount = delPrice;
        // The percent is saved as parsed, and the type comes from the current radio state.
        oldDiscount.discountPercentage = StringParseUtils.parseDouble(editModifyPercent.getText().toString());
        oldDiscount.discountType = discountType;

        saveDiscount(oldDiscount);
    }

    @Override
    public void onDestroy() {
        if (editModifyDelPrice != null) {
            editModifyDelPrice.addTextChangedListener(delPriceWatcher);
            editModifyPercent.addTextChangedListener(percentWatcher);
        }
        super.onDestroy();
    }

    private void refreshViews() {
        // Watchers are removed so the setText calls below don't re-enter them and loop. They are
        // re-added at the end, and both flags are cleared so the next edit drives only the
        // opposite field.
        editModifyDelPrice.removeTextChangedListener(delPriceWatcher);
        editModifyPercent.removeTextChangedListener(percentWatcher);

        if (cbDiscount.isChecked()) {
            // Red text marks a discount; black marks an added price.
            editModifyDelPrice.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            editModifyDelPrice.setTextColor(Color.BLACK);
        }

        if (percentChanged) {
            // Only the magnitude is shown here; the sign lives in the radio buttons and the
            // symbol.
            editModifyDelPrice.setText(MoneyUtils.formatMoney(Math.abs(discountAmount)));
        }
        if (amountChanged) {
            // With basePrice 100 this is 100 plus discountAmount: -15 gives 85, and +10 gives 110.
            editModifyPercent.setText(MoneyUtils.formatPercent(100 + (discountAmount / basePrice) * 100));
        }

        editModifyDelPrice.addTextChangedListener(delPriceWatcher);
        editModifyPercent.addTextChangedListener(percentWatcher);

        percentChanged = false;
        amountChanged = false;
    }

    private void saveDiscount(DiscountVo.DataBean item) {
        // A blank discountId means a new record, which is posted as JSON to "discount". Otherwise
        // the same fields plus discountId are sent as a PUT. The amount goes as formatted money
        // text.
        if (StringParseUtils.isBlank(item.discountId)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("discountName", item.discountName);
            requestParams.put("discountAmount", MoneyUtils.formatMoney(item.discountAmount));
            requestParams.put("discountPercentage", item.discountPercentage);
            requestParams.put("discountType", item.discountType);
            presenter.postJsonData("discount", requestParams.get(), StringVo.class);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("discountId", item.discountId);
            requestParams.put("discountName", item.discountName);
            requestParams.put("discountAmount", MoneyUtils.formatMoney(item.discountAmount));
            requestParams.put("discountPercentage", item.discountPercentage);
            requestParams.put("discountType", item.discountType);
            presenter.putData("discount", requestParams.get(), StringVo.class, true);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Acts only on the save reply, which is a StringVo whose request parameters carry
        // discountName. Watchers are detached before pop so no text callbacks run while the screen
        // is removed.
        if (vo instanceof StringVo && vo.requestParams.containsKey("discountName")) {
            showToast(R.string.save_success);
            editModifyDelPrice.removeTextChangedListener(delPriceWatcher);
            editModifyPercent.removeTextChangedListener(percentWatcher);
            pop();
        }
    }


    /**
     * Turns the amount field into discountAmount and asks refreshViews to rewrite the percent
     * field.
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
            if (s != null) {
                String intText = s.toString();
                if (!StringParseUtils.isBlank(intText)) {
                    // A minus typed at the end is moved to the front, so "5-" becomes "-5", and a
                    // lone "-" is left as is. The setText fires this watcher again with the
                    // corrected text, which then takes the else branch.
                    if (intText.endsWith("-")) {
                        String newText = "-" + (intText.replace("-", ""));
                        if ("-".equals(newText)) {
                            return;
                        }
                        editModifyDelPrice.setText(newText);
                    } else {
                        // When discount is checked, the typed sign is ignored and the magnitude is
                        // negated, so "5" and "-5" both give -5. With add-price checked, the
                        // parsed value is kept as typed.
                        discountAmount = StringParseUtils.parseDouble(intText);
                        if (cbDiscount.isChecked()) {
                            discountAmount = -Math.abs(discountAmount);
                        }
                        amountChanged = true;
                        refreshViews();
                    }
                } else {
                    // An emptied field still drives an update, using whatever parseDouble returns
                    // for blank text.
                    discountAmount = StringParseUtils.parseDouble(intText);
                    amountChanged = true;
                    refreshViews();
                }
            }
        }
    };

    /**
     * Converts the percent field to a signed amount and asks refreshViews to rewrite the amount
     * field.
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
            if (s != null) {
                String intText = s.toString();

                // Input is limited to two decimals: "12.345" is cut to "12.34" with the cursor at
                // the end. That setText fires this watcher again with the shortened text.
                if (intText.contains(".")) {
                    String tempStr = intText.substring(intText.indexOf(".") + 1, intText.length());
                    if (tempStr.length() > 2) {
                        String newNumber = intText.substring(0,intText.indexOf(".") + 3);
                        editModifyPercent.setText(newNumber);
                        editModifyPercent.setSelection(newNumber.length());
                        return;
                    }

                }
                double temp = StringParseUtils.parseDouble(intText);
                percentChanged = true;
                // With basePrice 100 this reduces to the percent minus 100, rounded: 85 gives -15,
                // and 110 gives 10.
                discountAmount = MoneyUtils.roundMoney((temp - basePrice) * basePrice / 100);
                refreshViews();
            }
        }
    };


}
