/*
 * Connects the fragment's fields and click handlers to the inflated layout. Each required view is
 * found by id and cast to the field's type, and a missing view fails with the given field and
 * method names. Five views also get debouncing click listeners that forward to the fragment's
 * handler methods. unbind reverses all of this once: it nulls the fields, detaches the listeners,
 * and refuses a second call.
 */
package com.rendatec.fnb.fragment.setting.printer.childs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class KitchenMainPrinterFragment_ViewBinding<T extends KitchenMainPrinterFragment>
        implements Unbinder {
    /**
     * Held until unbind; a null target marks the bindings as cleared.
     */
    protected T target;

    /**
     * The clickable views are kept so that unbind can detach their listeners.
     */
    private View viewOpenView;
    private View ciIpChooseView;
    private View tvPrintType2View;
    private View tvPrintType1View;
    private View ciFormChooseView;

    /**
     * Must run on the UI thread against the fragment's inflated root view.
     */
    @UiThread
    public KitchenMainPrinterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string appears in the error if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.view_open, "field 'viewOpen' and method 'onViewOpenPrintClick'");
        target.viewOpen = Utils.castView(view, R.id.view_open, "field 'viewOpen'", RelativeLayout.class);
        viewOpenView = view;
        // The debouncing listener collapses rapid repeated taps into one call of the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewOpenPrintClick(p0);
            }
        });
        target.cbOpenPrinter = Utils.findRequiredViewAsType(source, R.id.cb_open_printer, "field 'cbOpenPrinter'", ImageView.class);
        target.editCashIp = Utils.findRequiredViewAsType(source, R.id.edit_cash_ip, "field 'editCashIp'", EditText.class);
        target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ci_ip_choose, "field 'ciIpChoose' and method 'onCiIpChooseClick'");
        target.ciIpChoose = Utils.castView(view, R.id.ci_ip_choose, "field 'ciIpChoose'", CommonItem.class);
        ciIpChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCiIpChooseClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_print_type_2, "field 'tvPrintType2' and method 'onTvPrinterType2Click'");
        target.tvPrintType2 = Utils.castView(view, R.id.tv_print_type_2, "field 'tvPrintType2'", TextView.class);
        tvPrintType2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvPrinterType2Click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_print_type_1, "field 'tvPrintType1' and method 'onTvPrinterType1Click'");
        target.tvPrintType1 = Utils.castView(view, R.id.tv_print_type_1, "field 'tvPrintType1'", TextView.class);
        tvPrintType1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvPrinterType1Click(p0);
            }
        });
        // Bound as a plain view with no click handler; the fragment only toggles its visibility.
        target.viewFormChoose = Utils.findRequiredView(source, R.id.view_form_choose, "field 'viewFormChoose'");
        view = Utils.findRequiredView(source, R.id.ci_form_choose, "field 'ciFormChoose' and method 'onCiFormChooseClick'");
        target.ciFormChoose = Utils.castView(view, R.id.ci_form_choose, "field 'ciFormChoose'", CommonItem.class);
        ciFormChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCiFormChooseClick(p0);
            }
        });
    }

    /**
     * Clears every field and listener set in the constructor; a second call throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.viewOpen = null;
        target.cbOpenPrinter = null;
        target.editCashIp = null;
        target.cbCheckAll = null;
        target.recyclerView = null;
        target.ciIpChoose = null;
        target.tvPrintType2 = null;
        target.tvPrintType1 = null;
        target.viewFormChoose = null;
        target.ciFormChoose = null;

        // Removing the listeners drops the views' references to the fragment through the anonymous
        // handlers.
        viewOpenView.setOnClickListener(null);
        viewOpenView = null;
        ciIpChooseView.setOnClickListener(null);
        ciIpChooseView = null;
        tvPrintType2View.setOnClickListener(null);
        tvPrintType2View = null;
        tvPrintType1View.setOnClickListener(null);
        tvPrintType1View = null;
        ciFormChooseView.setOnClickListener(null);
        ciFormChooseView = null;

        this.target = null;
    }
}
