/*
 * Binds the edit-package fragment's layout views to its fields and click handlers, and later
 * undoes that binding. The constructor looks each view up by id in the source view and stores it
 * on the target fragment. For each clickable view it also keeps a private reference and attaches a
 * debouncing listener that forwards the tap to a method on the target. unbind reverses both steps
 * and can run only once after construction; a second call throws.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.FoodPackageItemView;
import com.umeshop.umeserver.R;

public class EditFoodPackageFragment_ViewBinding<T extends EditFoodPackageFragment> implements Unbinder {
  protected T target;

  /**
   * Private references to every view that got a listener. unbind nulls the target fields before it
   * detaches listeners, so it needs its own references. The last four have no matching target
   * field at all.
   */
  private View saleTypeClickable;

  private View ivClose1Clickable;

  private View ivFoodImage1Clickable;

  private View ivClose2Clickable;

  private View ivFoodImage2Clickable;

  private View ivClose3Clickable;

  private View ivFoodImage3Clickable;

  private View btnAddFood;

  private View viewAddPackageDetail;

  private View viewFoodType;

  private View viewAddIcon;

  /**
   * Marked to run on the main thread. Each lookup throws if the id is missing from source or, for
   * typed lookups, if the view has the wrong class. The quoted text names the field or method in
   * that error. A layout change that drops or retypes one of these ids therefore fails here at
   * bind time, not later with a null.
   */
  @UiThread
  public EditFoodPackageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.editFoodName = Utils.findRequiredViewAsType(source, R.id.edit_food_name, "field 'editFoodName'", EditText.class);
    target.tvFoodTypeName = Utils.findRequiredViewAsType(source, R.id.tv_food_type_name, "field 'tvFoodTypeName'", TextView.class);
    target.viewFoodPackage = Utils.findRequiredViewAsType(source, R.id.view_food_package, "field 'viewFoodPackage'", FoodPackageItemView.class);
    target.editFoodPrice = Utils.findRequiredViewAsType(source, R.id.edit_food_price, "field 'editFoodPrice'", EditText.class);
    target.tvFoodSaleType = Utils.findRequiredViewAsType(source, R.id.tv_food_sale_type, "field 'tvFoodSaleType'", TextView.class);
    target.editFoodNameForPrint = Utils.findRequiredViewAsType(source, R.id.edit_food_name_for_print, "field 'editFoodNameForPrint'", EditText.class);
    target.editFoodDesc = Utils.findRequiredViewAsType(source, R.id.edit_food_desc, "field 'editFoodDesc'", EditText.class);
    // One local is reused for each clickable view. It is looked up untyped so the listener can be
    // set on it, then cast separately when the target field needs a narrower type.
    View view;
    // saleTypeView is kept as a plain View, so no cast is needed. The same view serves as both the
    // target field and the listener holder.
    view = Utils.findRequiredView(source, R.id.view_sale_type, "field 'saleTypeView' and method 'onViewFoodStatusClick'");
    target.saleTypeView = view;
    saleTypeClickable = view;
    // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main thread,
    // so a rapid double tap on any of these views reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFoodStatusClick(p0);
      }
    });
    // All three close icons forward to the same onIvCloseClick. The only thing that distinguishes
    // the three calls is the view passed as p0.
    view = Utils.findRequiredView(source, R.id.iv_close_1, "field 'ivClose1' and method 'onIvCloseClick'");
    target.ivClose1 = Utils.castView(view, R.id.iv_close_1, "field 'ivClose1'", ImageView.class);
    ivClose1Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCloseClick(p0);
      }
    });
    // Likewise, all three food-image views, including the second and third, forward to
    // onIvFoodImage1Click with the clicked view as the argument.
    view = Utils.findRequiredView(source, R.id.iv_food_image_1, "field 'ivFoodImage1' and method 'onIvFoodImage1Click'");
    target.ivFoodImage1 = Utils.castView(view, R.id.iv_food_image_1, "field 'ivFoodImage1'", ImageView.class);
    ivFoodImage1Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvFoodImage1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_2, "field 'ivClose2' and method 'onIvCloseClick'");
    target.ivClose2 = Utils.castView(view, R.id.iv_close_2, "field 'ivClose2'", ImageView.class);
    ivClose2Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_food_image_2, "field 'ivFoodImage2' and method 'onIvFoodImage1Click'");
    target.ivFoodImage2 = Utils.castView(view, R.id.iv_food_image_2, "field 'ivFoodImage2'", ImageView.class);
    ivFoodImage2Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvFoodImage1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_3, "field 'ivClose3' and method 'onIvCloseClick'");
    target.ivClose3 = Utils.castView(view, R.id.iv_close_3, "field 'ivClose3'", ImageView.class);
    ivClose3Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_food_image_3, "field 'ivFoodImage3' and method 'onIvFoodImage1Click'");
    target.ivFoodImage3 = Utils.castView(view, R.id.iv_food_image_3, "field 'ivFoodImage3'", ImageView.class);
    ivFoodImage3Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvFoodImage1Click(p0);
      }
    });
    target.tvFoodNameIcon = Utils.findRequiredViewAsType(source, R.id.tv_food_name_icon, "field 'tvFoodNameIcon'", TextView.class);
    target.cbCanModifyPrice = Utils.findRequiredViewAsType(source, R.id.cb_can_modify_price, "field 'cbCanModifyPrice'", CheckBox.class);
    target.cbCanDiscount = Utils.findRequiredViewAsType(source, R.id.cb_can_discount, "field 'cbCanDiscount'", CheckBox.class);
    target.cbFoodIsShowInWeb = Utils.findRequiredViewAsType(source, R.id.cb_food_is_show_in_web, "field 'cbFoodIsShowInWeb'", CheckBox.class);
    target.cbFoodIsShowInApp = Utils.findRequiredViewAsType(source, R.id.cb_food_is_show_in_app, "field 'cbFoodIsShowInApp'", CheckBox.class);
    target.rvFoodTimeMenu = Utils.findRequiredViewAsType(source, R.id.rv_food_time_menu, "field 'rvFoodTimeMenu'", RecyclerView.class);
    // viewChooseFoodTimeMenu is bound without a type check and gets no listener here.
    target.viewChooseFoodTimeMenu = Utils.findRequiredView(source, R.id.view_choose_food_time_menu, "field 'viewChooseFoodTimeMenu'");
    // These last four views get listeners but are not stored on the target. Only this binding's
    // private fields refer to them.
    view = Utils.findRequiredView(source, R.id.btn_add_food, "method 'onBtnAddFoodClick'");
    btnAddFood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddFoodClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_to_add_package_detail, "method 'onTvFoodFormatClick'");
    viewAddPackageDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFoodFormatClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_food_type, "method 'onTvFoodTypeNameClick'");
    viewFoodType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFoodTypeNameClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_add_icon, "method 'onIvAddIconClick'");
    viewAddIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAddIconClick(p0);
      }
    });
  }

  /**
   * Clears in a fixed order: target fields first, then each listener through the private
   * references, then target itself, which marks the binding as spent.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here, before it reaches
    // setOnClickListener on references that were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editFoodName = null;
    target.tvFoodTypeName = null;
    target.viewFoodPackage = null;
    target.editFoodPrice = null;
    target.tvFoodSaleType = null;
    target.editFoodNameForPrint = null;
    target.editFoodDesc = null;
    target.saleTypeView = null;
    target.ivClose1 = null;
    target.ivFoodImage1 = null;
    target.ivClose2 = null;
    target.ivFoodImage2 = null;
    target.ivClose3 = null;
    target.ivFoodImage3 = null;
    target.tvFoodNameIcon = null;
    target.cbCanModifyPrice = null;
    target.cbCanDiscount = null;
    target.cbFoodIsShowInWeb = null;
    target.cbFoodIsShowInApp = null;
    target.rvFoodTimeMenu = null;
    target.viewChooseFoodTimeMenu = null;

    // Removing the listeners drops the anonymous classes' hold on the captured target, so these
    // views no longer keep the fragment reachable.
    saleTypeClickable.setOnClickListener(null);
    saleTypeClickable = null;
    ivClose1Clickable.setOnClickListener(null);
    ivClose1Clickable = null;
    ivFoodImage1Clickable.setOnClickListener(null);
    ivFoodImage1Clickable = null;
    ivClose2Clickable.setOnClickListener(null);
    ivClose2Clickable = null;
    ivFoodImage2Clickable.setOnClickListener(null);
    ivFoodImage2Clickable = null;
    ivClose3Clickable.setOnClickListener(null);
    ivClose3Clickable = null;
    ivFoodImage3Clickable.setOnClickListener(null);
    ivFoodImage3Clickable = null;
    btnAddFood.setOnClickListener(null);
    btnAddFood = null;
    viewAddPackageDetail.setOnClickListener(null);
    viewAddPackageDetail = null;
    viewFoodType.setOnClickListener(null);
    viewFoodType = null;
    viewAddIcon.setOnClickListener(null);
    viewAddIcon = null;

    this.target = null;
  }
}
