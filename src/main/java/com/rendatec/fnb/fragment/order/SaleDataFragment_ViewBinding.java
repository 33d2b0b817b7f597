/*
 * Connects SaleDataFragment's annotated fields and click handler to its layout: the constructor
 * looks up each view by id, checks its type and stores it in the fragment, then sends taps on the
 * search button and search background to onClick. unbind undoes all of this in one pass and may
 * run once; a second call throws because the target is already cleared.
 */
package com.rendatec.fnb.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SaleDataFragment_ViewBinding<T extends SaleDataFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener, since the fragment has no field for this view.
   */
  private View viewSearch;

  private View viewSearchBg;

  @UiThread
  public SaleDataFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when an id is missing from the layout or
    // the view has another type; the quoted text names the field or method in that error.
    View view;
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", TabLayout.class);
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.tv_sale_orderNum, "field 'orderNum'", TextView.class);
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.tv_sale_order_totalmoney, "field 'totalMoney'", TextView.class);
    target.etOrderId = Utils.findRequiredViewAsType(source, R.id.et_order_id, "field 'etOrderId'", EditText.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_sale_order_data, "field 'viewPager'", ViewPager.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'searchView'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    viewSearch = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_search_bg, "method 'onClick'");
    viewSearchBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, so a second call fails here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeLayout = null;
    target.orderNum = null;
    target.totalMoney = null;
    target.etOrderId = null;
    target.viewPager = null;
    target.searchView = null;
    target.recyclerView = null;

    // Listeners are removed as well as fields cleared, so the views no longer call into the
    // fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewSearchBg.setOnClickListener(null);
    viewSearchBg = null;

    this.target = null;
  }
}
