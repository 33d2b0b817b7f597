/*
 * Looks up five views by resource id inside the given root view and assigns them to the matching
 * fields of an AutoCheckActivity. unbind clears those same fields again. The constructor has to
 * run before unbind, and Butter Knife's findRequiredViewAsType throws if a required view is
 * missing.
 */
package com.rendatec.fnb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class AutoCheckActivity_ViewBinding<T extends AutoCheckActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AutoCheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.tvRightLabel = Utils.findRequiredViewAsType(source, R.id.tv_right_lable, "field 'tvRightLabel'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCheckInfo = Utils.findRequiredViewAsType(source, R.id.tv_check_info, "field 'tvCheckInfo'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call throws here. Each binding can
    // therefore be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvRightLabel = null;
    target.toolbar = null;
    target.tvCheckInfo = null;
    target.recyclerView = null;

    this.target = null;
  }
}
