/*
 * Shows a per-payment-type totals list with a close button and a print button. There are four
 * fixed rows: cash, bank card, wallet and the yyk type. After them comes one row for each custom
 * pay type, every row inflated from the same item layout with its amount passed through
 * MoneyUtils.format. The WrapperDialog base has help() bind the content container, the scroll view
 * and both buttons, and the constructor then fills the container. The dialog is centered and does
 * not close on an outside touch.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrabex.wrapper.base.adapter.ViewHelper;
import com.valrabex.wrapper.base.view.WrapperDialog;
import com.rendatec.fnb.model.entity.Check.CheckCustomPayType;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.List;

public class CheckListDialog extends WrapperDialog {
    private PrintListener listener;
    /**
     * The constructor uses these right after super(), so help() must already have set them during
     * the superclass constructor. They must stay without initializers: a field initializer runs
     * after super() returns and would reset them to null.
     */
    LinearLayout contentLayout;
    ScrollView scrollView;

    public CheckListDialog(Context context, Double cashAmount, Double cardAmount, Double walletAmount, Double yykAmount, List<CheckCustomPayType> customPayTypes) {
        super(context);
        // The container is cleared first, so only the rows added below are shown.
        contentLayout.removeAllViews();
        // 现金
        View cashPayTypeView = LayoutInflater.from(context).inflate(R.layout.item_check_pay_type_list, null);
        TextView cashNameView = (TextView) cashPayTypeView.findViewById(R.id.tv_pay_type_name);
        TextView cashAmountView = (TextView) cashPayTypeView.findViewById(R.id.tv_pay_type_amount);
        cashNameView.setText(context.getString(R.string.cash_register));
        // The amount arrives as a boxed Double and is formatted by MoneyUtils; the row order on
        // screen is the order of the addView calls.
        cashAmountView.setText(MoneyUtils.format(cashAmount));
        contentLayout.addView(cashPayTypeView);
        // 银行刷卡
        View cardPayTypeView = LayoutInflater.from(context).inflate(R.layout.item_check_pay_type_list, null);
        TextView cardNameView = (TextView) cardPayTypeView.findViewById(R.id.tv_pay_type_name);
        TextView cardAmountView = (TextView) cardPayTypeView.findViewById(R.id.tv_pay_type_amount);
        cardNameView.setText(context.getString(R.string.bank_swipe_card));
        cardAmountView.setText(MoneyUtils.format(cardAmount));
        contentLayout.addView(cardPayTypeView);
        // 钱包
        View walletPayTypeView = LayoutInflater.from(context).inflate(R.layout.item_check_pay_type_list, null);
        TextView walletNameView = (TextView) walletPayTypeView.findViewById(R.id.tv_pay_type_name);
        TextView walletAmountView = (TextView) walletPayTypeView.findViewById(R.id.tv_pay_type_amount);
        walletNameView.setText(context.getString(R.string.wallet_register));
        walletAmountView.setText(MoneyUtils.format(walletAmount));
        contentLayout.addView(walletPayTypeView);
        // 月月卡
        View yykPayTypeView = LayoutInflater.from(context).inflate(R.layout.item_check_pay_type_list, null);
        TextView yykNameView = (TextView) yykPayTypeView.findViewById(R.id.tv_pay_type_name);
        TextView yykAmountView = (TextView) yykPayTypeView.findViewById(R.id.tv_pay_type_amount);
        yykNameView.setText(context.getString(R.string.pay_type_yyk));
        yykAmountView.setText(MoneyUtils.format(yykAmount));
        contentLayout.addView(yykPayTypeView);

        // A null or empty custom list adds no extra rows, leaving just the four fixed ones.
        if (customPayTypes != null && customPayTypes.size() > 0) {
            for (CheckCustomPayType customPayType : customPayTypes) {
                View customPayTypeView = LayoutInflater.from(context).inflate(R.layout.item_check_pay_type_list, null);
                TextView customNameView = (TextView) customPayTypeView.findViewById(R.id.tv_pay_type_name);
                TextView customAmountView = (TextView) customPayTypeView.findViewById(R.id.tv_pay_type_amount);
                // Custom rows use the server-side name directly rather than a string resource.
                customNameView.setText(customPayType.name);
                customAmountView.setText(MoneyUtils.format(customPayType.amount));
                contentLayout.addView(customPayTypeView);
            }
        }

        // The scroll area height is fixed only when there are three or more custom types. Three
        // custom types give seven rows, and the list is then capped at 330dp and scrolls. With up
        // to two custom types (at most six rows), the layout's own height is used.
        if (customPayTypes != null && customPayTypes.size() > 2 && scrollView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = DensityUtils.dp2px(330);
            scrollView.setLayoutParams(params);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Without a listener the tap is ignored and the button stays enabled.
     */
    private void onPrintClick(View view) {
        if (listener != null) {
            // The button is disabled before the callback, so a second tap cannot start another
            // print; nothing in this class enables it again.
            view.setEnabled(false);
            listener.onClick(view);
        }
    }

    public void setPrintListener(PrintListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_list_check;
    }

    @Override
    public void help(ViewHelper helper) {
        // Runs while the base dialog is being built; the click handlers only delegate to the
        // private methods above.
        helper.getView(R.id.btn_close).setOnClickListener(v -> onCloseClick(v));
        helper.getView(R.id.btn_print).setOnClickListener(v -> onPrintClick(v));
        contentLayout = (LinearLayout) helper.getView(R.id.view_content);
        scrollView = (ScrollView) helper.getView(R.id.scroll_view);
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // The dialog is centered, and a touch outside does not close it, so it closes only through
        // the close button or through code.
        setDialogParams(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 打印回调接口
     */
    public interface PrintListener {
        void onClick(View view);
    }
}
