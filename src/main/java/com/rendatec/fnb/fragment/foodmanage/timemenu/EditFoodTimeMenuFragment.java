/*
 * Screen for creating or editing a time-based food menu: a name, a normal/invalid status and, for
 * each weekday, an on/off flag with a start and end time. Weekday slots live in timeDetails, keyed
 * 1 (Sunday) to 7 (Saturday). initView fills it from seven full-day defaults, or refreshViews
 * fills it from the passed menu's timeslotList; refreshDayTime then adds any missing day. The
 * click handlers, the time picker callback and saveMenu all read these entries without null
 * checks. saveMenu validates the input, writes the chosen slots back into menu and sends a PUT for
 * an existing menuId or a POST otherwise, and showContentView reacts to the reply.
 */
package com.rendatec.fnb.fragment.foodmanage.timemenu;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.dialog.TimePeriodDialog;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class EditFoodTimeMenuFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.edit_menu_name)
    EditText editMenuName;

    @BindView(R.id.iv_menu_sunday)
    ImageView ivMenuSunday;

    @BindView(R.id.tv_menu_sunday_time)
    TextView tvMenuSundayTime;

    @BindView(R.id.iv_menu_monday)
    ImageView ivMenuMonday;

    @BindView(R.id.tv_menu_monday_time)
    TextView tvMenuMondayTime;

    @BindView(R.id.iv_menu_tuesday)
    ImageView ivMenuTuesday;

    @BindView(R.id.tv_menu_tuesday_time)
    TextView tvMenuTuesdayTime;

    @BindView(R.id.iv_menu_wednesday)
    ImageView ivMenuWednesday;

    @BindView(R.id.tv_menu_wednesday_time)
    TextView tvMenuWednesdayTime;

    @BindView(R.id.iv_menu_thursday)
    ImageView ivMenuThursday;

    @BindView(R.id.tv_menu_thursday_time)
    TextView tvMenuThursdayTime;

    @BindView(R.id.iv_menu_friday)
    ImageView ivMenuFriday;

    @BindView(R.id.tv_menu_friday_time)
    TextView tvMenuFridayTime;

    @BindView(R.id.iv_menu_saturday)
    ImageView ivMenuSaturday;

    @BindView(R.id.tv_menu_saturday_time)
    TextView tvMenuSaturdayTime;

    @BindView(R.id.ci_menu_status)
    CommonItem ciMenuStatus;

    /**
     * The menu being edited; saveMenu overwrites its name, status and timeslotList in place before
     * building the request, and returns doing nothing while it is null.
     */
    private FoodTimeMenuVo.FoodTimeMenuBean menu;
    private int menuStatus = 1; // 1 正常，2 失效；选择器下标 = 状态 - 1
    /**
     * Keys 1–7 follow the id order in onTvMenuTimeClick, Sunday being 1. Once refreshViews has
     * run, all seven keys exist, and an entry's isSelected flag, not its presence, decides whether
     * saveMenu sends it.
     */
    private SparseArray<FoodTimeMenuVo.TimeDetailBean> timeDetails = new SparseArray<>(); // 星期几：时间信息
    /**
     * Kept so that opening the picker for another day first dismisses one still showing.
     */
    private TimePeriodDialog timePickerDialog;

    /**
     * Created on first use in showStatusPicker and reused afterwards; its listener writes
     * menuStatus.
     */
    private NumberChooseDialog statusPickerDialog;
    /**
     * Labels in picker order: index 0 normal, index 1 invalid, so index + 1 gives menuStatus.
     */
    private List<String> statusOptions = new ArrayList<>();


    /**
     * Create mode: with no "data" argument, initView builds a menu with all seven days checked
     * from 00:00 to 23:59.
     */
    public static EditFoodTimeMenuFragment newInstance(String string) {
        EditFoodTimeMenuFragment fragment = new EditFoodTimeMenuFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", string);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode: the menu travels in the arguments under "data", so its bean class must implement
     * Serializable for putSerializable to accept it.
     */
    public static EditFoodTimeMenuFragment newInstance(String string, FoodTimeMenuVo.FoodTimeMenuBean menu) {
        EditFoodTimeMenuFragment fragment = new EditFoodTimeMenuFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", string);
        args.putSerializable("data", menu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The branch decides who fills timeDetails: here it stays empty and refreshViews copies
        // the menu's slots, while createDefaultMenu fills all seven keys itself.
        if (getArguments().containsKey("data")) {
            menu = (FoodTimeMenuVo.FoodTimeMenuBean) getArguments().getSerializable("data");
        } else {
            createDefaultMenu();
        }
        // Must run before any click is handled, since the handlers read timeDetails.get(day) for
        // days 1–7 and only refreshViews, through refreshDayTime, makes sure every key exists.
        refreshViews();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_edit_food_time_menu;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Receives the reply to saveMenu's request. An update path "timemenu/<id>" shows a toast and
     * reloads the menu list while the screen stays open. An add posted to "timemenu" returns a
     * StringVo, and the screen closes with pop().
     */
    @Override
    public void showContentView(String url, BaseVo data) {
        int resId;
        if (url.contains("timemenu/")) {
            resId = R.string.modify_success;
            showToast(resId);
            // Requested as FoodTimeMenuVo, so its reply cannot pass the StringVo test in the next
            // branch even though its path also contains "timemenu".
            presenter.getData("timemenu", FoodTimeMenuVo.class);
        } else if (url.contains("timemenu") && data instanceof StringVo) { // not the list reloaded after an update
            resId = R.string.add_success;
            showToast(resId);
            pop();
        }
    }

    /**
     * Maps each day's time label to its timeDetails key, Sunday 1 through Saturday 7, and opens
     * the picker for that day.
     */
    @OnClick({R.id.tv_menu_sunday_time, R.id.tv_menu_monday_time, R.id.tv_menu_tuesday_time, R.id.tv_menu_wednesday_time, R.id.tv_menu_thursday_time, R.id.tv_menu_friday_time, R.id.tv_menu_saturday_time})
    void onTvMenuTimeClick(View v) {
        int id = v.getId();
        int day = 1;
        switch (id) {
            case R.id.tv_menu_sunday_time:
                day = 1;
                break;
            case R.id.tv_menu_monday_time:
                day = 2;
                break;
            case R.id.tv_menu_tuesday_time:
                day = 3;
                break;
            case R.id.tv_menu_wednesday_time:
                day = 4;
                break;
            case R.id.tv_menu_thursday_time:
                day = 5;
                break;
            case R.id.tv_menu_friday_time:
                day = 6;
                break;
            case R.id.tv_menu_saturday_time:
                day = 7;
                break;
        }
        showTimePicker(day);
    }

    /**
     * A day row flips that day's check icon and copies the new state into the day's entry, keeping
     * icon and isSelected equal. The status item opens the status picker, and the save button runs
     * saveMenu.
     */
    @OnClick({R.id.view_menu_sunday, R.id.view_menu_monday, R.id.view_menu_tuesday, R.id.view_menu_wednesday, R.id.view_menu_thursday, R.id.view_menu_friday, R.id.view_menu_saturday, R.id.ci_menu_status, R.id.btn_to_save})
    void onViewMenuClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_menu_sunday:
                ivMenuSunday.setSelected(!ivMenuSunday.isSelected());
                // An unchecked day stays in timeDetails with its times intact; saveMenu just skips
                // it.
                timeDetails.get(1).isSelected = ivMenuSunday.isSelected();
                break;
            case R.id.view_menu_monday:
                ivMenuMonday.setSelected(!ivMenuMonday.isSelected());
                timeDetails.get(2).isSelected = ivMenuMonday.isSelected();
                break;
            case R.id.view_menu_tuesday:
                ivMenuTuesday.setSelected(!ivMenuTuesday.isSelected());
                timeDetails.get(3).isSelected = ivMenuTuesday.isSelected();
                break;
            case R.id.view_menu_wednesday:
                ivMenuWednesday.setSelected(!ivMenuWednesday.isSelected());
                timeDetails.get(4).isSelected = ivMenuWednesday.isSelected();
                break;
            case R.id.view_menu_thursday:
                ivMenuThursday.setSelected(!ivMenuThursday.isSelected());
                timeDetails.get(5).isSelected = ivMenuThursday.isSelected();
                break;
            case R.id.view_menu_friday:
                ivMenuFriday.setSelected(!ivMenuFriday.isSelected());
                timeDetails.get(6).isSelected = ivMenuFriday.isSelected();
                break;
            case R.id.view_menu_saturday:
                ivMenuSaturday.setSelected(!ivMenuSaturday.isSelected());
                timeDetails.get(7).isSelected = ivMenuSaturday.isSelected();
                break;
            case R.id.btn_to_save:
                saveMenu();
                break;
            case R.id.ci_menu_status:
                showStatusPicker();
                break;
        }
    }

    /**
     * Copies the menu into the views and, on the first call in edit mode, indexes its slots by
     * day.
     */
    private void refreshViews() {
        ciMenuStatus.setName(getString(R.string.food_status));
        ciMenuStatus.setValueColor(getResources().getColor(R.color.yellow));
        menuStatus = menu.menuStatus;
        editMenuName.setText(menu.menuName);
        // Runs only while empty, so a later call cannot overwrite edits already held in
        // timeDetails; every slot taken from timeslotList starts checked.
        if (timeDetails.size() == 0) {
            for (FoodTimeMenuVo.TimeDetailBean timeDetail : menu.timeslotList) {
                timeDetail.isSelected = true;
                timeDetails.put(timeDetail.day, timeDetail);
            }
        }
        if (menu.menuType == 0) { // menuType 为 0 时菜单名不可修改
            editMenuName.setEnabled(false);
        }
        // A day missing from timeslotList gets an unchecked 00:00 ~ 23:59 entry here, which
        // completes the seven keys the rest of the class expects.
        for (int i = 1; i <= 7; i++) {
            refreshDayTime(i);
        }
        // Any status other than 2 is shown as normal.
        ciMenuStatus.setValue(getString(menuStatus == 2 ? R.string.status_invalid : R.string.normal));
    }

    /**
     * Opens a start/end picker prefilled with the day's stored times and writes an accepted range
     * back into the day's entry.
     */
    private void showTimePicker(final int day) {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        int startHour, startMin, endHour, endMin;
        if (timeDetails.get(day) != null) {
            startHour = timeDetails.get(day).startHour;
            startMin = timeDetails.get(day).startMinute;
            endHour = timeDetails.get(day).endHour;
            endMin = timeDetails.get(day).endMinute;
        } else { // 时间选择器默认的时间是0~23:59
            startHour = startMin = endHour = endMin = 0;
        }
        // With the next check, a stored end of 00:00 opens as 23:59, while an end hour of 0 keeps
        // its minutes: 08:00 ~ 00:30 opens as 08:00 ~ 23:30.
        if (endHour == 0 && endMin == 0) { // 默认就是选所有时间
            endMin = 59;
        }
        if (endHour == 0) {
            endHour = 23;
        }
        timePickerDialog = new TimePeriodDialog(_mActivity, startHour, startMin, endHour, endMin, new TimePeriodDialog.OnTimePeriodSelectListener() {
            @Override
            public void onTimeSelected(Dialog dialog, int startHour, int startMin, int endHour, int endMin) {
                // Equal start and end pass; 10:30 ~ 10:15 is refused and leaves the entry
                // unchanged.
                if (startHour > endHour || (startHour == endHour && startMin > endMin)) { // 结束时间应该比开始时间大
                    showToast(R.string.begin_time_must_large_than_end_time);
                } else {
                    timeDetails.get(day).startHour = startHour;
                    timeDetails.get(day).startMinute = startMin;
                    timeDetails.get(day).endHour = endHour;
                    timeDetails.get(day).endMinute = endMin;
                    // Choosing a time also checks the day; refreshDayTime then shows the icon
                    // selected because the entry exists.
                    timeDetails.get(day).isSelected = true;
                    refreshDayTime(day);
                }
            }
        });
        timePickerDialog.show();
    }

    /**
     * Filling timeDetails here makes refreshViews skip the new bean's timeslotList; the bean's
     * other fields keep their class defaults, and refreshViews shows those.
     */
    private void createDefaultMenu() {
        menu = new FoodTimeMenuVo.FoodTimeMenuBean();
        for (int i = 1; i <= 7; i++) {
            FoodTimeMenuVo.TimeDetailBean timeSlotBean = new FoodTimeMenuVo.TimeDetailBean();
            timeSlotBean.day = i;
            timeSlotBean.startHour = 0;
            timeSlotBean.startMinute = 0;
            timeSlotBean.endHour = 23;
            timeSlotBean.endMinute = 59;
            timeSlotBean.isSelected = true;
            timeDetails.put(i, timeSlotBean);
        }
    }

    /**
     * Renders one day's label and icon. The icon is checked when an entry already existed and
     * unchecked when a placeholder had to be made, whatever the entry's isSelected says. A slot of
     * 9:05 to 18:00 shows "09:05 ~ 18:00".
     */
    private void refreshDayTime(int day) {
        boolean isNoSet = false;
        if (timeDetails.get(day) == null) {
            isNoSet = true;
            FoodTimeMenuVo.TimeDetailBean timeSlotBean = new FoodTimeMenuVo.TimeDetailBean();
            timeSlotBean.startHour = 0;
            timeSlotBean.startMinute = 0;
            timeSlotBean.endHour = 23;
            timeSlotBean.endMinute = 59;
            timeSlotBean.day = day;
            timeDetails.put(day, timeSlotBean);
        }
        String timeString = formatTwoDigits(timeDetails.get(day).startHour) + ":" + formatTwoDigits(timeDetails.get(day).startMinute) + " ~ "
                + formatTwoDigits(timeDetails.get(day).endHour) + ":" + formatTwoDigits(timeDetails.get(day).endMinute);
        switch (day) {
            case 1:
                ivMenuSunday.setSelected(!isNoSet);
                tvMenuSundayTime.setText(timeString);
                break;
            case 2:
                ivMenuMonday.setSelected(!isNoSet);
                tvMenuMondayTime.setText(timeString);
                break;
            case 3:
                ivMenuTuesday.setSelected(!isNoSet);
                tvMenuTuesdayTime.setText(timeString);
                break;
            case 4:
                ivMenuWednesday.setSelected(!isNoSet);
                tvMenuWednesdayTime.setText(timeString);
                break;
            case 5:
                ivMenuThursday.setSelected(!isNoSet);
                tvMenuThursdayTime.setText(timeString);
                break;
            case 6:
                ivMenuFriday.setSelected(!isNoSet);
                tvMenuFridayTime.setText(timeString);
                break;
            case 7:
                ivMenuSaturday.setSelected(!isNoSet);
                tvMenuSaturdayTime.setText(timeString);
                break;
        }
    }

    /**
     * Left-pads 0–9 with a zero: 7 gives "07", 12 stays "12".
     */
    private String formatTwoDigits(int timeNumber) {
        return (timeNumber < 10 ? "0" : "") + timeNumber;
    }

    /**
     * Builds the two labels once, reuses a single dialog, preselects the current status and shows
     * the dialog only if it is not already visible.
     */
    private void showStatusPicker() {
        if (statusOptions.size() != 2) {
            statusOptions.clear();
            statusOptions.add(getString(R.string.normal));
            statusOptions.add(getString(R.string.status_invalid));
        }
        if (statusPickerDialog == null) {
            statusPickerDialog = new NumberChooseDialog(_mActivity, statusOptions, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int index, String item) {
                    // Index 0 becomes status 1 and index 1 becomes status 2; the label updates at
                    // once, but menu itself changes only on save.
                    menuStatus = index + 1;
                    ciMenuStatus.setValue(item);
                }

                @Override
                public void onEmptyClick() {

                }
            });
        }
        statusPickerDialog.setItems(statusOptions);
        statusPickerDialog.setTitle(getString(R.string.choose_food_menu_status));
        if (menu != null) {
            statusPickerDialog.selectItem(menuStatus - 1);
        }
        if (!statusPickerDialog.isShowing()) {
            statusPickerDialog.show();
        }
    }

    /**
     * Each failed check shows a toast and returns before menu is modified.
     */
    private void saveMenu() {
        if (menu == null) {
            return;
        }
        int resId;
        String menuName = editMenuName.getText().toString();
        if (StringParseUtils.isBlank(menuName)) {
            resId = R.string.please_enter_right_name;
            showToast(resId);
            return;
        } else if (StringParseUtils.byteLengthSafe(menuName) > 20) {
            resId = R.string.food_menu_name_limit;
            showToast(resId);
            return;
        }
        List<FoodTimeMenuVo.TimeDetailBean> timeslotList = new ArrayList<>();
        // Walks days 1 to 7, so slots are sent Sunday first; get(i) relies on refreshViews having
        // filled every key.
        for (int i = 1; i <= 7; i++) {
            FoodTimeMenuVo.TimeDetailBean timeDetailBean = timeDetails.get(i);
            if (timeDetailBean.isSelected) {
                timeslotList.add(timeDetailBean);
            }
        }
        if (timeslotList.size() == 0) {
            resId = R.string.please_choose_time;
            showToast(resId);
            return;
        }
        menu.menuName = menuName;
        menu.menuStatus = menuStatus;
        menu.timeslotList = timeslotList;
        RequestParams params = new RequestParams();
        params.put("menuName", menu.menuName);
        params.put("menuStatus", menu.menuStatus);
        params.put("timeslotList", menu.timeslotList);
        params.put("menuType", menu.menuType);
        // A nonblank menuId marks an existing menu: it goes in the body and in the path of a PUT,
        // which showContentView treats as an update. Otherwise a JSON POST to "timemenu" creates
        // the menu.
        if (!StringParseUtils.isBlank(menu.menuId)) {
            params.put("menuId", menu.menuId);
            presenter.putData("timemenu/" + menu.menuId, params.get(), StringVo.class, true);
        } else {
            presenter.postJsonData("timemenu", params.get(), StringVo.class);
        }
    }

}
