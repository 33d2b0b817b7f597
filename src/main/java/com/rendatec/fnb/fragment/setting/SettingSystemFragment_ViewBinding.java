/*
 * Wires a SettingSystemFragment to the views under the given root: it looks up each required view
 * by id, stores it in the fragment's fields, and routes clicks on nineteen of them to the
 * fragment's single onViewClick method. The constructor does all lookups and listener setup at
 * once, so a missing or wrongly typed view fails binding straight away rather than at first use.
 * Every view that gets a listener is also kept in a private field here, so that unbind can detach
 * it. unbind then clears the fragment's fields, removes those listeners and marks the binding
 * used, and it may run only once.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

/**
 * Holds the bound fragment in target until unbind clears it; a null target is how unbind knows the
 * binding has already been cleared.
 */
public class SettingSystemFragment_ViewBinding<T extends SettingSystemFragment> implements Unbinder {
  protected T target;

  /**
   * This and each private View field below keep the view that received a click listener, so unbind
   * can call setOnClickListener(null) on it even when the fragment has no field for that view.
   */
  private View viewEatFirst;

  private View viewPrintCashOrderBySelf;

  private View viewEatAtRoomPaySelf;

  private View viewAtRoomBringOut;

  private View viewReserveBringOut;

  private View ci1;

  private View ciCustomizePayType;

  private View viewBringOutCanUseCashToPay;

  private View ciFirstTimeMinute;

  private View ciNextTimeMinute;

  private View ciQrcodeScanType;

  private View ciDealDecimal;

  private View cbReserveMakeOrder;

  private View viewReserveMakeOrder;

  private View viewPayPlace;

  private View viewPeopleNumberControl;

  private View viewH5CanUseCashToPay;

  private View viewPrintKitchenOrderRefund;

  private View viewPrintKitchenOrderChange;

