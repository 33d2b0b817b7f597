/*
 * Shows and edits a branch's ordering, payment, printing and reservation settings, each held on
 * the server as an option record or, for the reservation time, a bespeaktime record. loadData
 * sends one GET per option type plus one for bespeaktime, and showContentView routes every reply
 * by URL and by the optionType stored in its request params. It caches an OptionVo per option and
 * sets the matching ImageView, label or row visibility. Clicks in onViewClick flip a view's
 * selected state and call a save method, which sends a PUT when an optionId is cached and a POST
 * otherwise. The StringVo reply to that save returns through showContentView, where a returned id
 * is cached so later saves use PUT.
 */
package com.rendatec.fnb.fragment.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.dialog.SimpleChooseDialog2;
import com.rendatec.fnb.dialog.TimePeriodDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.ReserveTimeVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置
 */
public class SettingSystemFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Each ImageView prefixed cb works as a checkbox: its selected state is the option's on/off
     * value. onViewClick flips it, and showContentView sets it from GET replies.
     */
    @BindView(R.id.cb_eat_first)
    ImageView cbEatFirst;//先吃后付
    @BindView(R.id.cb_eat_at_room_pay_self)
    ImageView cbEatAtRoomPaySelf;//吃完后客户自助付款
    @BindView(R.id.cb_pay_place)
    ImageView cbPayPlace;//付款地点
    @BindView(R.id.cb_at_room_bring_out)
    ImageView cbAtRoomBringOut;
    @BindView(R.id.cb_bring_out_can_use_cash_to_pay)
    ImageView cbBringOutCanUseCashToPay;
    @BindView(R.id.cb_reserve_bring_out)
    ImageView cbReserveBringOut;
    @BindView(R.id.cb_reserve_make_order)
    ImageView cbReserveMakeOrder;
    @BindView(R.id.cb_print_cash_order_by_self)
    ImageView cbPrintCashOrderBySelf;//收银后自助打印顾客单
    @BindView(R.id.cb_print_kitchen_order_refund)
    ImageView cbPrintKitchenOrderRefund;//退单、退菜打印
    @BindView(R.id.cb_people_number_control)
    ImageView cbPeopleNumberControl;//进店人数控制
    @BindView(R.id.cb_h5_can_use_cash_to_pay)
    ImageView cbH5CanUseCashToPay;//H5点单是否能使用现金支付
    @BindView(R.id.cb_print_kitchen_order_change)
    ImageView cbPrintKitchenOrderChange;//厨房单变更打印
    /**
     * CommonItem rows show a name and a value. Some open dialogs or other fragments when clicked,
     * and some hold values derived from reserveTime.
     */
    @BindView(R.id.ci_customize_pay_type)
    CommonItem ciCustomizePayType;//自定义支付方式设置
    @BindView(R.id.ci_first_time_minute)
    CommonItem ciFirstTimeMinute;//首次等待时间
    @BindView(R.id.ci_next_time_minute)
    CommonItem ciNextTimeMinute;//递进时间
    @BindView(R.id.ci_deal_decimal)
    CommonItem ciDealDecimal;
    @BindView(R.id.ci_qrcode_scan_type)
    CommonItem ciQrcodeScanType;//扫码类型选择
    /**
     * Holds the reservation time range as "HH:MM~HH:MM". The placeholder set in setupItems is
     * later matched exactly in the togo_bespeak branch of showContentView.
     */
    @BindView(R.id.ci_1)
    CommonItem shopOpenTimeItem;
    /**
     * Clickable rows whose ids route clicks in onViewClick. viewPrintCashOrderBySelf is also shown
     * or hidden by the eat-first state.
     */
    @BindView(R.id.view_eat_first)
    RelativeLayout viewEatFirst;
    @BindView(R.id.view_eat_at_room_pay_self)
    RelativeLayout viewEatAtRoomPaySelf;
    @BindView(R.id.view_at_room_bring_out)
    RelativeLayout viewAtRoomBringOut;
    @BindView(R.id.view_reserve_bring_out)
    RelativeLayout viewReserveBringOut;
    @BindView(R.id.view_print_cash_order_by_self)
    RelativeLayout viewPrintCashOrderBySelf;
    /**
     * Mirrors cbPayPlace: the cash-table text when cbPayPlace is selected, the user-table text
     * otherwise.
     */
    @BindView(R.id.tv_pay_place)
    TextView tvPayPlace;
    /**
     * Visible only while cbAtRoomBringOut is selected; the togo branch of showContentView updates
     * it.
     */
    @BindView(R.id.view_bring_out_can_use_cash_to_pay)
    View viewBringOutCanUseCashToPay;
    /**
     * Visible only while cbEatFirst is selected; the is_first_eat branch of showContentView
     * updates it.
     */
    @BindView(R.id.view_reserve_make_order)
    View viewReserveMakeOrder;
    /**
     * Cached option records, one per option type. Each comes from a GET reply or is built from the
     * id in a save reply. A non-null data.optionId makes the matching save method send PUT to
     * advanced/option/<id> instead of POST to advanced/option.
     */
    private OptionVo firstEatOption = null;
    private OptionVo comeReceiveCashOption;
    private OptionVo payBySelfOption;
    private OptionVo printOrderBySelfOption = null;
    private OptionVo togoOption;
    private OptionVo togoBespeakOption;
    private OptionVo peopleNumberControlOption;
    private OptionVo qrcodeScanTypeOption;
    private OptionVo h5CanUseCashToPayOption;
    private OptionVo bringOutCanUseCashToPayOption;
    private OptionVo printKitchenOrderRefundOption;
    private OptionVo reserveMakeOrderOption;
    private OptionVo printKitchenOrderChangeOption;
    /**
     * The bespeaktime entry with bespeakType 1, taken from the GET reply or created by the first
     * saveReserveTime call. It stays null until one of these happens, and showMinutePicker refuses
     * to open while it is null.
     */
    private ReserveTimeVo.DataBean reserveTime;
    /**
     * Rebuilt on every showTimeRangeDialog call so its start values come from the latest
     * reserveTime.
     */
    private TimePeriodDialog timeRangeDialog;
    /**
     * The two choice dialogs and the minute picker are created once and reused; their selected
     * index is reset before each show.
     */
    private SimpleChooseDialog2 payPlaceDialog;
    private SimpleChooseDialog2 scanTypeDialog;
    private NumberChooseDialog minutePickerDialog;
    /**
     * The strings "1" to "60", built once. A picker index i means i + 1 minutes.
     */
    private ArrayList<String> minuteOptions;
    /**
     * Set by the click handler before showMinutePicker. The shared picker's listener reads it when
     * an item is chosen to decide which minute field to save.
     */
    private boolean firstTimeMinuteSelected;

    /**
     * Puts the title into the fragment arguments under "KEYTITLE".
     */
    public static SettingSystemFragment newInstance(String title) {
        SettingSystemFragment fragment = new SettingSystemFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pads any value below 10 with a leading zero, for example 7 becomes "07" and 12 stays "12".
     */
    private String twoDigits(int num) {
        return (num < 10 ? "0" : "") + num;
    }

    /**
     * Sets defaults before any reply arrives. The eat-first box comes from
     * SolsaTiaApplication.isTableFirst(), the open time shows a "00:00~00:00" placeholder in hint
     * colour, and the scan type shows the n5 label until the qrcode_scan_type reply replaces it.
     */
    private void setupItems() {
        cbEatFirst.setSelected(SolsaTiaApplication.isTableFirst());
        shopOpenTimeItem.setName(R.string.shop_open_time);
        shopOpenTimeItem.setValue("00:00~00:00");
        shopOpenTimeItem.setValueColor(getResources().getColor(R.color.sale_search_hint_color));
        ciCustomizePayType.setName(R.string.customize_pay_type);
        ciFirstTimeMinute.setName(R.string.reserve_first_time_minute);
        ciNextTimeMinute.setName(R.string.reserve_next_time_minute);
        ciQrcodeScanType.setName(R.string.scan_type_choose);
        ciDealDecimal.setName(R.string.decimal_deal);
        ciQrcodeScanType.setLineVisible(false);
        ciQrcodeScanType.setValue(getString(R.string.qrcode_scan_type_n5));
    }

    /**
     * Writes the new range into reserveTime first, so the minute picker and the next save see it
     * before the server answers, and then sends the record. A non-positive firstMinute or
     * stepMinute means keep the cached value, or use 15 when the cached value is also
     * non-positive. For example, a time-range change passes -1, -1; with cached values 20 and 0 it
     * sends 20 and 15.
     */
    private void saveReserveTime(int startHour, int startMinute, int endHour, int endMinute, int firstMinute, int stepMinute) {
        if (reserveTime == null) {
            reserveTime = new ReserveTimeVo.DataBean();
        }
        // Always type 1, the same type the bespeaktime GET handler selects from the reply list.
        reserveTime.bespeakType = 1;
        reserveTime.startHour = startHour;
        reserveTime.startMinute = startMinute;
        reserveTime.endHour = endHour;
        reserveTime.endMinute = endMinute;
        if (firstMinute <= 0 && reserveTime.firstMinute <= 0) {
            firstMinute = 15;
        } else if (firstMinute <= 0) {
            firstMinute = reserveTime.firstMinute;
        }
        if (stepMinute <= 0 && reserveTime.stepMinute <= 0) {
            stepMinute = 15;
        } else if (stepMinute <= 0) {
            stepMinute = reserveTime.stepMinute;
        }
        reserveTime.firstMinute = firstMinute;
        reserveTime.stepMinute = stepMinute;
        RequestParams requestParams = new RequestParams()
                .put("bespeakType", 1)
                .put("startHour", startHour).put("startMinute", startMinute)
                .put("endHour", endHour).put("endMinute", endMinute)
                .put("firstMinute", firstMinute).put("stepMinute", stepMinute)
                .put("braId", SolsaTiaApplication.getBraId());
        // With no togoBespeakId cached, a POST creates the record, and the StringVo reply stores
        // the returned id. Once an id exists, a PUT carries it in the body.
        if (reserveTime.togoBespeakId == null) {
            presenter.postJsonData("bespeaktime", requestParams.get(), StringVo.class);
        } else {
            presenter.putData("bespeaktime", requestParams.put("togoBespeakId", reserveTime.togoBespeakId).get(), StringVo.class, true);
        }
    }

    /**
     * Sends "1" for on and "0" for off. The other boolean save methods follow the same pattern:
     * with a cached optionId it sends a PUT to advanced/option/<optionId> that also carries
     * optionId in the body; without one it POSTs to advanced/option and lets showContentView keep
     * the id from the reply.
     */
    private void saveFirstEat(boolean firstEat) {
        if (firstEatOption != null && firstEatOption.data != null && firstEatOption.data.optionId != null) {
            presenter.putData("advanced/option/" + firstEatOption.data.optionId,
                    new RequestParams().put("optionId", firstEatOption.data.optionId)
                            .put("optionType", "is_first_eat")
                            .put("optionValue", firstEat ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "is_first_eat")
                            .put("optionValue", firstEat ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Opens one shared 1–60 minute picker for either the first wait or the step, depending on
     * firstTimeMinuteSelected. It needs reserveTime, because each choice is saved together with
     * the cached start and end time.
     */
    private void showMinutePicker() {
        if (reserveTime == null) {
            showToast(R.string.please_set_reserve_time_first);
            return;
        }
        if (minuteOptions == null) {
            minuteOptions = new ArrayList<>();
            // Values run from 1, so index 0 means 1 minute; every index-to-minutes conversion
            // below adds or subtracts 1.
            for (int i = 1; i <= 60; i++) {
                minuteOptions.add(String.valueOf(i));
            }
        }
        if (minutePickerDialog == null) {
            minutePickerDialog = new NumberChooseDialog(_mActivity, minuteOptions, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onEmptyClick() {

                }

                @Override
                public void onItemChosen(int index, String value) {
                    // The flag is read here, at choice time and not when the dialog was created,
                    // so the single listener serves both rows.
                    if (firstTimeMinuteSelected) {
                        // Passes the step's cached value so that only the first wait changes. For
                        // example, choosing index 14 saves 15 minutes and the label becomes "15"
                        // plus the minutes text.
                        saveReserveTime(reserveTime.startHour, reserveTime.startMinute, reserveTime.endHour, reserveTime.endMinute, index + 1, reserveTime.stepMinute);
                        ciFirstTimeMinute.setValue(value + getString(R.string.minutes));
                    } else {
                        // Mirror of the branch above: the first wait's cached value is kept and
                        // index + 1 becomes the new step.
                        saveReserveTime(reserveTime.startHour, reserveTime.startMinute, reserveTime.endHour, reserveTime.endMinute, reserveTime.firstMinute, index + 1);
                        ciNextTimeMinute.setValue(value + getString(R.string.minutes));
                    }
                }
            });
        }
        // Preselects the cached minute. A value from 1 to 60 maps to index value - 1; anything
        // else, such as 0 or 90, falls back to index 0.
        if (firstTimeMinuteSelected) {
            minutePickerDialog.selectItem(reserveTime.firstMinute > 0 && reserveTime.firstMinute < 61 ? reserveTime.firstMinute - 1 : 0);
            minutePickerDialog.setTitle(getString(R.string.reserve_first_time_minute));
        } else {
            minutePickerDialog.selectItem(reserveTime.stepMinute > 0 && reserveTime.stepMinute < 61 ? reserveTime.stepMinute - 1 : 0);
            minutePickerDialog.setTitle(getString(R.string.reserve_next_time_minute));

        }
        // Skips show() when the dialog is already on screen, since it is reused across clicks.
        if (!minutePickerDialog.isShowing()) {
            minutePickerDialog.show();
        }
    }

    /**
     * Unlike the boolean savers, this one stores the new value in the cached option before
     * sending, so the cache reflects the choice even though the save reply handler keeps the
     * existing cache untouched. Callers pass "0" for paying at the cash desk and "1" for paying at
     * the user's table.
     */
    private void saveComeReceiveCash(String optionValue) {
        if (comeReceiveCashOption != null && comeReceiveCashOption.data != null) {
            comeReceiveCashOption.data.optionValue = optionValue;
        }
        if (comeReceiveCashOption != null && comeReceiveCashOption.data != null && comeReceiveCashOption.data.optionId != null) {
            presenter.putData("advanced/option/" + comeReceiveCashOption.data.optionId,
                    new RequestParams().put("optionId", comeReceiveCashOption.data.optionId)
                            .put("optionType", "come_receive_cash")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "come_receive_cash")
                            .put("optionValue", optionValue).put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Sends the inverse of the checkbox: ticked sends "0" and cleared sends "1". The pay_by_self
     * branch of showContentView reads values the same inverted way, so a saved state loads back
     * unchanged.
     */
    private void savePayBySelf(boolean payBySelf) {
        if (payBySelfOption != null && payBySelfOption.data != null && payBySelfOption.data.optionId != null) {
            presenter.putData("advanced/option/" + payBySelfOption.data.optionId,
                    new RequestParams().put("optionId", payBySelfOption.data.optionId)
                            .put("optionType", "pay_by_self")
                            .put("optionValue", !payBySelf ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "pay_by_self")
                            .put("optionValue", !payBySelf ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Index 0 is the cash-table item, matching a selected cbPayPlace; index 1 is the user-table
     * item.
     */
    private void showPayPlaceDialog() {
        if (payPlaceDialog == null) {
            payPlaceDialog = new SimpleChooseDialog2(_mActivity, !cbPayPlace.isSelected() ? 1 : 0);
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.pay_in_cash_table));
            items.add(getString(R.string.pay_in_user_table));
            payPlaceDialog.setItems(items);
            payPlaceDialog.setTitle(getString(R.string.pay_place));
            payPlaceDialog.setListener(new SimpleChooseDialog2.OnItemChosenListener() {
                @Override
                public void onItemChosen(int index, String value) {
                    // The chosen index is stored in cbPayPlace first, and both the saved value and
                    // the label are derived from it: index 0 gives "0" and the cash-table label,
                    // index 1 gives "1" and the user-table label.
                    cbPayPlace.setSelected(index == 0);
                    saveComeReceiveCash(cbPayPlace.isSelected() ? "0" : "1");
                    tvPayPlace.setText(!cbPayPlace.isSelected() ? getString(R.string.pay_in_user_table) : getString(R.string.pay_in_cash_table));
                }
            });
        }
        // Resynced on every open because a GET reply may have changed cbPayPlace after the dialog
        // was created.
        payPlaceDialog.setSelectedIndex(!cbPayPlace.isSelected() ? 1 : 0);
        if (!payPlaceDialog.isShowing()) {
            payPlaceDialog.show();
        }
    }

    /**
     * Saves the scan mode as "0" for n5 or "1" for phone, the index chosen in showScanTypeDialog.
     */
    private void saveQrcodeScanType(String type) {
        if (qrcodeScanTypeOption != null && qrcodeScanTypeOption.data != null) {
            qrcodeScanTypeOption.data.optionValue = type;
        }
        if (qrcodeScanTypeOption != null && qrcodeScanTypeOption.data != null && qrcodeScanTypeOption.data.optionId != null) {
            presenter.putData("advanced/option/" + qrcodeScanTypeOption.data.optionId,
                    new RequestParams().put("optionId", qrcodeScanTypeOption.data.optionId)
                            .put("optionType", "qrcode_scan_type")
                            .put("optionValue", type)
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "qrcode_scan_type")
                            .put("optionValue", type).put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
        // Updates the local flag at once without waiting for the reply: "0" stores true and any
        // other value stores false.
        PrefsUtils.putValue("scan_type_is_n5", Boolean.valueOf("0".equals(type)));
    }

    private void saveTogo(boolean togo) {
        if (togoOption != null && togoOption.data != null && togoOption.data.optionId != null) {
            presenter.putData("advanced/option/" + togoOption.data.optionId,
                    new RequestParams().put("optionId", togoOption.data.optionId)
                            .put("optionType", "togo")
                            .put("optionValue", togo ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "togo")
                            .put("optionValue", togo ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Works out the current mode by comparing the row's label with the phone label. A null or any
     * other label counts as n5 (index 0).
     */
    private void showScanTypeDialog() {
        if (scanTypeDialog == null) {
            scanTypeDialog = new SimpleChooseDialog2(_mActivity, ciQrcodeScanType.getValue() != null && ciQrcodeScanType.getValue().equals(getString(R.string.qrcode_scan_type_phone)) ? 1 : 0);
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.qrcode_scan_type_n5));
            items.add(getString(R.string.qrcode_scan_type_phone));
            scanTypeDialog.setItems(items);
            scanTypeDialog.setTitle(getString(R.string.choose_scan_type));
            scanTypeDialog.setListener(new SimpleChooseDialog2.OnItemChosenListener() {
                @Override
                public void onItemChosen(int index, String value) {
                    // Choosing phone needs ORDER_SCAN_PAY and choosing n5 needs ORDER_MINIPOS_PAY.
                    // When the permission is missing, a tip is shown and neither the label nor the
                    // option changes.
                    if (!MoneyUtils.hasPermission("ORDER_SCAN_PAY") && index == 1) {
                        showAppPermissionTip();
                        return;
                    }
                    if (!MoneyUtils.hasPermission("ORDER_MINIPOS_PAY") && index == 0) {
                        showAppPermissionTip();
                        return;
                    }
                    ciQrcodeScanType.setValue(value);
                    // The index becomes the option value, "0" or "1", which the qrcode_scan_type
                    // reply handler reads back.
                    saveQrcodeScanType(index + "");
                }
            });
        }
        // Same label comparison as at creation, repeated because the reused dialog may hold a
        // stale index.
        scanTypeDialog.setSelectedIndex(ciQrcodeScanType.getValue() == null || !ciQrcodeScanType.getValue().equals(getString(R.string.qrcode_scan_type_phone)) ? 0 : 1);
        if (!scanTypeDialog.isShowing()) {
            scanTypeDialog.show();
        }
    }

    /**
     * Boolean option under type "togo_bespeak". Its save reply can open the time-range dialog when
     * no time has been set yet.
     */
    private void saveTogoBespeak(boolean togoBespeak) {
        if (togoBespeakOption != null && togoBespeakOption.data != null && togoBespeakOption.data.optionId != null) {
            presenter.putData("advanced/option/" + togoBespeakOption.data.optionId,
                    new RequestParams().put("optionId", togoBespeakOption.data.optionId)
                            .put("optionType", "togo_bespeak")
                            .put("optionValue", togoBespeak ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "togo_bespeak")
                            .put("optionValue", togoBespeak ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Closes any dialog still showing and builds a new one each time, so its start values are the
     * current reserveTime, or 00:00 to 00:00 when there is none.
     */
    private void showTimeRangeDialog() {
        if (timeRangeDialog != null && timeRangeDialog.isShowing()) {
            timeRangeDialog.dismiss();
        }
        int originStartHour = 0;
        int originStartMinute = 0;
        int originEndHour = 0;
        int originEndMinute = 0;
        if (reserveTime != null) {
            originStartHour = reserveTime.startHour;
            originStartMinute = reserveTime.startMinute;
            originEndHour = reserveTime.endHour;
            originEndMinute = reserveTime.endMinute;
        }
        timeRangeDialog = new TimePeriodDialog(_mActivity, originStartHour, originStartMinute, originEndHour, originEndMinute, new TimePeriodDialog.OnTimePeriodSelectListener() {
            @Override
            public void onTimeSelected(Dialog mDialog, int startHour, int startMin, int endHour, int endMin) {
                // Formats the chosen range, for example 9, 5, 21, 30 becomes "09:05~21:30", before
                // saving it.
                String display = "";
                display += twoDigits(startHour);
                display += ":";
                display += twoDigits(startMin);
                display += "~";
                display += twoDigits(endHour);
                display += ":";
                display += twoDigits(endMin);
                shopOpenTimeItem.setValue(display);
                // Passes -1 for both minute fields so that saveReserveTime keeps the cached first
                // and step minutes, or uses 15 when none are set.
                saveReserveTime(startHour, startMin, endHour, endMin, -1, -1);
            }
        });
        timeRangeDialog.show();
    }

    /**
     * Boolean option under type "print_order_by_self", using the shared PUT-or-POST pattern.
     */
    private void savePrintOrderBySelf(boolean printOrderBySelf) {
        if (printOrderBySelfOption != null && printOrderBySelfOption.data != null && printOrderBySelfOption.data.optionId != null) {
            presenter.putData("advanced/option/" + printOrderBySelfOption.data.optionId,
                    new RequestParams().put("optionId", printOrderBySelfOption.data.optionId)
                            .put("optionType", "print_order_by_self")
                            .put("optionValue", printOrderBySelf ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "print_order_by_self")
                            .put("optionValue", printOrderBySelf ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Boolean option under type "people_number_control". Its reply handler also writes the local
     * need_enter_people_number flag.
     */
    private void savePeopleNumberControl(boolean peopleNumberControl) {
        if (peopleNumberControlOption != null && peopleNumberControlOption.data != null && peopleNumberControlOption.data.optionId != null) {
            presenter.putData("advanced/option/" + peopleNumberControlOption.data.optionId,
                    new RequestParams().put("optionId", peopleNumberControlOption.data.optionId)
                            .put("optionType", "people_number_control")
                            .put("optionValue", peopleNumberControl ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "people_number_control")
                            .put("optionValue", peopleNumberControl ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Boolean option under type "h5_can_use_cash_to_pay", using the shared PUT-or-POST pattern.
     */
    private void saveH5CanUseCashToPay(boolean h5CanUseCashToPay) {
        if (h5CanUseCashToPayOption != null && h5CanUseCashToPayOption.data != null && h5CanUseCashToPayOption.data.optionId != null) {
            presenter.putData("advanced/option/" + h5CanUseCashToPayOption.data.optionId,
                    new RequestParams().put("optionId", h5CanUseCashToPayOption.data.optionId)
                            .put("optionType", "h5_can_use_cash_to_pay")
                            .put("optionValue", h5CanUseCashToPay ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "h5_can_use_cash_to_pay")
                            .put("optionValue", h5CanUseCashToPay ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Boolean option under type "bring_out_can_use_cash_to_pay". onViewClick only calls it while
     * the bring-out toggle is on.
     */
    private void saveBringOutCanUseCashToPay(boolean bringOutCanUseCashToPay) {
        if (bringOutCanUseCashToPayOption != null && bringOutCanUseCashToPayOption.data != null && bringOutCanUseCashToPayOption.data.optionId != null) {
            presenter.putData("advanced/option/" + bringOutCanUseCashToPayOption.data.optionId,
                    new RequestParams().put("optionId", bringOutCanUseCashToPayOption.data.optionId)
                            .put("optionType", "bring_out_can_use_cash_to_pay")
                            .put("optionValue", bringOutCanUseCashToPay ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "bring_out_can_use_cash_to_pay")
                            .put("optionValue", bringOutCanUseCashToPay ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Boolean option under type "is_print_kitchen_order_refund", using the shared PUT-or-POST
     * pattern.
     */
    private void savePrintKitchenOrderRefund(boolean printKitchenOrderRefund) {
        if (printKitchenOrderRefundOption != null && printKitchenOrderRefundOption.data != null && printKitchenOrderRefundOption.data.optionId != null) {
            presenter.putData("advanced/option/" + printKitchenOrderRefundOption.data.optionId,
                    new RequestParams().put("optionId", printKitchenOrderRefundOption.data.optionId)
                            .put("optionType", "is_print_kitchen_order_refund")
                            .put("optionValue", printKitchenOrderRefund ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "is_print_kitchen_order_refund")
                            .put("optionValue", printKitchenOrderRefund ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }
    /**
     * Uses the type string "cb_print_kitchen_order_change", the same string loadData requests and
     * showContentView matches. All three must stay identical or replies will no longer reach this
     * option's branch.
     */
    private void savePrintKitchenOrderChange(boolean printKitchenOrderChange) {
        if (printKitchenOrderChangeOption != null && printKitchenOrderChangeOption.data != null && printKitchenOrderChangeOption.data.optionId != null) {
            presenter.putData("advanced/option/" + printKitchenOrderChangeOption.data.optionId,
                    new RequestParams().put("optionId", printKitchenOrderChangeOption.data.optionId)
                            .put("optionType", "cb_print_kitchen_order_change")
                            .put("optionValue", printKitchenOrderChange ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "cb_print_kitchen_order_change")
                            .put("optionValue", printKitchenOrderChange ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    /**
     * Boolean option under type "reserve_make_order". Its reply handler copies the sent
     * optionValue into the cache.
     */
    private void saveReserveMakeOrder(boolean reserveMakeOrder) {
        if (reserveMakeOrderOption != null && reserveMakeOrderOption.data != null && reserveMakeOrderOption.data.optionId != null) {
            presenter.putData("advanced/option/" + reserveMakeOrderOption.data.optionId,
                    new RequestParams().put("optionId", reserveMakeOrderOption.data.optionId)
                            .put("optionType", "reserve_make_order")
                            .put("optionValue", reserveMakeOrder ? "1" : "0")
                            .put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "reserve_make_order")
                            .put("optionValue", reserveMakeOrder ? "1" : "0").put("braId", SolsaTiaApplication.getBraId()).get(),
                    StringVo.class);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_system;
    }

    @Override
    protected void initView(Bundle view) {
        super.initView(view);
        setupItems();
    }

    @Override
    protected void loadData(Bundle view) {
        presenter.getData("advanced/option", new RequestParams().put("optionType", "is_first_eat").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "come_receive_cash").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "pay_by_self").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "togo").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "togo_bespeak").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "print_order_by_self").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "people_number_control").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "h5_can_use_cash_to_pay").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "bring_out_can_use_cash_to_pay").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "qrcode_scan_type").get(), OptionVo.class);
        presenter.getData("bespeaktime", new RequestParams().get(), ReserveTimeVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "is_print_kitchen_order_refund").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "cb_print_kitchen_order_change").get(), OptionVo.class);
        presenter.getData("advanced/option", new RequestParams().put("optionType", "reserve_make_order").get(), OptionVo.class);
    }

    @OnClick({R.id.view_eat_first, R.id.view_eat_at_room_pay_self, R.id.view_pay_place, R.id.view_at_room_bring_out, R.id.ci_first_time_minute, R.id.ci_next_time_minute
            , R.id.view_reserve_bring_out, R.id.view_print_cash_order_by_self, R.id.view_print_kitchen_order_refund, R.id.view_people_number_control
            , R.id.view_h5_can_use_cash_to_pay, R.id.view_bring_out_can_use_cash_to_pay, R.id.ci_qrcode_scan_type, R.id.ci_1, R.id.view_print_kitchen_order_change,R.id.view_reserve_make_order, R.id.ci_customize_pay_type, R.id.ci_deal_decimal, R.id.cb_reserve_make_order})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.view_eat_first:
                // Turning eat-first on needs FIRST_EAT and turning it off needs FIRST_PAY; each
                // check applies only in its own direction.
                if (!MoneyUtils.hasPermission("FIRST_EAT") && !cbEatFirst.isSelected()) {
                    showAppPermissionTip();
                    return;
                }
                if (!MoneyUtils.hasPermission("FIRST_PAY") && cbEatFirst.isSelected()) {
                    showAppPermissionTip();
                    return;
                }
                // The dependent rows are not shown or hidden here. The is_first_eat branch of
                // showContentView does that when the save reply arrives.
                cbEatFirst.setSelected(!cbEatFirst.isSelected());
                saveFirstEat(cbEatFirst.isSelected());
                break;
            case R.id.view_eat_at_room_pay_self:
                cbEatAtRoomPaySelf.setSelected(!cbEatAtRoomPaySelf.isSelected());
                savePayBySelf(cbEatAtRoomPaySelf.isSelected());
                break;
            case R.id.view_pay_place:
                showPayPlaceDialog();
                break;
            case R.id.view_reserve_bring_out:
                // Only enabling needs ORDER_TOGO_BESPEAK; disabling is always allowed. The time
                // and minute rows follow the state when the save reply is handled.
                if (!MoneyUtils.hasPermission("ORDER_TOGO_BESPEAK") && !cbReserveBringOut.isSelected()) {
                    showAppPermissionTip();
                    return;
                }
                cbReserveBringOut.setSelected(!cbReserveBringOut.isSelected());
                saveTogoBespeak(cbReserveBringOut.isSelected());
                break;
            case R.id.view_at_room_bring_out:
                // Only enabling needs ORDER_TOGO. The cash-to-pay row's visibility is updated by
                // the togo reply handler.
                if (!MoneyUtils.hasPermission("ORDER_TOGO") && !cbAtRoomBringOut.isSelected()) {
                    showAppPermissionTip();
                    return;
                }
                cbAtRoomBringOut.setSelected(!cbAtRoomBringOut.isSelected());
                saveTogo(cbAtRoomBringOut.isSelected());
                break;
            case R.id.view_print_cash_order_by_self:
                cbPrintCashOrderBySelf.setSelected(!cbPrintCashOrderBySelf.isSelected());
                savePrintOrderBySelf(cbPrintCashOrderBySelf.isSelected());
                break;
            case R.id.view_print_kitchen_order_refund:
                cbPrintKitchenOrderRefund.setSelected(!cbPrintKitchenOrderRefund.isSelected());
                savePrintKitchenOrderRefund(cbPrintKitchenOrderRefund.isSelected());
                break;
            case R.id.view_people_number_control:
                cbPeopleNumberControl.setSelected(!cbPeopleNumberControl.isSelected());
                savePeopleNumberControl(cbPeopleNumberControl.isSelected());
                break;
            case R.id.view_bring_out_can_use_cash_to_pay:
                // Cash payment for bring-out can only be toggled while bring-out is on; otherwise
                // a toast is shown and nothing is saved.
                if (cbAtRoomBringOut.isSelected()) {
                    cbBringOutCanUseCashToPay.setSelected(!cbBringOutCanUseCashToPay.isSelected());
                    saveBringOutCanUseCashToPay(cbBringOutCanUseCashToPay.isSelected());
                } else {
                    showToast(R.string.please_open_bring_out_first);
                }
                break;
            case R.id.view_h5_can_use_cash_to_pay:
                cbH5CanUseCashToPay.setSelected(!cbH5CanUseCashToPay.isSelected());
                saveH5CanUseCashToPay(cbH5CanUseCashToPay.isSelected());
                break;
            case R.id.ci_first_time_minute:
                // The flag must be set before showMinutePicker because the picker uses it both for
                // preselection and for saving.
                firstTimeMinuteSelected = true;
                showMinutePicker();
                break;
            case R.id.ci_next_time_minute:
                firstTimeMinuteSelected = false;
                showMinutePicker();
                break;
            case R.id.ci_qrcode_scan_type:
                showScanTypeDialog();
                break;
            case R.id.ci_1:
                // The open-time range can only be edited while reserve-bring-out is on.
                if (cbReserveBringOut.isSelected()) {
                    showTimeRangeDialog();
                } else
                    showToast(R.string.please_open_take_away_first);
                break;
            case R.id.view_print_kitchen_order_change:
                cbPrintKitchenOrderChange.setSelected(!cbPrintKitchenOrderChange.isSelected());
                savePrintKitchenOrderChange(cbPrintKitchenOrderChange.isSelected());
                break;
            case R.id.ci_customize_pay_type:
                // Opening the custom pay type list needs ORDER_CUSTOM_PAY_WAY.
                if (!MoneyUtils.hasPermission("ORDER_CUSTOM_PAY_WAY")) {
                    showAppPermissionTip();
                    return;
                }
                start(CustomizePayTypeListFragment.newInstance(getString(R.string.customize_pay_type)));
                break;
            case R.id.ci_deal_decimal:
                start(SettingDecimalFragment.newInstance(getString(R.string.decimal_deal)));
                break;
            case R.id.cb_reserve_make_order:
            case R.id.view_reserve_make_order:
                // Allowed when eat-first is on, or when reserve-make-order is already on, so it
                // can always be turned off. For example, with eat-first off and reserve-make-order
                // off, only the toast is shown.
                if(cbEatFirst.isSelected()||(!cbEatFirst.isSelected()&&cbReserveMakeOrder.isSelected())){
                    cbReserveMakeOrder.setSelected(!cbReserveMakeOrder.isSelected());
                    saveReserveMakeOrder(cbReserveMakeOrder.isSelected());
                }else {
                    showToast(getString(R.string.this_function_only_support_eat_first));
                }
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo result) {
        if (url.contains("advanced/option")) {
            if ("is_first_eat".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    // Save reply: builds a cache from the returned id if needed, stores the
                    // checkbox state as PAY_IN_THE_END, and copies that stored value back into the
                    // cache through getSPValue.
                    if (firstEatOption == null || firstEatOption.data == null) {
                        firstEatOption = new OptionVo();
                        firstEatOption.data = new OptionVo.DataBean();
                        firstEatOption.data.optionId = ((StringVo) result).data;
                    }
                    PrefsUtils.putValue("PAY_IN_THE_END", cbEatFirst.isSelected() ? "1" : "0");
                    firstEatOption.data.optionValue = getSPValue("PAY_IN_THE_END");
                } else {
                    // GET reply: PAY_IN_THE_END is "1" only when the option value is exactly "1";
                    // a null option, missing data, a blank value or anything else gives "0". The
                    // checkbox itself is not changed here.
                    firstEatOption = (OptionVo) result;
                    PrefsUtils.putValue("PAY_IN_THE_END",
                            firstEatOption != null
                                    && firstEatOption.data != null
                                    && !StringParseUtils.isBlank(firstEatOption.data.optionValue)
                                    && "1".equals(firstEatOption.data.optionValue) ? "1" : "0");
                }
                // Visibility follows the checkbox's current state, which comes from setupItems or
                // the last click, and not the fetched value.
                if (cbEatFirst.isSelected()) {
                    viewPrintCashOrderBySelf.setVisibility(View.VISIBLE);
                    viewReserveMakeOrder.setVisibility(View.VISIBLE);
                } else {
                    viewPrintCashOrderBySelf.setVisibility(View.GONE);
                    viewReserveMakeOrder.setVisibility(View.GONE);
                }
            } else if ("come_receive_cash".equals(result.requestParams.get("optionType"))) {
                // Save reply: an existing cache is kept, since saveComeReceiveCash already wrote
                // the new value into it. A cache is only built from the returned id when none
                // exists.
                if (result instanceof StringVo) {
                    if (comeReceiveCashOption != null && comeReceiveCashOption.data != null) {
                        return;
                    }
                    comeReceiveCashOption = new OptionVo();
                    comeReceiveCashOption.data = new OptionVo.DataBean();
                    comeReceiveCashOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                comeReceiveCashOption = (OptionVo) result;
                // "1" means paying at the user's table, so cbPayPlace is cleared. Any other value,
                // or no data, means the cash table.
                if (comeReceiveCashOption != null && comeReceiveCashOption.data != null && "1".equals(comeReceiveCashOption.data.optionValue)) {
                    cbPayPlace.setSelected(false);
                    tvPayPlace.setText(getString(R.string.pay_in_user_table));
                } else {
                    cbPayPlace.setSelected(true);
                    tvPayPlace.setText(getString(R.string.pay_in_cash_table));
                }
            } else if ("pay_by_self".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (payBySelfOption != null && payBySelfOption.data != null) {
                        return;
                    }
                    payBySelfOption = new OptionVo();
                    payBySelfOption.data = new OptionVo.DataBean();
                    payBySelfOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                payBySelfOption = (OptionVo) result;
                // Inverted mapping: a missing option or any value other than "1" ticks the box,
                // and "1" clears it, matching what savePayBySelf sends.
                if (payBySelfOption == null || payBySelfOption.data == null || !"1".equals(payBySelfOption.data.optionValue)) {
                    cbEatAtRoomPaySelf.setSelected(true);
                } else {
                    cbEatAtRoomPaySelf.setSelected(false);
                }
            } else if ("togo".equals(result.requestParams.get("optionType"))) {
                // Both reply kinds end by updating the cash-to-pay row, so enabling bring-out
                // reveals that row once the save is answered.
                if (result instanceof StringVo) {
                    if (togoOption == null || togoOption.data == null) {
                        togoOption = new OptionVo();
                        togoOption.data = new OptionVo.DataBean();
                        togoOption.data.optionId = ((StringVo) result).data;
                    }
                } else {
                    togoOption = (OptionVo) result;
                    if (togoOption != null && togoOption.data != null && "1".equals(togoOption.data.optionValue)) {
                        cbAtRoomBringOut.setSelected(true);
                    } else {
                        cbAtRoomBringOut.setSelected(false);
                    }
                }
                viewBringOutCanUseCashToPay.setVisibility(cbAtRoomBringOut.isSelected() ? View.VISIBLE : View.GONE);
            } else if ("togo_bespeak".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (togoBespeakOption == null || togoBespeakOption.data == null) {
                        togoBespeakOption = new OptionVo();
                        togoBespeakOption.data = new OptionVo.DataBean();
                        togoBespeakOption.data.optionId = ((StringVo) result).data;
                    }
                    // After a save that leaves reserve-bring-out on while the time still reads
                    // exactly "00:00~00:00", the time-range dialog opens so a range can be set.
                    if (cbReserveBringOut.isSelected() && "00:00~00:00".equals(shopOpenTimeItem.getValue())) {
                        showTimeRangeDialog();
                    }
                } else {
                    togoBespeakOption = (OptionVo) result;
                    if (togoBespeakOption != null && togoBespeakOption.data != null && "1".equals(togoBespeakOption.data.optionValue)) {
                        cbReserveBringOut.setSelected(true);
                    } else {
                        cbReserveBringOut.setSelected(false);
                    }
                }
                // The three reservation rows are visible only while reserve-bring-out is on,
                // whichever reply kind arrived.
                ciNextTimeMinute.setVisibility(cbReserveBringOut.isSelected() ? View.VISIBLE : View.GONE);
                ciFirstTimeMinute.setVisibility(cbReserveBringOut.isSelected() ? View.VISIBLE : View.GONE);
                shopOpenTimeItem.setVisibility(cbReserveBringOut.isSelected() ? View.VISIBLE : View.GONE);
            } else if ("print_order_by_self".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (printOrderBySelfOption != null && printOrderBySelfOption.data != null) {
                        return;
                    }
                    printOrderBySelfOption = new OptionVo();
                    printOrderBySelfOption.data = new OptionVo.DataBean();
                    printOrderBySelfOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                printOrderBySelfOption = (OptionVo) result;
                // Ticked unless the value is exactly "0", so a missing option counts as on.
                if (printOrderBySelfOption == null || printOrderBySelfOption.data == null || !"0".equals(printOrderBySelfOption.data.optionValue)) {
                    cbPrintCashOrderBySelf.setSelected(true);
                } else {
                    cbPrintCashOrderBySelf.setSelected(false);
                }
            } else if ("people_number_control".equals(result.requestParams.get("optionType"))) {
                // Holds the value for the local flag: the checkbox state after a save, or the
                // server value ("1" means on) after a GET.
                boolean peopleNumberControl;
                if (result instanceof StringVo) {
                    if (peopleNumberControlOption == null || peopleNumberControlOption.data == null) {
                        peopleNumberControlOption = new OptionVo();
                        peopleNumberControlOption.data = new OptionVo.DataBean();
                        peopleNumberControlOption.data.optionId = ((StringVo) result).data;
                    }
                    peopleNumberControl = cbPeopleNumberControl.isSelected();
                } else {
                    peopleNumberControlOption = (OptionVo) result;
                    if (peopleNumberControlOption != null && peopleNumberControlOption.data != null && "1".equals(peopleNumberControlOption.data.optionValue)) {
                        peopleNumberControl = true;
                        cbPeopleNumberControl.setSelected(true);
                    } else {
                        peopleNumberControl = false;
                        cbPeopleNumberControl.setSelected(false);
                    }
                }
                // Written for both reply kinds, so the local need_enter_people_number flag follows
                // every load and save.
                PrefsUtils.putValue("need_enter_people_number", peopleNumberControl);
            } else if ("h5_can_use_cash_to_pay".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (h5CanUseCashToPayOption != null && h5CanUseCashToPayOption.data != null) {
                        return;
                    }
                    h5CanUseCashToPayOption = new OptionVo();
                    h5CanUseCashToPayOption.data = new OptionVo.DataBean();
                    h5CanUseCashToPayOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                h5CanUseCashToPayOption = (OptionVo) result;
                // Ticked unless the value is exactly "0", so a missing option counts as on.
                if (h5CanUseCashToPayOption == null || h5CanUseCashToPayOption.data == null || !"0".equals(h5CanUseCashToPayOption.data.optionValue)) {
                    cbH5CanUseCashToPay.setSelected(true);
                } else {
                    cbH5CanUseCashToPay.setSelected(false);
                }
            } else if ("bring_out_can_use_cash_to_pay".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (bringOutCanUseCashToPayOption != null && bringOutCanUseCashToPayOption.data != null) {
                        return;
                    }
                    bringOutCanUseCashToPayOption = new OptionVo();
                    bringOutCanUseCashToPayOption.data = new OptionVo.DataBean();
                    bringOutCanUseCashToPayOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                bringOutCanUseCashToPayOption = (OptionVo) result;
                // Ticked only when the value is exactly "1"; anything else, including no data,
                // counts as off.
                if (bringOutCanUseCashToPayOption == null || bringOutCanUseCashToPayOption.data == null || !"1".equals(bringOutCanUseCashToPayOption.data.optionValue)) {
                    cbBringOutCanUseCashToPay.setSelected(false);
                } else {
                    cbBringOutCanUseCashToPay.setSelected(true);
                }
            } else if ("qrcode_scan_type".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (qrcodeScanTypeOption == null || qrcodeScanTypeOption.data == null) {
                        qrcodeScanTypeOption = new OptionVo();
                        qrcodeScanTypeOption.data = new OptionVo.DataBean();
                        qrcodeScanTypeOption.data.optionId = ((StringVo) result).data;
                        // A cache built from a save reply takes its value from the request params,
                        // so the notice below can read it.
                        qrcodeScanTypeOption.data.optionValue = result.requestParams.get("optionValue").toString();
                    }
                    // After a save, a notice describes the mode that was just chosen. The cached
                    // value was set by saveQrcodeScanType before the request, or from the request
                    // when no option was cached.
                    if (!TextUtils.isEmpty(qrcodeScanTypeOption.data.optionValue) && qrcodeScanTypeOption.data.optionValue.equals("1")) {
                        // Shows a notice with its buttons hidden and a listener that does nothing.
                        // The phone message appears for "1" and the n5 message for any other
                        // value.
                        new TwoButtonDialog(_mActivity).hideButtons().setTitleText(getString(R.string.zhuyi))
                                .setMessage(getString(R.string.use_phone))
                                .setResultListener(new TwoButtonDialog.ResultListener() {
                                    @Override
                                    public void result(boolean isConfirmed) {

                                    }
                                }).show();
                    } else {
                        new TwoButtonDialog(_mActivity).hideButtons().setTitleText(getString(R.string.zhuyi))
                                .setMessage(getString(R.string.use_n5))
                                .setResultListener(new TwoButtonDialog.ResultListener() {
                                    @Override
                                    public void result(boolean isConfirmed) {

                                    }
                                }).show();
                    }
                    // Returns so that a save reply does not fall through to the GET handling,
                    // which would cast a StringVo to OptionVo.
                    return;
                }
                qrcodeScanTypeOption = (OptionVo) result;
                // GET reply: "1" selects phone and stores false in scan_type_is_n5. Anything else,
                // including no data, selects n5 and stores true.
                if (qrcodeScanTypeOption != null && qrcodeScanTypeOption.data != null && "1".equals(qrcodeScanTypeOption.data.optionValue)) {
                    PrefsUtils.putValue("scan_type_is_n5", Boolean.valueOf(false));
                    ciQrcodeScanType.setValue(getString(R.string.qrcode_scan_type_phone));
                } else {
                    PrefsUtils.putValue("scan_type_is_n5", Boolean.valueOf(true));
                    ciQrcodeScanType.setValue(getString(R.string.qrcode_scan_type_n5));
                }
            } else if ("is_print_kitchen_order_refund".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (printKitchenOrderRefundOption != null && printKitchenOrderRefundOption.data != null) {
                        return;
                    }
                    printKitchenOrderRefundOption = new OptionVo();
                    printKitchenOrderRefundOption.data = new OptionVo.DataBean();
                    printKitchenOrderRefundOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                printKitchenOrderRefundOption = (OptionVo) result;
                // Ticked unless the value is exactly "0", so missing data counts as on.
                if (printKitchenOrderRefundOption.data == null || !"0".equals(printKitchenOrderRefundOption.data.optionValue)) {
                    cbPrintKitchenOrderRefund.setSelected(true);
                } else {
                    cbPrintKitchenOrderRefund.setSelected(false);
                }
            } else if ("cb_print_kitchen_order_change".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (printKitchenOrderChangeOption != null && printKitchenOrderChangeOption.data != null) {
                        return;
                    }
                    printKitchenOrderChangeOption = new OptionVo();
                    printKitchenOrderChangeOption.data = new OptionVo.DataBean();
                    printKitchenOrderChangeOption.data.optionId = ((StringVo) result).data;
                    return;
                }
                printKitchenOrderChangeOption = (OptionVo) result;
                // Cleared when the option or its data is missing or the value is "0"; any other
                // value ticks it.
                if (printKitchenOrderChangeOption == null || printKitchenOrderChangeOption.data == null || "0".equals(printKitchenOrderChangeOption.data.optionValue)) {
                    cbPrintKitchenOrderChange.setSelected(false);
                } else {
                    cbPrintKitchenOrderChange.setSelected(true);
                }
            } else if ("reserve_make_order".equals(result.requestParams.get("optionType"))) {
                if (result instanceof StringVo) {
                    if (reserveMakeOrderOption == null || reserveMakeOrderOption.data == null) {
                        reserveMakeOrderOption = new OptionVo();
                        reserveMakeOrderOption.data = new OptionVo.DataBean();
                        reserveMakeOrderOption.data.optionId = ((StringVo) result).data;
                    }
                    // Unlike most branches, the sent value is copied into the cache even when a
                    // cache already exists.
                    reserveMakeOrderOption.data.optionValue=result.requestParams.get("optionValue").toString();
                    return;
                }
                reserveMakeOrderOption = (OptionVo) result;
                // Cleared when the option or its data is missing or the value is "0"; any other
                // value ticks it.
                if (reserveMakeOrderOption == null || reserveMakeOrderOption.data == null || "0".equals(reserveMakeOrderOption.data.optionValue)) {
                    cbReserveMakeOrder.setSelected(false);
                } else {
                    cbReserveMakeOrder.setSelected(true);
                }
            }
        } else if (url.contains("bespeaktime")) {
            // Save reply from the POST or the PUT: the returned data is stored as togoBespeakId on
            // the cached record, so later saves send a PUT, and a success toast is shown.
            if (result instanceof StringVo) {
                if (reserveTime != null) {
                    reserveTime.togoBespeakId = ((StringVo) result).data;
                }
                showToast(R.string.modify_success);
                return;
            }
            ReserveTimeVo reserveTimeVo = (ReserveTimeVo) result;
            // Takes the first entry whose bespeakType is 1 and ignores all other entries. With no
            // match, reserveTime and the placeholder labels stay as they were.
            if (reserveTimeVo != null && reserveTimeVo.data != null && reserveTimeVo.data.size() > 0) {
                for (ReserveTimeVo.DataBean dataBean : reserveTimeVo.data) {
                    if (dataBean.bespeakType == 1) {
                        reserveTime = dataBean;
                        String display = "";
                        display += twoDigits(reserveTime.startHour);
                        display += ":";
                        display += twoDigits(reserveTime.startMinute);
                        display += "~";
                        display += twoDigits(reserveTime.endHour);
                        display += ":";
                        display += twoDigits(reserveTime.endMinute);
                        shopOpenTimeItem.setValue(display);
                        // Minutes are padded here, for example 5 becomes "05" plus the minutes
                        // text. Choosing from the picker writes the unpadded value, "5".
                        ciFirstTimeMinute.setValue(twoDigits(reserveTime.firstMinute) + getString(R.string.minutes));
                        ciNextTimeMinute.setValue(twoDigits(reserveTime.stepMinute) + getString(R.string.minutes));
                        return;
                    }
                }
            }
        }
    }
}
