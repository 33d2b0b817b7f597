/*
 * Connects the role list fragment to its layout. It binds the recycler view and the `btn_logout`
 * button, and routes that button's debounced clicks to `onBtnCreateRoleClick`. `unbind`, allowed
 * once, clears both fields and the listener.
 */
package com.rendatec.fnb.fragment.setting.role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class ManageRoleFragment_ViewBinding <T extends ManageRoleFragment> implements Unbinder {
  protected T target;

  private View viewBtnLogout;

  @UiThread
  public ManageRoleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
    View view;
    // The lookup feeds both the `btnCreateNewRole` field and the click handler. The view is also
    // kept in `viewBtnLogout` for `unbind`.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnCreateNewRole' and method 'onBtnCreateRoleClick'");
    target.btnCreateNewRole = Utils.castView(view, R.id.btn_logout, "field 'btnCreateNewRole'", Button.class);
    viewBtnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCreateRoleClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null `target` means `unbind` has already run, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvMenu = null;
    target.btnCreateNewRole = null;

    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;

    this.target = null;
  }
}
