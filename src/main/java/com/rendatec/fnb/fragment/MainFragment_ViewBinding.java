/*
 * Binds views from MainFragment's layout into the fragment's fields and routes clicks on six views
 * to its handler methods. Clickable views are also kept in private fields so unbind can detach
 * their listeners later. Construct this once on the UI thread with the inflated layout. Call
 * unbind at most once; after it, the fragment's bound fields are null.
 */
package com.rendatec.fnb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * This and the other private view fields below are held only so unbind can clear the click
   * listeners.
   */
  private View displayAllFoodView;

  private View homeSaleFoodView;

  private View homeFoodTypeView;

  private View homeReportListView;

  private View orderView;

  private View homeSettingView;

  /**
   * Each lookup throws if its id is missing from source, quoting the description string, so a
   * layout that lacks any of these ids fails when binding rather than later with a null field.
   */
  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tvMessageCount'", TextView.class);
    target.viewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'viewMessage'");
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.viewToCheckIn = Utils.findRequiredView(source, R.id.view_to_check_in, "field 'viewToCheckIn'");
    target.viewToolbar = Utils.findRequiredView(source, R.id.view_toolbar, "field 'viewToolbar'");
    // This view is both a fragment field and a click source, so it is stored in both places.
    view = Utils.findRequiredView(source, R.id.view_display_all_food, "field 'viewDisplayAllFood' and method 'onViewDisplayAllFoodClick'");
    target.viewDisplayAllFood = view;
    displayAllFoodView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a fast double
    // tap normally calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewDisplayAllFoodClick(p0);
      }
    });
    target.ivToManager = Utils.findRequiredViewAsType(source, R.id.iv_to_manager, "field 'ivToManager'", ImageView.class);
    target.tvToManager = Utils.findRequiredViewAsType(source, R.id.tv_to_manager, "field 'tvToManager'", TextView.class);
    target.ivToOrder = Utils.findRequiredViewAsType(source, R.id.iv_to_order, "field 'ivToOrder'", ImageView.class);
    target.tvToOrder = Utils.findRequiredViewAsType(source, R.id.tv_to_order, "field 'tvToOrder'", TextView.class);
    // This sale button and the four buttons below all call the same onViewClicked, which gets the
    // clicked view as its argument to tell them apart.
    view = Utils.findRequiredView(source, R.id.btnHomeSaleFood, "field 'viewToSale' and method 'onViewClicked'");
    target.viewToSale = view;
    homeSaleFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivToSale = Utils.findRequiredViewAsType(source, R.id.iv_to_sale, "field 'ivToSale'", ImageView.class);
    target.tvToSale = Utils.findRequiredViewAsType(source, R.id.tv_to_sale, "field 'tvToSale'", TextView.class);
    target.ivToReport = Utils.findRequiredViewAsType(source, R.id.iv_to_report, "field 'ivToReport'", ImageView.class);
    target.tvToReport = Utils.findRequiredViewAsType(source, R.id.tv_to_report, "field 'tvToReport'", TextView.class);
    target.ivToSetting = Utils.findRequiredViewAsType(source, R.id.iv_to_setting, "field 'ivToSetting'", ImageView.class);
    target.tvToSetting = Utils.findRequiredViewAsType(source, R.id.tv_to_setting, "field 'tvToSetting'", TextView.class);
    // This button and the next three are bound only for clicks; the fragment has no fields for
    // them, so each view lives only in its private field.
    view = Utils.findRequiredView(source, R.id.btnHomeFoodType, "method 'onViewClicked'");
    homeFoodTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeReportList, "method 'onViewClicked'");
    homeReportListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOrder, "method 'onViewClicked'");
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeSetting, "method 'onViewClicked'");
    homeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the fragment's view references and click listeners so the bound views no longer point
   * at the fragment. A second call throws because target is already null.
   */
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMessageCount = null;
    target.viewMessage = null;
    target.ivMessage = null;
    target.tvToolbarTitle = null;
    target.viewToCheckIn = null;
    target.viewToolbar = null;
    target.viewDisplayAllFood = null;
    target.ivToManager = null;
    target.tvToManager = null;
    target.ivToOrder = null;
    target.tvToOrder = null;
    target.viewToSale = null;
    target.ivToSale = null;
    target.tvToSale = null;
    target.ivToReport = null;
    target.tvToReport = null;
    target.ivToSetting = null;
    target.tvToSetting = null;

    // Listeners must be removed before the private references are dropped, since nothing else
    // could reach these views afterwards.
    displayAllFoodView.setOnClickListener(null);
    displayAllFoodView = null;
    homeSaleFoodView.setOnClickListener(null);
    homeSaleFoodView = null;
    homeFoodTypeView.setOnClickListener(null);
    homeFoodTypeView = null;
    homeReportListView.setOnClickListener(null);
    homeReportListView = null;
    orderView.setOnClickListener(null);
    orderView = null;
    homeSettingView.setOnClickListener(null);
    homeSettingView = null;

    this.target = null;
  }
}
