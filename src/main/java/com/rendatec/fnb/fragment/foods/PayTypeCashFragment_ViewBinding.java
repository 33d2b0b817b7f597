/*
 * Connects the cash-payment fragment's keypad layout to the fragment's fields and click handlers
 * using ButterKnife helpers. The constructor looks up three TextViews and assigns them directly
 * onto the fragment. It then finds sixteen buttons and wires each one to one of four fragment
 * methods. The eleven digit keys (1 to 9, 0 and 00) go to onClick, the three preset keys (1000,
 * 500, 100) go to onLargeNumberClick, and the clear key and the confirm button each have their own
 * method. Each button is also kept in a private field, so unbind can later detach its listener and
 * reverse the whole binding exactly once.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

/**
 * The class is typed on T, so one binding serves the fragment or any subclass of it.
 */
public class PayTypeCashFragment_ViewBinding<T extends PayTypeCashFragment> implements Unbinder {
  /**
   * This is null after unbind, and unbind uses that to detect a second call.
   */
  protected T target;

  /**
   * These private view fields exist only so unbind can remove the listeners; the fragment has no
   * fields for these buttons.
   */
  private View confirmView;

  private View numberClearView;

  private View number1View;

  private View number2View;

  private View number3View;

  private View number4View;

  private View number5View;

  private View number6View;

  private View number7View;

  private View number8View;

  private View number9View;

  private View number00View;

  private View number0View;

  private View number1000View;

  private View number500View;

  private View number100View;

  /**
   * Every lookup is required. A missing id makes Utils throw IllegalStateException naming the
   * field or method from the quoted text, so a layout that drops any of these views fails here
   * rather than on the first click.
   */
  @UiThread
  public PayTypeCashFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // This variable is reused for each button; the private fields keep each value before it is
    // overwritten.
    View view;
    // findRequiredViewAsType also casts, so a view with this id that is not a TextView throws
    // here.
    target.tvPayCount = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'tvPayCount'", TextView.class);
    target.tvNeedToPay = Utils.findRequiredViewAsType(source, R.id.tv_need_to_pay, "field 'tvNeedToPay'", TextView.class);
    target.tvNeedToGetBack = Utils.findRequiredViewAsType(source, R.id.tv_need_to_get_back, "field 'tvNeedToGetBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_number_1, "method 'onClick'");
    number1View = view;
    // ButterKnife's debouncing listener shares one enabled flag across all its instances. A second
    // click arriving before the main thread re-enables it is dropped, so two keys hit together
    // register only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eleven digit keys share onClick, and the pressed view is passed along so the handler
        // can tell which key fired.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_2, "method 'onClick'");
    number2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_3, "method 'onClick'");
    number3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_4, "method 'onClick'");
    number4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_5, "method 'onClick'");
    number5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_6, "method 'onClick'");
    number6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_7, "method 'onClick'");
    number7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_8, "method 'onClick'");
    number8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_9, "method 'onClick'");
    number9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_00, "method 'onClick'");
    number00View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_0, "method 'onClick'");
    number0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three preset amount keys go to a separate handler from the single digits.
    view = Utils.findRequiredView(source, R.id.tv_number_1000, "method 'onLargeNumberClick'");
    number1000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLargeNumberClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_500, "method 'onLargeNumberClick'");
    number500View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLargeNumberClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_number_100, "method 'onLargeNumberClick'");
    number100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLargeNumberClick(v);
      }
    });
    // The clear key only has a click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.imb_number_clear, "method 'onImbNumberClearClick'");
    numberClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImbNumberClearClick(v);
      }
    });
    // The confirm button is wired last, but construction order among buttons has no effect on
    // behaviour.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onBtnConfirmClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnConfirmClick(v);
      }
    });
  }

  /**
   * Nulls the fragment's three text fields first, then detaches each listener before dropping the
   * view. This way the fragment is no longer reachable from its buttons' listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after construction failed to set target, ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPayCount = null;
    target.tvNeedToPay = null;
    target.tvNeedToGetBack = null;

    number1View.setOnClickListener(null);
    number1View = null;
    number2View.setOnClickListener(null);
    number2View = null;
    number3View.setOnClickListener(null);
    number3View = null;
    number4View.setOnClickListener(null);
    number4View = null;
    number5View.setOnClickListener(null);
    number5View = null;
    number6View.setOnClickListener(null);
    number6View = null;
    number7View.setOnClickListener(null);
    number7View = null;
    number8View.setOnClickListener(null);
    number8View = null;
    number9View.setOnClickListener(null);
    number9View = null;
    number00View.setOnClickListener(null);
    number00View = null;
    number0View.setOnClickListener(null);
    number0View = null;
    number1000View.setOnClickListener(null);
    number1000View = null;
    number500View.setOnClickListener(null);
    number500View = null;
    number100View.setOnClickListener(null);
    number100View = null;
    numberClearView.setOnClickListener(null);
    numberClearView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    // Clearing target last is what makes a repeated call fail the check above.
    this.target = null;
  }
}
