/*
 * Connects the label-printer settings fragment to its layout. The constructor finds each required
 * view by id, stores it in the fragment's fields, and attaches debounced click listeners that
 * forward to the fragment's handlers. `unbind` undoes all of this. The three clickable views are
 * also kept in this object's own fields, so `unbind` can still detach their listeners after the
 * fragment's references are nulled. `unbind` may run only once per binding; a second call throws
 * `IllegalStateException`.
 */
package com.rendatec.fnb.fragment.setting.printer.childs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class LabelPrinterFragment_ViewBinding<T extends LabelPrinterFragment> implements Unbinder {
  /**
   * Non-null from construction until `unbind` finishes. It also serves as the "still bound" flag
   * that `unbind` checks.
   */
  protected T target;

  private View viewCiIpChoose;

  private View viewCiLabelFormatChoose;

  private View viewViewOpen;

  @UiThread
  public LabelPrinterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails if the id is missing from `source` or the view has another
    // type. The quoted text names the field, so such a failure points at the binding concerned.
    target.cbOpenPrinter = Utils.findRequiredViewAsType(source, R.id.cb_open_printer, "field 'cbOpenPrinter'", ImageView.class);
    target.editCashName = Utils.findRequiredViewAsType(source, R.id.edit_cash_name, "field 'editCashName'", EditText.class);
    target.editLabelShopInfo = Utils.findRequiredViewAsType(source, R.id.edit_label_shop_info, "field 'editLabelShopInfo'", EditText.class);
    View view;
    // One lookup serves both the `ciLabelFormatChoose` field and its click handler, which is why
    // the description names both. The view is kept in `viewCiLabelFormatChoose` so `unbind` can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.ci_label_format_choose, "field 'ciLabelFormatChoose' and method 'onCiLabelFormatChooseClick'");
    target.ciLabelFormatChoose = Utils.castView(view, R.id.ci_label_format_choose, "field 'ciLabelFormatChoose'", CommonItem.class);
    viewCiLabelFormatChoose = view;
    // The listener captures `target`, so it keeps the fragment reachable until `unbind` removes
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiLabelFormatChooseClick(v);
      }
    });
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ci_ip_choose, "field 'ciIpChoose' and method 'onCiIpChooseClick'");
    target.ciIpChoose = Utils.castView(view, R.id.ci_ip_choose, "field 'ciIpChoose'", CommonItem.class);
    viewCiIpChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiIpChooseClick(v);
      }
    });
    // `view_open` is bound only for its click handler and has no fragment field. This binding's
    // own `viewViewOpen` reference is therefore the only way `unbind` can reach it.
    view = Utils.findRequiredView(source, R.id.view_open, "method 'onViewOpenPrintClick'");
    viewViewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOpenPrintClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null `target` means `unbind` has already run. Failing here stops a second pass from
    // dereferencing the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cbOpenPrinter = null;
    target.editCashName = null;
    target.editLabelShopInfo = null;
    target.ciLabelFormatChoose = null;
    target.cbCheckAll = null;
    target.recyclerView = null;
    target.ciIpChoose = null;

    // Removing the listeners from the retained views drops the anonymous listeners, and with them
    // their hold on the fragment. This is done before this object forgets the views.
    viewCiLabelFormatChoose.setOnClickListener(null);
    viewCiLabelFormatChoose = null;
    viewCiIpChoose.setOnClickListener(null);
    viewCiIpChoose = null;
    viewViewOpen.setOnClickListener(null);
    viewViewOpen = null;

    this.target = null;
  }
}
