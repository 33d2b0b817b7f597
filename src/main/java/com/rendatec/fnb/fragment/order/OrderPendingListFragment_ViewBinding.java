/*
 * Connects OrderPendingListFragment's tab strip, pager and bottom view to its inflated layout and
 * nulls them on unbind. The bottom view is looked up with no type check because its field is a
 * plain View. The other two must match their declared types.
 */
package com.rendatec.fnb.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class OrderPendingListFragment_ViewBinding<T extends OrderPendingListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderPendingListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_sale_order_data, "field 'viewPager'", ViewPager.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than clearing fields that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLayout = null;
    target.viewPager = null;
    target.viewBottom = null;
  }
}
