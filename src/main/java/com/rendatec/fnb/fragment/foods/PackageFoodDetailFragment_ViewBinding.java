/*
 * Links the package detail fragment's annotated fields to views of its inflated layout by id. Each
 * lookup throws with the field's name if the view is missing or of the wrong type. The confirm
 * button is routed to onBtnSureClick through a debouncing listener. unbind nulls the fields and
 * detaches that listener. A second call to unbind throws, because the target has already been
 * cleared.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.ChoosePackageFoodView;
import com.umeshop.umeserver.R;

public class PackageFoodDetailFragment_ViewBinding<T extends PackageFoodDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can take the click listener off the button again.
   */
  private View btnSureView;

  @UiThread
  public PackageFoodDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cpPackageFoodDetail = Utils.findRequiredViewAsType(source, R.id.choose_package_food_detail, "field 'cpPackageFoodDetail'", ChoosePackageFoodView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.container = Utils.findRequiredView(source, me.winds.widget.R.id.container, "field 'container'");
    target.mainContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    target.mIvLarge = Utils.findRequiredViewAsType(source, R.id.iv_large, "field 'mIvLarge'", ImageView.class);
    target.mVpFoodImages = Utils.findRequiredViewAsType(source, R.id.vp_food_images, "field 'mVpFoodImages'", ViewPager.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvFoodIntro = Utils.findRequiredViewAsType(source, R.id.tv_food_intro, "field 'mTvFoodIntro'", TextView.class);
    target.viewContent = Utils.findRequiredView(source, R.id.view_dialog_content, "field 'viewContent'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_food_empty, "field 'tvEmpty'", TextView.class);
    target.viewIndex = Utils.findRequiredViewAsType(source, R.id.view_index, "field 'viewIndex'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onBtnSureClick'");
    btnSureView = view;
    // A debouncing listener ignores a click that arrives in quick succession after one already
    // being handled, so one tap cannot confirm and pop twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSureClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The cleared target doubles as a flag, so a repeated unbind fails loudly instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.cpPackageFoodDetail = null;
    target.tvPrice = null;
    target.container = null;
    target.mainContainer = null;
    target.mIvLarge = null;
    target.mVpFoodImages = null;
    target.mTvGoodName = null;
    target.mTvFoodIntro = null;
    target.viewContent = null;
    target.tvEmpty = null;
    target.viewIndex = null;

    // Detaching the listener stops the view, which may outlive this binding, from keeping the
    // fragment alive.
    btnSureView.setOnClickListener(null);
    btnSureView = null;

    this.target = null;
  }
}
