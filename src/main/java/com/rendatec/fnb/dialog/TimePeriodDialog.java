/*
 * Bottom sheet with four wheels for choosing a start and an end time, each as an hour and a
 * minute. The hour and minute lists are two-digit strings whose index equals their value. That
 * lets the constructor's integers be used directly as wheel positions, and lets the chosen strings
 * be parsed back into the same integers on confirm. Confirm reports all four values together with
 * the dialog and then closes it; the close icon closes without a report.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.rendatec.fnb.view.wheelview.adapter.ArrayWheelAdapter2;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class TimePeriodDialog extends Dialog {

    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    /**
     * Filled in the constructor with "00" to "23" and "00" to "59"; the start and end wheels share
     * these lists through separate adapters.
     */
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    private OnTimePeriodSelectListener listener;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public TimePeriodDialog(Context context, int startHour, int startMinute, int endHour, int endMinute, OnTimePeriodSelectListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        for (int i = 0; i < 24; i++) {
            // Zero-pads single digits, so index 7 holds "07".
            hours.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add((i < 10 ? "0" : "") + i);
        }
        // These are used unchanged as wheel positions, so hours map onto 0-23 and minutes onto
        // 0-59.
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        initView();
    }

    private void initView() {
        final View view = View.inflate(getContext(), R.layout.dialog_choose_time_period, null);
        setContentView(view);
        Window window = getWindow();
        // When getWindow returns null, the full-width bottom placement is skipped.
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(p);
        }
        setCanceledOnTouchOutside(true);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The wheel fields are assigned later in initView, but this click only runs
                    // after that. Each value is the string under the wheel parsed back to an int,
                    // so "09" gives 9. Start and end are passed exactly as chosen, with no check
                    // that the end comes after the start.
                    listener.onTimeSelected(TimePeriodDialog.this, StringParseUtils.parseIntSafe(startHourWheel.getAdapter().getItem(startHourWheel.getCurrentItem())), StringParseUtils.parseIntSafe(startMinuteWheel.getAdapter().getItem(startMinuteWheel.getCurrentItem())), StringParseUtils.parseIntSafe(endHourWheel.getAdapter().getItem(endHourWheel.getCurrentItem())), StringParseUtils.parseIntSafe(endMinuteWheel.getAdapter().getItem(endMinuteWheel.getCurrentItem())));
                }
                // dismiss runs after the listener, so the listener receives the dialog while it is
                // still showing.
                dismiss();
            }
        });

        startHourWheel = (WheelView) view.findViewById(R.id.wv_1);
        startMinuteWheel = (WheelView) view.findViewById(R.id.wv_2);
        endHourWheel = (WheelView) view.findViewById(R.id.wv_3);
        endMinuteWheel = (WheelView) view.findViewById(R.id.wv_4);

        // Must follow the findViewById calls above, since both methods configure the wheel fields.
        initStartWheels();
        initEndWheels();
    }

    private void initStartWheels() {
        ArrayWheelAdapter2 wheelAdapter1 = new ArrayWheelAdapter2<>(hours);
        startHourWheel.setCyclic(false);
        startHourWheel.setLabel("");
        startHourWheel.setItemsVisible(9);
        startHourWheel.setTextSize(MoneyUtils.sp2px(18f));
        startHourWheel.setMaxTextHeight(32);
        startHourWheel.setAdapter(wheelAdapter1);
        // Index equals value, so a startHour of 9 selects "09".
        startHourWheel.setCurrentItem(startHour);

        ArrayWheelAdapter2 wheelAdapter2 = new ArrayWheelAdapter2<>(minutes);
        startMinuteWheel.setCyclic(false);
        startMinuteWheel.setLabel("");
        startMinuteWheel.setItemsVisible(9);
        startMinuteWheel.setTextSize(MoneyUtils.sp2px(18f));
        startMinuteWheel.setMaxTextHeight(32);
        startMinuteWheel.setAdapter(wheelAdapter2);
        startMinuteWheel.setCurrentItem(startMinute);
    }

    private void initEndWheels() {
        ArrayWheelAdapter2 wheelAdapter1 = new ArrayWheelAdapter2<>(hours);
        endHourWheel.setCyclic(false);
        endHourWheel.setLabel("");
        endHourWheel.setItemsVisible(9);
        endHourWheel.setTextSize(MoneyUtils.sp2px(18f));
        endHourWheel.setMaxTextHeight(32);
        endHourWheel.setAdapter(wheelAdapter1);
        endHourWheel.setCurrentItem(endHour);

        ArrayWheelAdapter2 wheelAdapter2 = new ArrayWheelAdapter2<>(minutes);
        endMinuteWheel.setCyclic(false);
        endMinuteWheel.setLabel("");
        endMinuteWheel.setItemsVisible(9);
        endMinuteWheel.setTextSize(MoneyUtils.sp2px(18f));
        endMinuteWheel.setMaxTextHeight(32);
        endMinuteWheel.setAdapter(wheelAdapter2);
        endMinuteWheel.setCurrentItem(endMinute);
    }

    public interface OnTimePeriodSelectListener {
        void onTimeSelected(Dialog dialog, int startHour, int startMinute, int endHour, int endMinute);
    }
}