  /**
   * Must run on the UI thread, with source being the inflated root that contains every id listed
   * below; any absent id makes the constructor throw and leaves the binding half built.
   */
  @UiThread
  public SettingSystemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source, and the description
    // string names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.view_eat_first, "field 'viewEatFirst' and method 'onViewClick'");
    // castView checks the found view against RelativeLayout and throws with the field description
    // if the layout uses another type.
    target.viewEatFirst = Utils.castView(view, R.id.view_eat_first, "field 'viewEatFirst'", RelativeLayout.class);
    viewEatFirst = view;
    // The debouncing listener drops a repeat click that arrives before the listener re-enables
    // itself, so two quick taps on this row call onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one step; this view only
    // receives a field and no click listener.
    target.cbEatFirst = Utils.findRequiredViewAsType(source, R.id.cb_eat_first, "field 'cbEatFirst'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_print_cash_order_by_self, "field 'viewPrintCashOrderBySelf' and method 'onViewClick'");
    target.viewPrintCashOrderBySelf = Utils.castView(view, R.id.view_print_cash_order_by_self, "field 'viewPrintCashOrderBySelf'", RelativeLayout.class);
    viewPrintCashOrderBySelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbPrintCashOrderBySelf = Utils.findRequiredViewAsType(source, R.id.cb_print_cash_order_by_self, "field 'cbPrintCashOrderBySelf'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_eat_at_room_pay_self, "field 'viewEatAtRoomPaySelf' and method 'onViewClick'");
    target.viewEatAtRoomPaySelf = Utils.castView(view, R.id.view_eat_at_room_pay_self, "field 'viewEatAtRoomPaySelf'", RelativeLayout.class);
    viewEatAtRoomPaySelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbEatAtRoomPaySelf = Utils.findRequiredViewAsType(source, R.id.cb_eat_at_room_pay_self, "field 'cbEatAtRoomPaySelf'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_at_room_bring_out, "field 'viewAtRoomBringOut' and method 'onViewClick'");
    target.viewAtRoomBringOut = Utils.castView(view, R.id.view_at_room_bring_out, "field 'viewAtRoomBringOut'", RelativeLayout.class);
    viewAtRoomBringOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbAtRoomBringOut = Utils.findRequiredViewAsType(source, R.id.cb_at_room_bring_out, "field 'cbAtRoomBringOut'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_reserve_bring_out, "field 'viewReserveBringOut' and method 'onViewClick'");
    target.viewReserveBringOut = Utils.castView(view, R.id.view_reserve_bring_out, "field 'viewReserveBringOut'", RelativeLayout.class);
    viewReserveBringOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbReserveBringOut = Utils.findRequiredViewAsType(source, R.id.cb_reserve_bring_out, "field 'cbReserveBringOut'", ImageView.class);
    // The view with id ci_1 goes into the fragment's shopOpenTimeItem field, while this binding
    // keeps its own reference under the name ci1 for unbind.
    view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onViewClick'");
    target.shopOpenTimeItem = Utils.castView(view, R.id.ci_1, "field 'shopOpenTimeItem'", CommonItem.class);
    ci1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // cbPayPlace and tvPayPlace are bound without listeners; clicks in that area reach onViewClick
    // only through the view_pay_place row bound further down.
    target.cbPayPlace = Utils.findRequiredViewAsType(source, R.id.cb_pay_place, "field 'cbPayPlace'", ImageView.class);
    target.tvPayPlace = Utils.findRequiredViewAsType(source, R.id.tv_pay_place, "field 'tvPayPlace'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ci_customize_pay_type, "field 'ciCustomizePayType' and method 'onViewClick'");
    target.ciCustomizePayType = Utils.castView(view, R.id.ci_customize_pay_type, "field 'ciCustomizePayType'", CommonItem.class);
    ciCustomizePayType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbPeopleNumberControl = Utils.findRequiredViewAsType(source, R.id.cb_people_number_control, "field 'cbPeopleNumberControl'", ImageView.class);
    target.cbH5CanUseCashToPay = Utils.findRequiredViewAsType(source, R.id.cb_h5_can_use_cash_to_pay, "field 'cbH5CanUseCashToPay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_bring_out_can_use_cash_to_pay, "field 'viewBringOutCanUseCashToPay' and method 'onViewClick'");
    // Stored with no castView check, so the fragment's field holds whatever View subclass the
    // layout supplies at this id.
    target.viewBringOutCanUseCashToPay = view;
    viewBringOutCanUseCashToPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbBringOutCanUseCashToPay = Utils.findRequiredViewAsType(source, R.id.cb_bring_out_can_use_cash_to_pay, "field 'cbBringOutCanUseCashToPay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ci_first_time_minute, "field 'ciFirstTimeMinute' and method 'onViewClick'");
    target.ciFirstTimeMinute = Utils.castView(view, R.id.ci_first_time_minute, "field 'ciFirstTimeMinute'", CommonItem.class);
    ciFirstTimeMinute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_next_time_minute, "field 'ciNextTimeMinute' and method 'onViewClick'");
    target.ciNextTimeMinute = Utils.castView(view, R.id.ci_next_time_minute, "field 'ciNextTimeMinute'", CommonItem.class);
    ciNextTimeMinute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_qrcode_scan_type, "field 'ciQrcodeScanType' and method 'onViewClick'");
    target.ciQrcodeScanType = Utils.castView(view, R.id.ci_qrcode_scan_type, "field 'ciQrcodeScanType'", CommonItem.class);
    ciQrcodeScanType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_deal_decimal, "field 'ciDealDecimal' and method 'onViewClick'");
    target.ciDealDecimal = Utils.castView(view, R.id.ci_deal_decimal, "field 'ciDealDecimal'", CommonItem.class);
    ciDealDecimal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.cbPrintKitchenOrderRefund = Utils.findRequiredViewAsType(source, R.id.cb_print_kitchen_order_refund, "field 'cbPrintKitchenOrderRefund'", ImageView.class);
    target.cbPrintKitchenOrderChange = Utils.findRequiredViewAsType(source, R.id.cb_print_kitchen_order_change, "field 'cbPrintKitchenOrderChange'", ImageView.class);
    // This ImageView gets a click listener of its own in addition to the view_reserve_make_order
    // row below, and both go to onViewClick, so that method has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.cb_reserve_make_order, "field 'cbReserveMakeOrder' and method 'onViewClick'");
    target.cbReserveMakeOrder = Utils.castView(view, R.id.cb_reserve_make_order, "field 'cbReserveMakeOrder'", ImageView.class);
    cbReserveMakeOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_reserve_make_order, "field 'viewReserveMakeOrder' and method 'onViewClick'");
    target.viewReserveMakeOrder = view;
    viewReserveMakeOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Only the click handler is bound for this id and the fragment gets no field, so the private
    // field here is the only reference that unbind uses to detach it.
    view = Utils.findRequiredView(source, R.id.view_pay_place, "method 'onViewClick'");
    viewPayPlace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_people_number_control, "method 'onViewClick'");
    viewPeopleNumberControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_h5_can_use_cash_to_pay, "method 'onViewClick'");
    viewH5CanUseCashToPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_print_kitchen_order_refund, "method 'onViewClick'");
    viewPrintKitchenOrderRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_print_kitchen_order_change, "method 'onViewClick'");
    viewPrintKitchenOrderChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Releases every binding made by the constructor; a second call throws because target is null by
   * then.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Any call after the first fails here before it touches any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fragment's view fields stops it from holding views that belong to a destroyed
    // layout; it covers every field that the constructor set.
    target.viewEatFirst = null;
    target.cbEatFirst = null;
    target.viewPrintCashOrderBySelf = null;
    target.cbPrintCashOrderBySelf = null;
    target.viewEatAtRoomPaySelf = null;
    target.cbEatAtRoomPaySelf = null;
    target.viewAtRoomBringOut = null;
    target.cbAtRoomBringOut = null;
    target.viewReserveBringOut = null;
    target.cbReserveBringOut = null;
    target.shopOpenTimeItem = null;
    target.cbPayPlace = null;
    target.tvPayPlace = null;
    target.ciCustomizePayType = null;
    target.cbPeopleNumberControl = null;
    target.cbH5CanUseCashToPay = null;
    target.viewBringOutCanUseCashToPay = null;
    target.cbBringOutCanUseCashToPay = null;
    target.ciFirstTimeMinute = null;
    target.ciNextTimeMinute = null;
    target.ciQrcodeScanType = null;
    target.ciDealDecimal = null;
    target.cbPrintKitchenOrderRefund = null;
    target.cbPrintKitchenOrderChange = null;
    target.cbReserveMakeOrder = null;
    target.viewReserveMakeOrder = null;

    // Detaching each listener matters because the anonymous listeners keep a reference to target;
    // without this, a view that outlives the binding would still call into the fragment.
    viewEatFirst.setOnClickListener(null);
    viewEatFirst = null;
    viewPrintCashOrderBySelf.setOnClickListener(null);
    viewPrintCashOrderBySelf = null;
    viewEatAtRoomPaySelf.setOnClickListener(null);
    viewEatAtRoomPaySelf = null;
    viewAtRoomBringOut.setOnClickListener(null);
    viewAtRoomBringOut = null;
    viewReserveBringOut.setOnClickListener(null);
    viewReserveBringOut = null;
    ci1.setOnClickListener(null);
    ci1 = null;
    ciCustomizePayType.setOnClickListener(null);
    ciCustomizePayType = null;
    viewBringOutCanUseCashToPay.setOnClickListener(null);
    viewBringOutCanUseCashToPay = null;
    ciFirstTimeMinute.setOnClickListener(null);
    ciFirstTimeMinute = null;
    ciNextTimeMinute.setOnClickListener(null);
    ciNextTimeMinute = null;
    ciQrcodeScanType.setOnClickListener(null);
    ciQrcodeScanType = null;
    ciDealDecimal.setOnClickListener(null);
    ciDealDecimal = null;
    cbReserveMakeOrder.setOnClickListener(null);
    cbReserveMakeOrder = null;
    viewReserveMakeOrder.setOnClickListener(null);
    viewReserveMakeOrder = null;
    viewPayPlace.setOnClickListener(null);
    viewPayPlace = null;
    viewPeopleNumberControl.setOnClickListener(null);
    viewPeopleNumberControl = null;
    viewH5CanUseCashToPay.setOnClickListener(null);
    viewH5CanUseCashToPay = null;
    viewPrintKitchenOrderRefund.setOnClickListener(null);
    viewPrintKitchenOrderRefund = null;
    viewPrintKitchenOrderChange.setOnClickListener(null);
    viewPrintKitchenOrderChange = null;

    // Cleared last, so the guard above rejects any later unbind.
    this.target = null;
  }
}
