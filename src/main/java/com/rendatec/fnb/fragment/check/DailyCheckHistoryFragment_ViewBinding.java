/*
 * ButterKnife view binding for DailyCheckHistoryFragment: the constructor assigns the fragment's
 * six view fields from the inflated layout, and unbind sets them back to null.
 */
package com.rendatec.fnb.fragment.check;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class DailyCheckHistoryFragment_ViewBinding<T extends DailyCheckHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DailyCheckHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has the wrong type.
    target.rlDatePick = Utils.findRequiredViewAsType(source, R.id.rl_date_pick, "field 'rlDatePick'", RelativeLayout.class);
    target.tvBeginTime = Utils.findRequiredViewAsType(source, R.id.tv_begintime, "field 'tvBeginTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndTime'", TextView.class);
    target.rvChangeShiftHistory = Utils.findRequiredViewAsType(source, R.id.rv_changeshift_history, "field 'rvChangeShiftHistory'", RecyclerView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", Button.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlDatePick = null;
    target.tvBeginTime = null;
    target.tvEndTime = null;
    target.rvChangeShiftHistory = null;
    target.btnSearch = null;
    target.tvEmpty = null;

    // Dropping the reference marks this binding as used up.
    this.target = null;
  }
}
