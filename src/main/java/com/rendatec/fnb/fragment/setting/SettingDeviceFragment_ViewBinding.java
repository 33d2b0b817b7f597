/*
 * Connects SettingDeviceFragment's annotated fields and its single click handler to the inflated
 * layout through ButterKnife. The constructor looks up each required view in source, casts it into
 * the target's field, and gives seven views a DebouncingOnClickListener that forwards to
 * target.onCi1Click. Those seven views are also kept in private fields so that unbind can remove
 * their listeners after clearing the target's fields. unbind works only once.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;

import me.winds.widget.R;

public class SettingDeviceFragment_ViewBinding<T extends SettingDeviceFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Views that carry a click listener, kept so unbind can remove the listener. viewContent,
   * viewOpenCashBoxBySelf and viewOpenKitchenSound have no field on the target, so this class is
   * their only reference.
   */
  private View viewCi1;

  private View viewCi2;

  private View viewCiToAutoCheck;

  private View viewOpenKitchenSoundTime;

  private View viewContent;

  private View viewOpenCashBoxBySelf;

  private View viewOpenKitchenSound;

  /**
   * Each lookup is a required one, which throws if the id is missing from source or the view has
   * the wrong type, so the layout must contain all of these ids.
   */
  @UiThread
  public SettingDeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_title is taken from the widget library's R, imported here, while every other id uses the
    // app's R by full name.
    target.tvDeviceTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvDeviceTitle'", TextView.class);
    target.ivChecked = Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.cb, "field 'ivChecked'", ImageView.class);
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
    target.ci1 = Utils.castView(view, com.umeshop.umeserver.R.id.ci_1, "field 'ci1'", CommonItem.class);
    viewCi1 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap toggles a switch or starts a fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.ci_2, "field 'ci2' and method 'onCi1Click'");
    target.ci2 = Utils.castView(view, com.umeshop.umeserver.R.id.ci_2, "field 'ci2'", CommonItem.class);
    viewCi2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.ci_to_auto_check, "field 'ciToAutoCheck' and method 'onCi1Click'");
    target.ciToAutoCheck = Utils.castView(view, com.umeshop.umeserver.R.id.ci_to_auto_check, "field 'ciToAutoCheck'", CommonItem.class);
    viewCiToAutoCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    target.ivOpenCashBoxBySelf = Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.iv_open_cash_box_by_self, "field 'ivOpenCashBoxBySelf'", ImageView.class);
    target.ivOpenKitchenSound = Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.iv_open_kitchen_sound, "field 'ivOpenKitchenSound'", ImageView.class);
    target.ivOpenKitchenSoundTime = Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.iv_open_kitchen_sound_time, "field 'ivOpenKitchenSoundTime'", ImageView.class);
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.view_open_kitchen_sound_time, "field 'viewOpenKitchenSoundTime' and method 'onCi1Click'");
    target.viewOpenKitchenSoundTime = view;
    viewOpenKitchenSoundTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    // These three rows only receive clicks, so nothing is assigned on the target for them.
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.view_content, "method 'onCi1Click'");
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.view_open_cash_box_by_self, "method 'onCi1Click'");
    viewOpenCashBoxBySelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.view_open_kitchen_sound, "method 'onCi1Click'");
    viewOpenKitchenSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCi1Click(p0);
      }
    });
  }

  /**
   * Clears the target's view fields first, then removes and drops each stored listener, so neither
   * the target nor the views stay reachable through this binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of failing on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDeviceTitle = null;
    target.ivChecked = null;
    target.ci1 = null;
    target.ci2 = null;
    target.ciToAutoCheck = null;
    target.ivOpenCashBoxBySelf = null;
    target.ivOpenKitchenSound = null;
    target.ivOpenKitchenSoundTime = null;
    target.viewOpenKitchenSoundTime = null;

    viewCi1.setOnClickListener(null);
    viewCi1 = null;
    viewCi2.setOnClickListener(null);
    viewCi2 = null;
    viewCiToAutoCheck.setOnClickListener(null);
    viewCiToAutoCheck = null;
    viewOpenKitchenSoundTime.setOnClickListener(null);
    viewOpenKitchenSoundTime = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewOpenCashBoxBySelf.setOnClickListener(null);
    viewOpenCashBoxBySelf = null;
    viewOpenKitchenSound.setOnClickListener(null);
    viewOpenKitchenSound = null;

    // Clearing target last marks the binding as used.
    this.target = null;
  }
}
