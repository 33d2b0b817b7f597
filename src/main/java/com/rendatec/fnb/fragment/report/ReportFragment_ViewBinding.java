/*
 * Binds five CommonItem rows from a report fragment's layout into the fragment's fields and sends
 * every tap on them, debounced, to the fragment's single onClickItem(View) handler, which tells
 * the rows apart by the view it receives. The constructor looks up each row, casts it and attaches
 * a listener, and it keeps a private reference to each row so that unbind can detach that listener
 * later. Call unbind only once after construction: it clears target at the end, so a second call
 * throws IllegalStateException.
 */
package com.rendatec.fnb.fragment.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  /**
   * These private references exist only so unbind can remove the click listeners after the
   * fragment's own fields have been nulled.
   */
  private View jiaojiebanView;

  private View rijieView;

  private View receiptView;

  private View reportView;

  private View rijieHistoryView;

  @UiThread
  public ReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws if the id is missing from source, and the quoted
    // description is the text used in that error, so a layout without this row fails here rather
    // than later.
    view = Utils.findRequiredView(source, R.id.ci_jiaojieban, "field 'ciJiaojieban' and method 'onClickItem'");
    target.ciJiaojieban = Utils.castView(view, R.id.ci_jiaojieban, "field 'ciJiaojieban'", CommonItem.class);
    jiaojiebanView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its posted reset runs,
    // so a rapid double tap reaches onClickItem only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_rijie, "field 'ciRijie' and method 'onClickItem'");
    target.ciRijie = Utils.castView(view, R.id.ci_rijie, "field 'ciRijie'", CommonItem.class);
    rijieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_receipt, "field 'ciReceipt' and method 'onClickItem'");
    target.ciReceipt = Utils.castView(view, R.id.ci_receipt, "field 'ciReceipt'", CommonItem.class);
    receiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_report, "field 'ciReport' and method 'onClickItem'");
    target.ciReport = Utils.castView(view, R.id.ci_report, "field 'ciReport'", CommonItem.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_newrijiehistory, "field 'newrijiehistory' and method 'onClickItem'");
    target.newrijiehistory = Utils.castView(view, R.id.ci_newrijiehistory, "field 'newrijiehistory'", CommonItem.class);
    rijieHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, because the last step of unbind clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ciJiaojieban = null;
    target.ciRijie = null;
    target.ciReceipt = null;
    target.ciReport = null;
    target.newrijiehistory = null;

    // Each listener holds the fragment through the final target parameter, so removing it stops
    // the views from keeping the fragment alive.
    jiaojiebanView.setOnClickListener(null);
    jiaojiebanView = null;
    rijieView.setOnClickListener(null);
    rijieView = null;
    receiptView.setOnClickListener(null);
    receiptView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    rijieHistoryView.setOnClickListener(null);
    rijieHistoryView = null;

    this.target = null;
  }
}
