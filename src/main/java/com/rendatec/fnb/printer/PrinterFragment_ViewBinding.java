/*
 * Binds six home buttons of a PrinterFragment layout so that clicking any of them calls the
 * fragment's onViewClicked with the clicked view. The constructor looks up each view, keeps it in
 * a field and installs a debouncing listener. unbind later uses those fields to remove the
 * listeners and drop every reference, and it may run only once.
 */
package com.rendatec.fnb.printer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class PrinterFragment_ViewBinding<T extends PrinterFragment> implements Unbinder {
  protected T target;

  /**
   * Each view field exists so that unbind can detach the listener the constructor installed.
   */
  private View btnHomeFoodTypeView;

  private View btnHomeReportListView;

  private View btnHomeQRCodeView;

  private View btnHomeTableView;

  private View btnHomeSaleFoodView;

  private View btnHomeSettingView;

  @UiThread
  public PrinterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source layout, so the layout must
    // contain all six buttons; the string names the target in that error message.
    view = Utils.findRequiredView(source, R.id.btnHomeFoodType, "method 'onViewClicked'");
    btnHomeFoodTypeView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeReportList, "method 'onViewClicked'");
    btnHomeReportListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeQRCode, "method 'onViewClicked'");
    btnHomeQRCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeTable, "method 'onViewClicked'");
    btnHomeTableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeSaleFood, "method 'onViewClicked'");
    btnHomeSaleFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeSetting, "method 'onViewClicked'");
    btnHomeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each listener removes the anonymous listener's reference to the fragment, so the
    // views no longer hold it.
    btnHomeFoodTypeView.setOnClickListener(null);
    btnHomeFoodTypeView = null;
    btnHomeReportListView.setOnClickListener(null);
    btnHomeReportListView = null;
    btnHomeQRCodeView.setOnClickListener(null);
    btnHomeQRCodeView = null;
    btnHomeTableView.setOnClickListener(null);
    btnHomeTableView = null;
    btnHomeSaleFoodView.setOnClickListener(null);
    btnHomeSaleFoodView = null;
    btnHomeSettingView.setOnClickListener(null);
    btnHomeSettingView = null;

    this.target = null;
  }
}
