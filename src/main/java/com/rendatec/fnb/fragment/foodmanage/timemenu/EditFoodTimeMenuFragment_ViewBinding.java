/*
 * Connects EditFoodTimeMenuFragment to its inflated layout through ButterKnife's Unbinder. The
 * constructor looks up each view by id, stores it in the fragment's fields, and installs click
 * listeners that call onTvMenuTimeClick or onViewMenuClick; unbind undoes all of it. Every view
 * with a listener is also kept in this object's own fields, because unbind detaches those
 * listeners after clearing the fragment's references. The constructor runs once per inflated view
 * tree before the fragment touches its bound fields, and unbind may run only once afterwards.
 */
package com.rendatec.fnb.fragment.foodmanage.timemenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

/**
 * Generic in the fragment type, so a subclass of the fragment can be bound through the same code.
 */
public class EditFoodTimeMenuFragment_ViewBinding<T extends EditFoodTimeMenuFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind, which makes a second unbind throw.
   */
  protected T target;

  /**
   * The seven time labels are each both a fragment field and a click source routed to
   * onTvMenuTimeClick.
   */
  private View sundayTimeView;

  private View mondayTimeView;

  private View tuesdayTimeView;

  private View wednesdayTimeView;

  private View thursdayTimeView;

  private View fridayTimeView;

  private View saturdayTimeView;

  /**
   * Status item: a fragment field whose clicks go to onViewMenuClick.
   */
  private View menuStatusView;

  /**
   * The seven day rows and the save button are only click sources with no field on the fragment,
   * so these references are what unbind uses to detach their listeners.
   */
  private View sundayView;

  private View mondayView;

  private View tuesdayView;

  private View wednesdayView;

  private View thursdayView;

  private View fridayView;

  private View saturdayView;

  private View saveView;

  /**
   * Runs on the UI thread; source is the root the lookups search.
   */
  @UiThread
  public EditFoodTimeMenuFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each lookup that needs both a field assignment and a listener.
    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so a mismatched layout fails at bind time.
    target.editMenuName = Utils.findRequiredViewAsType(source, R.id.edit_menu_name, "field 'editMenuName'", EditText.class);
    target.ivMenuSunday = Utils.findRequiredViewAsType(source, R.id.iv_menu_sunday, "field 'ivMenuSunday'", ImageView.class);
    // Looked up untyped first so the same View can also receive the listener; the description
    // names both field and method for the error text.
    view = Utils.findRequiredView(source, R.id.tv_menu_sunday_time, "field 'tvMenuSundayTime' and method 'onTvMenuTimeClick'");
    // castView checks that the found view really is a TextView before it is assigned.
    target.tvMenuSundayTime = Utils.castView(view, R.id.tv_menu_sunday_time, "field 'tvMenuSundayTime'", TextView.class);
    sundayTimeView = view;
    // DebouncingOnClickListener drops clicks arriving too close to one already being handled, so a
    // fast double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler tells the seven labels apart by v.getId().
        target.onTvMenuTimeClick(v);
      }
    });
    target.ivMenuMonday = Utils.findRequiredViewAsType(source, R.id.iv_menu_monday, "field 'ivMenuMonday'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_monday_time, "field 'tvMenuMondayTime' and method 'onTvMenuTimeClick'");
    target.tvMenuMondayTime = Utils.castView(view, R.id.tv_menu_monday_time, "field 'tvMenuMondayTime'", TextView.class);
    mondayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMenuTimeClick(v);
      }
    });
    target.ivMenuTuesday = Utils.findRequiredViewAsType(source, R.id.iv_menu_tuesday, "field 'ivMenuTuesday'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_tuesday_time, "field 'tvMenuTuesdayTime' and method 'onTvMenuTimeClick'");
    target.tvMenuTuesdayTime = Utils.castView(view, R.id.tv_menu_tuesday_time, "field 'tvMenuTuesdayTime'", TextView.class);
    tuesdayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMenuTimeClick(v);
      }
    });
    target.ivMenuWednesday = Utils.findRequiredViewAsType(source, R.id.iv_menu_wednesday, "field 'ivMenuWednesday'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_wednesday_time, "field 'tvMenuWednesdayTime' and method 'onTvMenuTimeClick'");
    target.tvMenuWednesdayTime = Utils.castView(view, R.id.tv_menu_wednesday_time, "field 'tvMenuWednesdayTime'", TextView.class);
    wednesdayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMenuTimeClick(v);
      }
    });
    target.ivMenuThursday = Utils.findRequiredViewAsType(source, R.id.iv_menu_thursday, "field 'ivMenuThursday'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_thursday_time, "field 'tvMenuThursdayTime' and method 'onTvMenuTimeClick'");
    target.tvMenuThursdayTime = Utils.castView(view, R.id.tv_menu_thursday_time, "field 'tvMenuThursdayTime'", TextView.class);
    thursdayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMenuTimeClick(v);
      }
    });
    target.ivMenuFriday = Utils.findRequiredViewAsType(source, R.id.iv_menu_friday, "field 'ivMenuFriday'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_friday_time, "field 'tvMenuFridayTime' and method 'onTvMenuTimeClick'");
    target.tvMenuFridayTime = Utils.castView(view, R.id.tv_menu_friday_time, "field 'tvMenuFridayTime'", TextView.class);
    fridayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMenuTimeClick(v);
      }
    });
    target.ivMenuSaturday = Utils.findRequiredViewAsType(source, R.id.iv_menu_saturday, "field 'ivMenuSaturday'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_saturday_time, "field 'tvMenuSaturdayTime' and method 'onTvMenuTimeClick'");
    target.tvMenuSaturdayTime = Utils.castView(view, R.id.tv_menu_saturday_time, "field 'tvMenuSaturdayTime'", TextView.class);
    saturdayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvMenuTimeClick(v);
      }
    });
    // The status item shares onViewMenuClick with the day rows and the save button; that method
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.ci_menu_status, "field 'ciMenuStatus' and method 'onViewMenuClick'");
    target.ciMenuStatus = Utils.castView(view, R.id.ci_menu_status, "field 'ciMenuStatus'", CommonItem.class);
    menuStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    // Sunday row: only a listener is installed, and nothing is assigned on the fragment.
    view = Utils.findRequiredView(source, R.id.view_menu_sunday, "method 'onViewMenuClick'");
    sundayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_monday, "method 'onViewMenuClick'");
    mondayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_tuesday, "method 'onViewMenuClick'");
    tuesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_wednesday, "method 'onViewMenuClick'");
    wednesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_thursday, "method 'onViewMenuClick'");
    thursdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_friday, "method 'onViewMenuClick'");
    fridayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_saturday, "method 'onViewMenuClick'");
    saturdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
    // Save button: a click reaches saveMenu through onViewMenuClick.
    view = Utils.findRequiredView(source, R.id.btn_to_save, "method 'onViewMenuClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewMenuClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second call, which would otherwise hit the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After clearing, any later use of a bound view in the fragment fails with
    // NullPointerException instead of touching a detached view.
    target.editMenuName = null;
    target.ivMenuSunday = null;
    target.tvMenuSundayTime = null;
    target.ivMenuMonday = null;
    target.tvMenuMondayTime = null;
    target.ivMenuTuesday = null;
    target.tvMenuTuesdayTime = null;
    target.ivMenuWednesday = null;
    target.tvMenuWednesdayTime = null;
    target.ivMenuThursday = null;
    target.tvMenuThursdayTime = null;
    target.ivMenuFriday = null;
    target.tvMenuFridayTime = null;
    target.ivMenuSaturday = null;
    target.tvMenuSaturdayTime = null;
    target.ciMenuStatus = null;

    // Removing each listener drops the listener's reference to target, so the view no longer keeps
    // the fragment reachable through it.
    sundayTimeView.setOnClickListener(null);
    sundayTimeView = null;
    mondayTimeView.setOnClickListener(null);
    mondayTimeView = null;
    tuesdayTimeView.setOnClickListener(null);
    tuesdayTimeView = null;
    wednesdayTimeView.setOnClickListener(null);
    wednesdayTimeView = null;
    thursdayTimeView.setOnClickListener(null);
    thursdayTimeView = null;
    fridayTimeView.setOnClickListener(null);
    fridayTimeView = null;
    saturdayTimeView.setOnClickListener(null);
    saturdayTimeView = null;
    menuStatusView.setOnClickListener(null);
    menuStatusView = null;
    sundayView.setOnClickListener(null);
    sundayView = null;
    mondayView.setOnClickListener(null);
    mondayView = null;
    tuesdayView.setOnClickListener(null);
    tuesdayView = null;
    wednesdayView.setOnClickListener(null);
    wednesdayView = null;
    thursdayView.setOnClickListener(null);
    thursdayView = null;
    fridayView.setOnClickListener(null);
    fridayView = null;
    saturdayView.setOnClickListener(null);
    saturdayView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // Marks the binding as cleared for the check at the top of unbind.
    this.target = null;
  }
}
