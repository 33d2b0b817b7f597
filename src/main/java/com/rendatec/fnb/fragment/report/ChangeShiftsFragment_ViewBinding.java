/*
 * Connects the fragment's bound fields and click handler to the inflated layout, then tears them
 * down again. The constructor looks up each view by id, fails if a view is missing or of the wrong
 * type, and wires the exit button and the print-check row to target.onClick through debouncing
 * listeners. unbind reverses all of this and may run only once; a second call throws.
 */
package com.rendatec.fnb.fragment.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class ChangeShiftsFragment_ViewBinding<T extends ChangeShiftsFragment> implements Unbinder {
    protected T target;
    /**
     * The two clickable views are kept so unbind can remove their listeners after the fragment's
     * fields are nulled.
     */
    private View viewPrintCheck;
    private View viewChangeshiftExit;

    @UiThread
    public ChangeShiftsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for the two views that need both a field and a click listener.
        View view;
        target.tvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'tvOperator'", TextView.class);
        target.tv_changeshift_end_time = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_end_time, "field 'tv_changeshift_end_time'", TextView.class);
        target.orderNum = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_total_orderNum, "field 'orderNum'", TextView.class);
        target.saleMoney = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_total_saleMoney, "field 'saleMoney'", TextView.class);
        target.cashMoney = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_total_cashMoney, "field 'cashMoney'", TextView.class);
        target.totalMoney = Utils.findRequiredViewAsType(source, R.id.tv_shangeshift_total_money, "field 'totalMoney'", TextView.class);
        // The description names both the field and the method, so a missing view fails with a
        // message that covers both bindings.
        view = Utils.findRequiredView(source, R.id.btn_changeshift_exit, "field 'btn_changeshift_exit' and method 'onClick'");
        target.btn_changeshift_exit = Utils.castView(view, R.id.btn_changeshift_exit, "field 'btn_changeshift_exit'", Button.class);
        viewChangeshiftExit = view;
        // DebouncingOnClickListener ignores taps that follow one another in quick succession,
        // which keeps a double tap from opening two confirm dialogs or starting two print
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rvChannelData = Utils.findRequiredViewAsType(source, R.id.rv_channel_data, "field 'rvChannelData'", RecyclerView.class);
        target.cbPrint = Utils.findRequiredViewAsType(source, R.id.cb_changeshift_print_state, "field 'cbPrint'", CheckBox.class);
        target.dayCheckLable = Utils.findRequiredViewAsType(source, R.id.tv_dayCheck_lable, "field 'dayCheckLable'", TextView.class);

        target.tvChangeshiftDiscountAllAmount = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_discount_all_amount, "field 'tvChangeshiftDiscountAllAmount'", TextView.class);
        target.tvChangeshiftOrderReturnAllAmount = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_order_return_all_amount, "field 'tvChangeshiftOrderReturnAllAmount'", TextView.class);
        target.tvChangeshiftBackAmountUnOver = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_back_amount_un_over, "field 'tvChangeshiftBackAmountUnOver'", TextView.class);
        target.tvChangeshiftEatAtRoom = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_eat_at_room, "field 'tvChangeshiftEatAtRoom'", TextView.class);
        target.tvChangeshiftTakeAway = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_take_away, "field 'tvChangeshiftTakeAway'", TextView.class);
        // viewIsPrint is a plain View field, so no cast is needed; the same view also receives the
        // click that toggles the checkbox.
        view = Utils.findRequiredView(source, R.id.ll_print_check, "field 'viewIsPrint' and method 'onClick'");
        target.viewIsPrint = view;
        viewPrintCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvChangeshiftDiscountSingleAmount = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_discount_single_amount, "field 'tvChangeshiftDiscountSingleAmount'", TextView.class);
        target.tvChangeshiftDiscountAllOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_changeshift_discount_all_order_amount, "field 'tvChangeshiftDiscountAllOrderAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target also serves as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvOperator = null;
        target.tv_changeshift_end_time = null;
        target.orderNum = null;
        target.saleMoney = null;
        target.cashMoney = null;
        target.totalMoney = null;
        target.btn_changeshift_exit = null;
        target.rvChannelData = null;
        target.cbPrint = null;
        target.dayCheckLable = null;
        target.tvChangeshiftDiscountAllAmount = null;
        target.tvChangeshiftOrderReturnAllAmount = null;
        target.tvChangeshiftBackAmountUnOver = null;
        target.tvChangeshiftEatAtRoom = null;
        target.tvChangeshiftTakeAway = null;
        target.viewIsPrint = null;
        target.tvChangeshiftDiscountSingleAmount = null;
        target.tvChangeshiftDiscountAllOrderAmount = null;

        // Detaching the listeners stops the views from holding a reference back to the fragment.
        viewChangeshiftExit.setOnClickListener(null);
        viewChangeshiftExit = null;
        viewPrintCheck.setOnClickListener(null);
        viewPrintCheck = null;

        this.target = null;
    }
}
