/*
 * Connects CashTablePrinterFragment's annotated fields and click handlers to views found under a
 * source view, and undoes this on unbind. The constructor looks up each required id and casts it
 * to the field's type. For the five clickable views it also keeps the view and attaches a
 * DebouncingOnClickListener that forwards to the matching handler. unbind nulls the fields,
 * removes those listeners and clears target, so calling it a second time throws
 * IllegalStateException.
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

public class CashTablePrinterFragment_ViewBinding<T extends CashTablePrinterFragment> implements Unbinder {
  protected T target;

  /**
   * The five clickable views are kept here only so unbind can remove their listeners.
   */
  private View viewOpenView;

  private View ciIpChooseView;

  private View ciFormChooseView;

  private View tvPrintCount2View;

  private View tvPrintCount1View;

  @UiThread
  public CashTablePrinterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click target are found first, then cast, so the same View
    // can be stored for listener removal.
    view = Utils.findRequiredView(source, R.id.view_open, "field 'viewOpen' and method 'onViewOpenPrintClick'");
    target.viewOpen = Utils.castView(view, R.id.view_open, "field 'viewOpen'", RelativeLayout.class);
    viewOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOpenPrintClick(v);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.cbOpenPrinter = Utils.findRequiredViewAsType(source, R.id.cb_open_printer, "field 'cbOpenPrinter'", ImageView.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_print_count_2, "field 'tvPrintCount2' and method 'onTvPrinterCount2Click'");
    target.tvPrintCount2 = Utils.castView(view, R.id.tv_print_count_2, "field 'tvPrintCount2'", TextView.class);
    tvPrintCount2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvPrinterCount2Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_print_count_1, "field 'tvPrintCount1' and method 'onTvPrinterCount1Click'");
    target.tvPrintCount1 = Utils.castView(view, R.id.tv_print_count_1, "field 'tvPrintCount1'", TextView.class);
    tvPrintCount1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvPrinterCount1Click(v);
      }
    });
    target.viewPrintTypeContent = Utils.findRequiredViewAsType(source, R.id.view_print_type_content, "field 'viewPrintTypeContent'", RelativeLayout.class);
    target.editCashIp = Utils.findRequiredViewAsType(source, R.id.edit_cash_ip, "field 'editCashIp'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ci_ip_choose, "field 'ciIpChoose' and method 'onCiIpChooseClick'");
    target.ciIpChoose = Utils.castView(view, R.id.ci_ip_choose, "field 'ciIpChoose'", CommonItem.class);
    ciIpChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiIpChooseClick(v);
      }
    });
    // viewFormChoose is declared as a plain View, so no cast is needed.
    target.viewFormChoose = Utils.findRequiredView(source, R.id.view_form_choose, "field 'viewFormChoose'");
    view = Utils.findRequiredView(source, R.id.ci_form_choose, "field 'ciFormChoose' and method 'onCiFormChooseClick'");
    target.ciFormChoose = Utils.castView(view, R.id.ci_form_choose, "field 'ciFormChoose'", CommonItem.class);
    ciFormChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiFormChooseClick(v);
      }
    });
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewOpen = null;
    target.cbOpenPrinter = null;
    target.viewContent = null;
    target.tvPrintCount2 = null;
    target.tvPrintCount1 = null;
    target.viewPrintTypeContent = null;
    target.editCashIp = null;
    target.ciIpChoose = null;
    target.viewFormChoose = null;
    target.ciFormChoose = null;
    target.cbCheckAll = null;
    target.recyclerView = null;

    // Listener removal needs the stored views, so this depends on the constructor having finished.
    viewOpenView.setOnClickListener(null);
    viewOpenView = null;
    tvPrintCount2View.setOnClickListener(null);
    tvPrintCount2View = null;
    tvPrintCount1View.setOnClickListener(null);
    tvPrintCount1View = null;
    ciIpChooseView.setOnClickListener(null);
    ciIpChooseView = null;
    ciFormChooseView.setOnClickListener(null);
    ciFormChooseView = null;

    // Clearing target last makes any later unbind fail fast instead of touching nulled fields.
    this.target = null;
  }
}
