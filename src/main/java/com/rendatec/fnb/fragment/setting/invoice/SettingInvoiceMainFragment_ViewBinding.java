/*
 * Connects the invoice main screen's layout to its fields and sends taps on the four rows and the
 * invoice switch area to the single handler onCi1Click. The constructor looks up each view by id
 * in an already inflated layout; unbind reverses every step and may run only once per binding.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class SettingInvoiceMainFragment_ViewBinding<T extends SettingInvoiceMainFragment>
    implements Unbinder {
  protected T target;

  private View ci1View;

  private View ci2View;

  private View ci3View;

  private View ci4View;

  private View invoiceView;

  /**
   * findRequiredView throws when an id is missing from source, and the description string names
   * the field or method in that error. Each clickable view is kept so unbind can clear its
   * listener.
   */
  @UiThread public SettingInvoiceMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
    target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", CommonItem.class);
    ci1View = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the
    // current one, so a quick double tap pushes one sub-screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_2, "field 'ci2' and method 'onCi1Click'");
    target.ci2 = Utils.castView(view, R.id.ci_2, "field 'ci2'", CommonItem.class);
    ci2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_3, "field 'ci3' and method 'onCi1Click'");
    target.ci3 = Utils.castView(view, R.id.ci_3, "field 'ci3'", CommonItem.class);
    ci3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_4, "field 'ci4' and method 'onCi1Click'");
    target.ci4 = Utils.castView(view, R.id.ci_4, "field 'ci4'", CommonItem.class);
    ci4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    target.ivInvoice = Utils.findRequiredViewAsType(source, R.id.iv_invoice, "field 'ivInvoice'", ImageView.class);
    target.viewInvoiceSettingContent = Utils.findRequiredView(source, R.id.view_invoice_setting_content, "field 'viewInvoiceSettingContent'");
    target.tvInvoiceRemain = Utils.findRequiredView(source, R.id.tv_invoice_remain, "field 'tvInvoiceRemain'");
    // view_invoice has no field in the fragment; only its listener is bound, and invoiceView keeps
    // the view for unbind.
    view = Utils.findRequiredView(source, R.id.view_invoice, "method 'onCi1Click'");
    invoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
  }

  /**
   * A second call throws because target is already cleared. Fields are nulled before listeners are
   * removed, and target is cleared last.
   */
  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.ci4 = null;
    target.ivInvoice = null;
    target.viewInvoiceSettingContent = null;
    target.tvInvoiceRemain = null;

    ci1View.setOnClickListener(null);
    ci1View = null;
    ci2View.setOnClickListener(null);
    ci2View = null;
    ci3View.setOnClickListener(null);
    ci3View = null;
    ci4View.setOnClickListener(null);
    ci4View = null;
    invoiceView.setOnClickListener(null);
    invoiceView = null;

    this.target = null;
  }
}
