/*
 * Connects the role editing fragment to its layout. The constructor fills the save button, title
 * area, name field and permission list fields, and routes debounced save clicks to
 * `onBtnSaveOnClick`. `unbind`, allowed once, clears those fields and removes the save listener.
 */
package com.rendatec.fnb.fragment.setting.role;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class EditRoleFragment_ViewBinding <T extends EditRoleFragment> implements Unbinder {
  protected T target;

  private View viewBtnSave;

  @UiThread
  public EditRoleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the `saveBtn` field and its click handler, and the view is also kept
    // in `viewBtnSave`. `unbind` can then detach the listener after nulling `saveBtn`.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveBtn' and method 'onBtnSaveOnClick'");
    target.saveBtn = Utils.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSaveOnClick(v);
      }
    });
    target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'", RelativeLayout.class);
    target.editRoleName = Utils.findRequiredViewAsType(source, R.id.edit_role_name, "field 'editRoleName'", EditText.class);
    target.recyclerPermission = Utils.findRequiredViewAsType(source, R.id.recycler_permission, "field 'recyclerPermission'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null `target` marks bindings already cleared, so a second `unbind` throws instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.saveBtn = null;
    target.viewTitle = null;
    target.editRoleName = null;
    target.recyclerPermission = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;

    this.target = null;
  }
}
