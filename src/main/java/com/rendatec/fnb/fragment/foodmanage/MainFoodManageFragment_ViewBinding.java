/*
 * Binds the five entries of the dish management menu to their fields and routes every tap to the
 * single onItemClick method; unbind clears those fields and listeners again. Each entry is looked
 * up once, cast to CommonItem for the field, and kept in a private field so its listener can be
 * removed later. Construction is marked for the main thread, and unbind may be called only once.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class MainFoodManageFragment_ViewBinding<T extends MainFoodManageFragment> implements Unbinder {
  protected T target;

  private View typeManageClickable;

  private View foodManageClickable;

  private View hotManageClickable;

  private View formatManageClickable;

  private View timeMenuManageClickable;

  /**
   * A missing id, or a view that is not a CommonItem, throws during binding, with the quoted field
   * and method names in the message.
   */
  @UiThread
  public MainFoodManageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ci_food_type_manage, "field 'ciFoodTypeManage' and method 'onItemClick'");
    target.ciFoodTypeManage = Utils.castView(view, R.id.ci_food_type_manage, "field 'ciFoodTypeManage'", CommonItem.class);
    typeManageClickable = view;
    // The debouncing listener passes the tapped view through unchanged, so onItemClick can tell
    // the five entries apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_food_manage, "field 'ciFoodManage' and method 'onItemClick'");
    target.ciFoodManage = Utils.castView(view, R.id.ci_food_manage, "field 'ciFoodManage'", CommonItem.class);
    foodManageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_food_hot_manage, "field 'ciFoodHotManage' and method 'onItemClick'");
    target.ciFoodHotManage = Utils.castView(view, R.id.ci_food_hot_manage, "field 'ciFoodHotManage'", CommonItem.class);
    hotManageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_food_format_manage, "field 'ciFoodFormatManage' and method 'onItemClick'");
    target.ciFoodFormatManage = Utils.castView(view, R.id.ci_food_format_manage, "field 'ciFoodFormatManage'", CommonItem.class);
    formatManageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_food_time_menu_manage, "field 'ciFoodTimeMenuManage' and method 'onItemClick'");
    target.ciFoodTimeMenuManage = Utils.castView(view, R.id.ci_food_time_menu_manage, "field 'ciFoodTimeMenuManage'", CommonItem.class);
    timeMenuManageClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a successful unbind, target is null, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ciFoodTypeManage = null;
    target.ciFoodManage = null;
    target.ciFoodHotManage = null;
    target.ciFoodFormatManage = null;
    target.ciFoodTimeMenuManage = null;

    // Listeners are removed through the private references because the target fields were already
    // set to null just above.
    typeManageClickable.setOnClickListener(null);
    typeManageClickable = null;
    foodManageClickable.setOnClickListener(null);
    foodManageClickable = null;
    hotManageClickable.setOnClickListener(null);
    hotManageClickable = null;
    formatManageClickable.setOnClickListener(null);
    formatManageClickable = null;
    timeMenuManageClickable.setOnClickListener(null);
    timeMenuManageClickable = null;

    this.target = null;
  }
}
