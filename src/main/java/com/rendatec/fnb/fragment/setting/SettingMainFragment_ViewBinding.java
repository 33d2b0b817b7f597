/*
 * Binds a SettingMainFragment's layout to its fields and click handlers. The constructor finds
 * five CommonItem rows and a logout button inside the source view, stores the rows in the target's
 * fields, and attaches a click listener to every view; unbind undoes all of it. The constructor
 * must run after the layout exists and before the fragment touches those fields. unbind may be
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

public class SettingMainFragment_ViewBinding<T extends SettingMainFragment> implements Unbinder {
  /**
   * Stays set until unbind runs, and its being null is how unbind detects a second call.
   */
  protected T target;

  /**
   * Views are kept here, apart from the target's fields, so that unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View ci1View;

  private View ci2View;

  private View ci3View;

  private View ci4View;

  private View ci11View;

  private View logoutButtonView;

  @UiThread
  public SettingMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description string
    // goes into that error message.
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
    // castView checks that the found view really is a CommonItem before it is assigned to the
    // field.
    target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", CommonItem.class);
    ci1View = view;
    // The debouncing listener drops repeated taps that arrive close together, so one rapid double
    // tap produces one call to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    // Each of the five rows calls the same onCi1Click, which has to tell them apart by the view id
    // it receives.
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
    view = Utils.findRequiredView(source, R.id.ci_11, "field 'ci11' and method 'onCi1Click'");
    target.ci11 = Utils.castView(view, R.id.ci_11, "field 'ci11'", CommonItem.class);
    ci11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCi1Click(v);
      }
    });
    // The logout button has no field on the target, so its only reference here is
    // logoutButtonView.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onBtnLogoutClick'");
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLogoutClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any later call throws instead of dereferencing
    // the null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.ci4 = null;
    target.ci11 = null;

    // Removing the listeners drops the anonymous classes, and with them the views' indirect
    // reference to the fragment.
    ci1View.setOnClickListener(null);
    ci1View = null;
    ci2View.setOnClickListener(null);
    ci2View = null;
    ci3View.setOnClickListener(null);
    ci3View = null;
    ci4View.setOnClickListener(null);
    ci4View = null;
    ci11View.setOnClickListener(null);
    ci11View = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;

    this.target = null;
  }
}
