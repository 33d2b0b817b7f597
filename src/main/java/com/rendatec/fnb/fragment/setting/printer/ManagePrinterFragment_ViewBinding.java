/*
 * Butter Knife binding for ManagePrinterFragment. It finds the two menu items, stores them in the
 * fragment, and routes their clicks to onCi1Click and onCi2Click.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class ManagePrinterFragment_ViewBinding<T extends ManagePrinterFragment> implements Unbinder {
  protected T target;

  private View ci1View;

  private View ci2View;

  @UiThread
  public ManagePrinterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if ci_1 is missing from the layout. The same view is then cast to CommonItem for the
    // field.
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
    target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", CommonItem.class);
    ci1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_2, "field 'ci2' and method 'onCi2Click'");
    target.ci2 = Utils.castView(view, R.id.ci_2, "field 'ci2'", CommonItem.class);
    ci2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi2Click(v);
      }
    });
  }

  /**
   * After unbind the fragment's fields are null and the clicks are detached. A second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ci1 = null;
    target.ci2 = null;

    ci1View.setOnClickListener(null);
    ci1View = null;
    // Detaching the listeners drops their references to the fragment.
    ci2View.setOnClickListener(null);
    ci2View = null;

    this.target = null;
  }
}
