/*
 * Binds DailyCheckFragment's time, totals, list, print button and exit checkbox views by id. It
 * routes clicks on the ll_check_with_exit row to the fragment's onClick, which toggles the
 * checkbox. Construct it once on the UI thread with the inflated layout. unbind clears the fields
 * and the row's listener, and a second unbind throws because target is already null.
 */
package com.rendatec.fnb.fragment.check;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class DailyCheckFragment_ViewBinding<T extends DailyCheckFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the row's listener; the fragment has no field for this row.
   */
  private View checkWithExitView;

  @UiThread
  public DailyCheckFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.beginTime = Utils.findRequiredViewAsType(source, R.id.tv_begintime, "field 'beginTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'endTime'", TextView.class);
    target.rvCheck = Utils.findRequiredViewAsType(source, R.id.rv_check, "field 'rvCheck'", RecyclerView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_sale_submit, "field 'tvSubmit'", TextView.class);
    target.btnPrint = Utils.findRequiredViewAsType(source, R.id.btn_print, "field 'btnPrint'", Button.class);
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    target.cbCheckWithExit = Utils.findRequiredViewAsType(source, R.id.cb_check_with_exit, "field 'cbCheckWithExit'", CheckBox.class);
    // A missing row id makes construction throw, with the quoted method description in the error.
    view = Utils.findRequiredView(source, R.id.ll_check_with_exit, "method 'onClick'");
    checkWithExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.beginTime = null;
    target.endTime = null;
    target.rvCheck = null;
    target.tvAll = null;
    target.tvSubmit = null;
    target.btnPrint = null;
    target.viewTop = null;
    target.cbCheckWithExit = null;

    // Removing the listener drops the listener's hold on the fragment.
    checkWithExitView.setOnClickListener(null);
    checkWithExitView = null;

    this.target = null;
  }
}
