/*
 * Binds the two items of a SettingUsersFragment by id, stores them in its ci1 and ci2 fields, and
 * sends clicks on either one to onCi1Click. unbind clears both fields, detaches both listeners and
 * may be called only once.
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

public class SettingUsersFragment_ViewBinding<T extends SettingUsersFragment> implements Unbinder {
  protected T target;

  private View ci1;

  private View ci2;

  @UiThread
  public SettingUsersFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if ci_1 is missing from source, or if castView finds a type other than CommonItem.
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
    target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", CommonItem.class);
    ci1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    // Both items share onCi1Click, which picks the branch by view id.
    view = Utils.findRequiredView(source, R.id.ci_2, "field 'ci2' and method 'onCi1Click'");
    target.ci2 = Utils.castView(view, R.id.ci_2, "field 'ci2'", CommonItem.class);
    ci2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ci1 = null;
    target.ci2 = null;

    // Detaching the listeners drops their reference to target.
    ci1.setOnClickListener(null);
    ci1 = null;
    ci2.setOnClickListener(null);
    ci2 = null;

    this.target = null;
  }
}
