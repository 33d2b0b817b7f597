/*
 * Settings screen for this device's printing, cash box and kitchen sound options, each stored on
 * the server as an "advanced/option" record of one optionType. loadData sends four queries, and
 * their replies come back through showContentView, which routes each reply by the optionType
 * carried in its requestParams. A reply that is not a StringVo is a queried OptionVo record and
 * sets the switch. A StringVo reply answers a save, and its data becomes the record's optionId
 * when no record is held yet. onCi1Click flips a switch, and the matching save method sends a PUT
 * to the record's id when one is known, or a POST that creates the record. The print device choice
 * is shared through MainActivity's static THIS_DEVICE and PRINT_DEVICE fields. The kitchen sound
 * flags are also mirrored into PrefsUtils.
 */
package com.rendatec.fnb.fragment.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.AutoCheckActivity;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.setting.printer.ManagePrinterFragment;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class SettingDeviceFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.ci_1)
    CommonItem ci1;

    @BindView(me.winds.widget.R.id.tv_title)
    TextView tvDeviceTitle;

    /**
     * Tick that is selected only while THIS_DEVICE equals PRINT_DEVICE; savePrintDevice and the
     * print_device query reply recompute it.
     */
    @BindView(R.id.cb)
    ImageView ivChecked;

    //设置支付IP
    @BindView(R.id.ci_2)
    CommonItem ci2;

    @BindView(R.id.ci_to_auto_check)
    CommonItem ciToAutoCheck;

    @BindView(R.id.iv_open_cash_box_by_self)
    ImageView ivOpenCashBoxBySelf;

    @BindView(R.id.iv_open_kitchen_sound)
    ImageView ivOpenKitchenSound;

    @BindView(R.id.iv_open_kitchen_sound_time)
    ImageView ivOpenKitchenSoundTime;

    @BindView(R.id.view_open_kitchen_sound_time)
    View viewOpenKitchenSoundTime;

    /**
     * Last server record for each option type. Each stays null until its query or save reply
     * arrives, and a save made while it is null or has no optionId goes out as a POST instead of a
     * PUT.
     */
    private OptionVo printDeviceOption = null;

    private OptionVo cashBoxOption = null;
    private OptionVo kitchenSoundOption = null;
    private OptionVo kitchenSoundTimeOption = null;

    /**
     * Stores the title in the arguments under "KEYTITLE" so the fragment can be rebuilt with the
     * same bundle.
     */
    public static SettingDeviceFragment newInstance(String title) {
        SettingDeviceFragment fragment = new SettingDeviceFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs from initView before any server reply, so the kitchen sound switches start from the
     * values last mirrored into prefs, and the query replies correct them later.
     */
    private void setupViews() {
        ci1.setName(R.string.printer_manage);
        ci2.setName(R.string.pay_ip);

        tvDeviceTitle.setText(getString(R.string.setting_to_printer_phone));
        // The relative (start-side) drawable setter exists only from API 17, so older devices keep
        // the title without the icon.
        if (Build.VERSION.SDK_INT >= 17) {
            tvDeviceTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.main_pinter, 0, 0, 0);
        }

        ci1.setLeftImage(R.mipmap.print);
        ci2.setLeftImage(R.mipmap.n5_ip);
        // Only the exact string "1" counts as on, so a missing or "0" pref shows the switch off.
        ivOpenKitchenSound.setSelected("1".equals(PrefsUtils.getString3("KEY_KITCHEN_SOUND")));
        ivOpenKitchenSoundTime.setSelected("1".equals(PrefsUtils.getString3("KEY_KITCHEN_SOUND_TIME")));

        // The sound-time row is shown only while kitchen sound is on, the same rule onCi1Click and
        // the query reply apply.
        viewOpenKitchenSoundTime.setVisibility(ivOpenKitchenSound.isSelected() ? View.VISIBLE : View.GONE);

        ciToAutoCheck.setName(R.string.app_auto_check);
    }


    /**
     * Writes the new value into the held record first, so the record keeps the value even if the
     * request fails, then updates the shared PRINT_DEVICE and the tick before sending the request.
     */
    private void savePrintDevice(String optionValue) {
        if (printDeviceOption != null && printDeviceOption.data!= null) {
            printDeviceOption.data.optionValue = optionValue;
        }

        // PRINT_DEVICE is static on MainActivity, so other screens see the new choice at once,
        // before the server confirms it.
        MainActivity.PRINT_DEVICE = optionValue;
        ivChecked.setSelected(MainActivity.THIS_DEVICE.equals(MainActivity.PRINT_DEVICE));

        // A PUT needs the record id in both the path and the body. Without an id the POST branch
        // creates a new record, whose StringVo reply is handled in showContentView.
        if (printDeviceOption != null && printDeviceOption.data != null && printDeviceOption.data.optionId != null) {
            presenter.putData("advanced/option/" +
                            printDeviceOption.data.optionId,
                    new RequestParams()
                            .put("optionId", printDeviceOption.data.optionId)
                            .put("optionType", "print_device")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class,
                    true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams()
                            .put("optionType", "print_device")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class);
        }


    }

    /**
     * Same PUT-or-POST pattern as savePrintDevice, but nothing is mirrored locally; the switch
     * image is the only client copy of this value.
     */
    private void saveOpenCashBoxBySelf(String optionValue) {
        if (cashBoxOption != null && cashBoxOption.data!= null) {
            cashBoxOption.data.optionValue = optionValue;
        }

        if (cashBoxOption != null && cashBoxOption.data != null && cashBoxOption.data.optionId != null) {
            presenter.putData("advanced/option/" +
                            cashBoxOption.data.optionId,
                    new RequestParams()
                            .put("optionId", cashBoxOption.data.optionId)
                            .put("optionType", "open_cash_box_by_self")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class,
                    true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams()
                            .put("optionType", "open_cash_box_by_self")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class);
        }

    }

    /**
     * Same PUT-or-POST pattern for open_kitchen_sound. The caller mirrors the value into prefs
     * itself.
     */
    private void saveOpenKitchenSound(String optionValue) {
        if (kitchenSoundOption != null && kitchenSoundOption.data!= null) {
            kitchenSoundOption.data.optionValue = optionValue;
        }

        if (kitchenSoundOption != null && kitchenSoundOption.data != null && kitchenSoundOption.data.optionId != null) {
            presenter.putData("advanced/option/" +
                            kitchenSoundOption.data.optionId,
                    new RequestParams()
                            .put("optionId", kitchenSoundOption.data.optionId)
                            .put("optionType", "open_kitchen_sound")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class,
                    true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams()
                            .put("optionType", "open_kitchen_sound")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class);
        }

    }

    /**
     * Same PUT-or-POST pattern for open_kitchen_sound_time, with the pref written by the caller.
     */
    private void saveOpenKitchenSoundTime(String optionValue) {
        if (kitchenSoundTimeOption != null && kitchenSoundTimeOption.data!= null) {
            kitchenSoundTimeOption.data.optionValue = optionValue;
        }

        if (kitchenSoundTimeOption != null && kitchenSoundTimeOption.data != null && kitchenSoundTimeOption.data.optionId != null) {
            presenter.putData("advanced/option/" +
                            kitchenSoundTimeOption.data.optionId,
                    new RequestParams()
                            .put("optionId", kitchenSoundTimeOption.data.optionId)
                            .put("optionType", "open_kitchen_sound_time")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class,
                    true);
        } else {
            presenter.postJsonData("advanced/option",
                    new RequestParams()
                            .put("optionType", "open_kitchen_sound_time")
                            .put("optionValue", optionValue)
                            .put("braId", SolsaTiaApplication.getBraId())
                            .get(),
                    StringVo.class);
        }

    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_device;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupViews();
    }

    /**
     * The four queries are independent, so their replies can arrive in any order. Each is matched
     * in showContentView by the optionType in its request params, not by arrival order.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        //获取当前打印设备
        presenter.getData("advanced/option",
                new RequestParams()
                        .put("optionType", "print_device")
                        .get(),
                OptionVo.class);

        //获取收银机自动弹出
        presenter.getData("advanced/option",
                new RequestParams()
                        .put("optionType", "open_cash_box_by_self")
                        .get(),
                OptionVo.class);

        //获取厨房提示音
        presenter.getData("advanced/option",
                new RequestParams()
                        .put("optionType", "open_kitchen_sound")
                        .get(),
                OptionVo.class);

        //获取厨房提示音时间
        presenter.getData("advanced/option",
                new RequestParams()
                        .put("optionType", "open_kitchen_sound_time")
                        .get(),
                OptionVo.class);

    }

    /**
     * One handler for every clickable row. Toggle and action cases return at once, and only the
     * two navigation cases break out to start the chosen fragment.
     */
    @OnClick({R.id.ci_1, R.id.ci_2, R.id.view_content, R.id.view_open_kitchen_sound_time,
            R.id.view_open_cash_box_by_self, R.id.view_open_kitchen_sound, R.id.ci_to_auto_check})
    void onCi1Click(View view) {

        BaseBackFragment fragment = null;
        switch (view.getId()) {
            case R.id.view_open_kitchen_sound_time:
                // Toggles the image first, so both the server save and the pref read the new
                // state, not the old one.
                ivOpenKitchenSoundTime.setSelected(!ivOpenKitchenSoundTime.isSelected());
                saveOpenKitchenSoundTime(ivOpenKitchenSoundTime.isSelected() ? "1" : "0");
                PrefsUtils.putValue("KEY_KITCHEN_SOUND_TIME", (Object) (ivOpenKitchenSoundTime.isSelected() ? "1" : "0"));
                return;
            case R.id.view_open_kitchen_sound:
                ivOpenKitchenSound.setSelected(!ivOpenKitchenSound.isSelected());
                saveOpenKitchenSound(ivOpenKitchenSound.isSelected() ? "1" : "0");
                PrefsUtils.putValue("KEY_KITCHEN_SOUND", (Object) (ivOpenKitchenSound.isSelected() ? "1" : "0"));
                // Hiding the sound-time row when sound turns off leaves its own value untouched,
                // so it comes back as it was when sound turns on again.
                viewOpenKitchenSoundTime.setVisibility(ivOpenKitchenSound.isSelected() ? View.VISIBLE : View.GONE);
                return;

            case R.id.view_open_cash_box_by_self:

                // Turning the option on needs the OPEN_CASHBOX app permission, but when it is
                // already on the toggle is always allowed. Without the permission a user can
                // switch it off but not back on.
                if (MoneyUtils.hasAppPermission("OPEN_CASHBOX") || ivOpenCashBoxBySelf.isSelected()) {
                    ivOpenCashBoxBySelf.setSelected(!ivOpenCashBoxBySelf.isSelected());
                    saveOpenCashBoxBySelf(ivOpenCashBoxBySelf.isSelected() ? "1" : "0");
                } else {
                    showAppPermissionTip();
                }
                return;

            case R.id.ci_1:
                // Without the FNB_PRINT permission the tip is shown and the method returns, so
                // start is never reached with a null fragment.
                if (MoneyUtils.hasPermission("FNB_PRINT")) {
                    fragment = ManagePrinterFragment.newInstance(getString(R.string.printer_manage));
                } else {
                    showPermissionTip();
                    return;
                }
                break;
            case R.id.ci_2:
                if (MoneyUtils.hasPermission("FNB_ADVANCE_SETTING")) {
                    fragment = ManageOtherFragment.newInstance(getString(R.string.pay_ip), ManageOtherFragment.TYPE_PRINTER_IP);
                } else {
                    showPermissionTip();
                    return;
                }
                break;


            case R.id.ci_to_auto_check:
                startActivity(new Intent(_mActivity, AutoCheckActivity.class));
                return;

            case R.id.view_content:
                //设备选择
                String optionValue = MainActivity.THIS_DEVICE.equals(MainActivity.PRINT_DEVICE) ? "" : MainActivity.THIS_DEVICE;
                // Toggles this device as the print device. If THIS_DEVICE is "A" and PRINT_DEVICE
                // is "A", the value becomes "" and the tick clears; if PRINT_DEVICE is "B", the
                // value becomes "A" and the tick is set.
                savePrintDevice(optionValue);
                return;
            default:
                return;


        }
        // Reached only from the ci_1 and ci_2 cases, which have both set fragment to a non-null
        // value.
        start(fragment);
    }


    @Override
    public void showContentView(String url, BaseVo data) {
        // Replies from other URLs are ignored here. For option replies the routing key is the
        // optionType the request was built with.
        if (url.contains("advanced/option")) {

            if ("open_cash_box_by_self".equals(data.requestParams.get("optionType"))) {
                // A reply that is not a StringVo is the query result, an OptionVo. It replaces the
                // held record, so later saves PUT to its optionId.
                if (!(data instanceof StringVo)) {
                    //查询到了
                    cashBoxOption = (OptionVo) data;
                    boolean optionSelected = false;
                    // The switch is on only for an optionValue of exactly "1". A null record, a
                    // blank value, "0" or any other text all show it off.
                    if (cashBoxOption != null && cashBoxOption.data != null && !StringParseUtils.isBlank(cashBoxOption.data.optionValue)) {
                        if ("1".equals(cashBoxOption.data.optionValue)) {
                            optionSelected = true;
                        } else {
                            optionSelected = false;
                        }
                    } else {
                        optionSelected = false;
                    }
                    ivOpenCashBoxBySelf.setSelected(optionSelected);
                } else {


                    // A StringVo reply answers a save. Its data is kept as the id of a newly
                    // created record only when no record is held, and after a PUT the existing
                    // record is left in place.
                    if (cashBoxOption == null || cashBoxOption.data == null) {
                        cashBoxOption = new OptionVo();
                        cashBoxOption.data = new OptionVo.DataBean();
                        cashBoxOption.data.optionId = ((StringVo) data).data;
                    }

                    // The held value is then refilled from getSPValue under this key, overwriting
                    // the value the save method wrote.
                    cashBoxOption.data.optionValue = getSPValue("PAY_IN_THE_END");
                }

            } else if ("print_device".equals(data.requestParams.get("optionType"))) {

                if (data instanceof StringVo) {
                    // A reply to a PUT leaves the held record unchanged; only a reply to the first
                    // POST builds a record from the returned id.
                    if (printDeviceOption != null && printDeviceOption.data != null) {

                    } else {
                        printDeviceOption = new OptionVo();
                        printDeviceOption.data = new OptionVo.DataBean();
                        printDeviceOption.data.optionId = ((StringVo) data).data;
                        // The new record takes the latest chosen value, which savePrintDevice has
                        // already stored in the shared PRINT_DEVICE and shown on the tick.
                        printDeviceOption.data.optionValue = MainActivity.PRINT_DEVICE;
                    }
                } else {
                    // The server value overwrites the shared PRINT_DEVICE, so a device chosen
                    // elsewhere shows here. If the record or its data is null, PRINT_DEVICE keeps
                    // its old value.
                    printDeviceOption = (OptionVo) data;
                    if (printDeviceOption != null && printDeviceOption.data != null) {
                        MainActivity.PRINT_DEVICE = printDeviceOption.data.optionValue;
                    }

                    // THIS_DEVICE.equals is false for a null PRINT_DEVICE, so an empty server
                    // record leaves the tick clear.
                    ivChecked.setSelected(MainActivity.THIS_DEVICE.equals(MainActivity.PRINT_DEVICE));

                }

            } else if ("open_kitchen_sound".equals(data.requestParams.get("optionType"))) {

                if (!(data instanceof StringVo)) {
                    //查询到了
                    kitchenSoundOption = (OptionVo) data;
                    boolean optionSelected = false;
                    if (kitchenSoundOption != null && kitchenSoundOption.data != null && !StringParseUtils.isBlank(kitchenSoundOption.data.optionValue)) {
                        if ("1".equals(kitchenSoundOption.data.optionValue)) {
                            optionSelected = true;
                        } else {
                            optionSelected = false;
                        }
                    } else {
                        optionSelected = false;
                    }
                    ivOpenKitchenSound.setSelected(optionSelected);
                    // The server value replaces the pref that setupViews read, so the next screen
                    // opening starts from the server's state.
                    PrefsUtils.putValue("KEY_KITCHEN_SOUND", (Object) (ivOpenKitchenSound.isSelected() ? "1" : "0"));
                    viewOpenKitchenSoundTime.setVisibility(ivOpenKitchenSound.isSelected() ? View.VISIBLE : View.GONE);


                } else {

                    // As with the cash box, a StringVo reply only creates a record when none is
                    // held, then refreshes its value from the kitchen sound pref the click handler
                    // has already written.
                    if (kitchenSoundOption == null || kitchenSoundOption.data == null) {
                        kitchenSoundOption = new OptionVo();
                        kitchenSoundOption.data = new OptionVo.DataBean();
                        kitchenSoundOption.data.optionId = ((StringVo) data).data;
                    }

                    kitchenSoundOption.data.optionValue = getSPValue("KEY_KITCHEN_SOUND");
                }

            } else if ("open_kitchen_sound_time".equals(data.requestParams.get("optionType"))) {

                if (!(data instanceof StringVo)) {
                    //查询到了
                    kitchenSoundTimeOption = (OptionVo) data;
                    boolean optionSelected = false;
                    if (kitchenSoundTimeOption != null && kitchenSoundTimeOption.data != null && !StringParseUtils.isBlank(kitchenSoundTimeOption.data.optionValue)) {
                        if ("1".equals(kitchenSoundTimeOption.data.optionValue)) {
                            optionSelected = true;
                        } else {
                            optionSelected = false;
                        }
                    } else {
                        optionSelected = false;
                    }
                    ivOpenKitchenSoundTime.setSelected(optionSelected);
                    // The sound-time pref is kept in step with the server. Unlike kitchen sound,
                    // no row visibility depends on this value.
                    PrefsUtils.putValue("KEY_KITCHEN_SOUND_TIME", (Object) (ivOpenKitchenSoundTime.isSelected() ? "1" : "0"));

                } else {

                    if (kitchenSoundTimeOption == null || kitchenSoundTimeOption.data == null) {
                        kitchenSoundTimeOption = new OptionVo();
                        kitchenSoundTimeOption.data = new OptionVo.DataBean();
                        kitchenSoundTimeOption.data.optionId = ((StringVo) data).data;
                    }

                    // The click handler writes this pref right after sending the save, so the held
                    // value matches the switch when the reply arrives.
                    kitchenSoundTimeOption.data.optionValue = getSPValue("KEY_KITCHEN_SOUND_TIME");
                }

            } else {

                // Any other optionType reply is ignored.
                return;
            }

        }

    }
}
