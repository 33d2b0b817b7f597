/*
 * Binds the statistics screen's tab layout, pager, back button and status spacer into the
 * fragment's fields, and sends debounced back-button clicks to the fragment's onClick. unbind
 * clears those fields and the back button's listener, and it may run only once.
 */
package com.rendatec.fnb.fragment.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class StatisticReportFragment_ViewBinding<T extends StatisticReportFragment> implements Unbinder {
  protected T target;

  /**
   * The back button is also kept here so unbind can remove its listener after target.ib is nulled.
   */
  private View backView;

  @UiThread
  public StatisticReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.sumLayout = Utils.findRequiredViewAsType(source, R.id.sum_layout, "field 'sumLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib' and method 'onClick'");
    target.ib = Utils.castView(view, R.id.ib_back, "field 'ib'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The status spacer is bound as a plain View with no cast, because the fragment only toggles
    // its visibility.
    target.viewStatus = Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sumLayout = null;
    target.viewPager = null;
    target.ib = null;
    target.viewStatus = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
