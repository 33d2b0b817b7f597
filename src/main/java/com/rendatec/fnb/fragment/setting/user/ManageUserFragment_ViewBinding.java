/*
 * Connects ManageUserFragment's fields to the views of its inflated layout and routes the add
 * button's clicks to onBtnAddUserClick; unbind undoes both and may run only once.
 */
package com.rendatec.fnb.fragment.setting.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

/**
 * Binds the user list and the add-user button (the layout's btn_logout).
 */
public class ManageUserFragment_ViewBinding<T extends ManageUserFragment> implements Unbinder {
  protected T target;

  private View viewBtnLogout;

  @UiThread
  public ManageUserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout and names the field in its
    // message, so a renamed view fails at bind time rather than later.
    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnAddUser' and method 'onBtnAddUserClick'");
    target.btnAddUser = Utils.castView(view, R.id.btn_logout, "field 'btnAddUser'", Button.class);
    viewBtnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAddUserClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvMenu = null;
    target.btnAddUser = null;

    // Clearing the listener drops the view's reference to target, so a view that outlives the
    // fragment does not keep it reachable.
    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;

    this.target = null;
  }
}
