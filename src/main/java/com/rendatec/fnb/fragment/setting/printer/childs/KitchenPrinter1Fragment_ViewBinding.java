/*
 * Wires KitchenPrinter1Fragment to its layout: the constructor looks up each required view, casts
 * it into the fragment's field, and for five views installs a debouncing click listener that
 * forwards to the matching handler method. It keeps its own references to those five clickable
 * views so unbind can detach their listeners. unbind nulls the fragment's fields and these
 * references and may run only once, since a second call finds target null and throws.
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

public class KitchenPrinter1Fragment_ViewBinding<T extends KitchenPrinter1Fragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as the mark that bindings are
   * already cleared.
   */
  protected T target;

  /**
   * References are kept only for views that got a click listener, so unbind can remove them.
   */
  private View viewOpenView;

  private View tvPrintType2View;

  private View tvPrintType1View;

  private View ciIpChooseView;

  private View ciFormChooseView;

  @UiThread
  public KitchenPrinter1Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used in the error Butter Knife
    // raises when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.view_open, "field 'viewOpen' and method 'onViewOpenPrintClick'");
    target.viewOpen = Utils.castView(view, R.id.view_open, "field 'viewOpen'", RelativeLayout.class);
    viewOpenView = view;
    // The debouncing listener drops clicks that come in rapid succession, so a double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOpenPrintClick(v);
      }
    });
    // These four views are bound as fields only and get no listener.
    target.cbOpenPrinter = Utils.findRequiredViewAsType(source, R.id.cb_open_printer, "field 'cbOpenPrinter'", ImageView.class);
    target.editCashIp = Utils.findRequiredViewAsType(source, R.id.edit_cash_ip, "field 'editCashIp'", EditText.class);
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_print_type_2, "field 'tvPrintType2' and method 'onTvPrinterType2Click'");
    target.tvPrintType2 = Utils.castView(view, R.id.tv_print_type_2, "field 'tvPrintType2'", TextView.class);
    tvPrintType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvPrinterType2Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_print_type_1, "field 'tvPrintType1' and method 'onTvPrinterType1Click'");
    target.tvPrintType1 = Utils.castView(view, R.id.tv_print_type_1, "field 'tvPrintType1'", TextView.class);
    tvPrintType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvPrinterType1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_ip_choose, "field 'ciIpChoose' and method 'onCiIpChooseClick'");
    target.ciIpChoose = Utils.castView(view, R.id.ci_ip_choose, "field 'ciIpChoose'", CommonItem.class);
    ciIpChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiIpChooseClick(v);
      }
    });
    // viewFormChoose is only toggled visible, so it stays a plain View with no cast.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the fragment from holding views after they are released.
    target.viewOpen = null;
    target.cbOpenPrinter = null;
    target.editCashIp = null;
    target.cbCheckAll = null;
    target.recyclerView = null;
    target.tvPrintType2 = null;
    target.tvPrintType1 = null;
    target.ciIpChoose = null;
    target.viewFormChoose = null;
    target.ciFormChoose = null;

    // Each listener is detached before its reference is dropped, so the views no longer hold
    // listeners that point back to the fragment.
    viewOpenView.setOnClickListener(null);
    viewOpenView = null;
    tvPrintType2View.setOnClickListener(null);
    tvPrintType2View = null;
    tvPrintType1View.setOnClickListener(null);
    tvPrintType1View = null;
    ciIpChooseView.setOnClickListener(null);
    ciIpChooseView = null;
    ciFormChooseView.setOnClickListener(null);
    ciFormChooseView = null;

    // target is cleared last, after the listeners, so a later call trips the guard above.
    this.target = null;
  }
}
