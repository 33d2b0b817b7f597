/*
 * Connects OrderChangeFragment's layout views to its fields and its click handlers. The
 * constructor looks up four views and attaches debouncing listeners that call the fragment's three
 * click methods. unbind reverses all of this and must be called only once.
 */
package com.rendatec.fnb.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

/**
 * The target and the three clickable views are kept so that unbind can clear the fields and detach
 * the listeners.
 */
public class OrderChangeFragment_ViewBinding<T extends OrderChangeFragment> implements Unbinder {
  protected T target;

  private View viewTvSelectAll;

  private View viewCiChooseDesktop;

  private View viewBtnConfirm;

  @UiThread
  public OrderChangeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is missing, or of the wrong type, throws at bind time, and the quoted field name
    // is used in the error message.
    target.rvFoodList = Utils.findRequiredViewAsType(source, R.id.rv_food_list, "field 'rvFoodList'", RecyclerView.class);
    target.tvFoodOrderDetailFoodCount = Utils.findRequiredViewAsType(source, R.id.tv_food_order_detail_food_count, "field 'tvFoodOrderDetailFoodCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onTvSelectAllClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    viewTvSelectAll = view;
    // Debouncing drops rapid repeat taps until the main loop runs again, so one tap triggers one
    // handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvSelectAllClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_choose_desktop, "field 'ciChooseDesktop' and method 'onCiChooseDesktopClick'");
    target.ciChooseDesktop = Utils.castView(view, R.id.ci_choose_desktop, "field 'ciChooseDesktop'", CommonItem.class);
    viewCiChooseDesktop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiChooseDesktopClick(v);
      }
    });
    // The confirm button is bound only to its handler. No field holds it.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onBtnConfirmClick'");
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnConfirmClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the fragment keeps no references to views after its view is gone.
    target.rvFoodList = null;
    target.tvFoodOrderDetailFoodCount = null;
    target.tvSelectAll = null;
    target.ciChooseDesktop = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the fragment.
    viewTvSelectAll.setOnClickListener(null);
    viewTvSelectAll = null;
    viewCiChooseDesktop.setOnClickListener(null);
    viewCiChooseDesktop = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;

    this.target = null;
  }
}
