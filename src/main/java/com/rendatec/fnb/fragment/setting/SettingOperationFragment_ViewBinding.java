/*
 * Binds a SettingOperationFragment's layout to its ten CommonItem fields and routes every row's
 * click to onCi1Click. The constructor looks up each view by id, checks that it is a CommonItem,
 * stores it in the target, and attaches a click listener. unbind nulls the fields and removes the
 * listeners. Every binding here pairs a field with the shared click handler, and unbind must be
 * called only once.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class SettingOperationFragment_ViewBinding<T extends SettingOperationFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, and the null state makes a repeated unbind throw.
   */
  protected T target;

  /**
   * Each view is kept separately so unbind can remove its listener after the matching target field
   * has been nulled.
   */
  private View ci1View;

  private View ci2View;

  private View ci3View;

  private View ci4View;

  private View ci5View;

  private View ci6View;

  private View ci7View;

  private View ci8View;

  private View ciDiscountView;

  private View ci9View;

  @UiThread
  public SettingOperationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id fails immediately with an exception naming the field and handler, instead of
    // leaving the field null.
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
    target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", CommonItem.class);
    ci1View = view;
    // The debouncing listener collapses rapid repeat taps into a single call to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_2, "field 'ci2' and method 'onCi1Click'");
    target.ci2 = Utils.castView(view, R.id.ci_2, "field 'ci2'", CommonItem.class);
    ci2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_3, "field 'ci3' and method 'onCi1Click'");
    target.ci3 = Utils.castView(view, R.id.ci_3, "field 'ci3'", CommonItem.class);
    ci3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_4, "field 'ci4' and method 'onCi1Click'");
    target.ci4 = Utils.castView(view, R.id.ci_4, "field 'ci4'", CommonItem.class);
    ci4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_5, "field 'ci5' and method 'onCi1Click'");
    target.ci5 = Utils.castView(view, R.id.ci_5, "field 'ci5'", CommonItem.class);
    ci5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_6, "field 'ci6' and method 'onCi1Click'");
    target.ci6 = Utils.castView(view, R.id.ci_6, "field 'ci6'", CommonItem.class);
    ci6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_7, "field 'ci7' and method 'onCi1Click'");
    target.ci7 = Utils.castView(view, R.id.ci_7, "field 'ci7'", CommonItem.class);
    ci7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    // ci8 is bound and clickable here even though setupItems hides it with GONE.
    view = Utils.findRequiredView(source, R.id.ci_8, "field 'ci8' and method 'onCi1Click'");
    target.ci8 = Utils.castView(view, R.id.ci_8, "field 'ci8'", CommonItem.class);
    ci8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    // The discount row uses a named id, not a numbered one, and is handled by the same shared
    // method.
    view = Utils.findRequiredView(source, R.id.ci_discount, "field 'ciDiscount' and method 'onCi1Click'");
    target.ciDiscount = Utils.castView(view, R.id.ci_discount, "field 'ciDiscount'", CommonItem.class);
    ciDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    // Last of the ten bindings, and unbind must clear each of them in turn.
    view = Utils.findRequiredView(source, R.id.ci_9, "field 'ci9' and method 'onCi1Click'");
    target.ci9 = Utils.castView(view, R.id.ci_9, "field 'ci9'", CommonItem.class);
    ci9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.ci4 = null;
    target.ci5 = null;
    target.ci6 = null;
    target.ci7 = null;
    target.ci8 = null;
    target.ciDiscount = null;
    target.ci9 = null;

    // Removing each listener releases the anonymous class holding the fragment, so the views no
    // longer keep it alive.
    ci1View.setOnClickListener(null);
    ci1View = null;
    ci2View.setOnClickListener(null);
    ci2View = null;
    ci3View.setOnClickListener(null);
    ci3View = null;
    ci4View.setOnClickListener(null);
    ci4View = null;
    ci5View.setOnClickListener(null);
    ci5View = null;
    ci6View.setOnClickListener(null);
    ci6View = null;
    ci7View.setOnClickListener(null);
    ci7View = null;
    ci8View.setOnClickListener(null);
    ci8View = null;
    ciDiscountView.setOnClickListener(null);
    ciDiscountView = null;
    ci9View.setOnClickListener(null);
    ci9View = null;

    // Clearing target last marks the bindings as released for the check at the top.
    this.target = null;
  }
}
