/*
 * Fills AboutFragment's two TextView fields from views looked up by id in the source view, and
 * nulls them again on unbind. findRequiredViewAsType fails if an id is missing or has the wrong
 * view type, and a second unbind throws IllegalStateException.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class AboutFragment_ViewBinding<T extends AboutFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AboutFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvFnbPackageEndTime = Utils.findRequiredViewAsType(source, R.id.tv_fnb_package_end_time, "field 'tvFnbPackageEndTime'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;
    target.tvFnbPackageEndTime = null;

    this.target = null;
  }
}
