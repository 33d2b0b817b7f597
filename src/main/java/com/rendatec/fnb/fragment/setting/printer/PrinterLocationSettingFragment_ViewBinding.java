/*
 * Connects the fragment's RecyclerView and two buttons to the inflated layout and forwards button
 * clicks to onBtnToClick and onBtnToLabelClick. The constructor does all of the binding. unbind
 * undoes it once, clearing the fragment's view fields and the button listeners.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class PrinterLocationSettingFragment_ViewBinding<T extends PrinterLocationSettingFragment> implements Unbinder {
  protected T target;

  private View btnToView;

  private View btnToLabelView;

  @UiThread
  public PrinterLocationSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is missing or the view has the wrong type, so a
    // layout mismatch fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onBtnToClick'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
    // The raw view is kept so that unbind can remove its listener later.
    btnToView = view;
    // The debouncing listener filters out rapid repeat taps, so a double tap does not start two
    // child fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_label, "field 'btnToLabel' and method 'onBtnToLabelClick'");
    target.btnToLabel = Utils.castView(view, R.id.btn_to_label, "field 'btnToLabel'", Button.class);
    btnToLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToLabelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.btnTo = null;
    target.btnToLabel = null;

    // The listeners are removed so the buttons no longer call back into the fragment after
    // unbinding.
    btnToView.setOnClickListener(null);
    btnToView = null;
    btnToLabelView.setOnClickListener(null);
    btnToLabelView = null;

    this.target = null;
  }
}
