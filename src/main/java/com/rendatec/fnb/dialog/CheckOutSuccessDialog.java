/*
 * Shows a centred dialog that summarises check-out records. The constructor builds the view once.
 * It sums each record's work hours into a total, labels the employee from the records and fills a
 * list adapter with them. refresh swaps in new records and a new prefix, then repeats the same
 * total and label steps on the views initView created.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendatec.fnb.adapter.CheckTimeAdapter;
import com.rendatec.fnb.model.entity.CheckOutVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.List;

public class CheckOutSuccessDialog extends Dialog {
    /**
     * Records shown in the list. They may be null, in which case the total reads "0" and the label
     * is the prefix followed by a dash.
     */
    private List<CheckOutVo.DataBean> checkOutList;
    private TextView totalTimeText;
    private TextView numberingText;
    private String numberPrefix;
    private CheckTimeAdapter adapter;

    public CheckOutSuccessDialog(Context context, List<CheckOutVo.DataBean> checkOutList, String numberPrefix) {
        super(context, R.style.BottomDialog);
        this.checkOutList = checkOutList;
        this.numberPrefix = numberPrefix;
        initView();
    }

    private void initView() {
        View v = View.inflate(getContext(), R.layout.dialog_check_out_success, null);
        setContentView(v);
        // The dialog fills the screen width, wraps its content height and is centred.
        // onWindowAttributesChanged applies the edited params to the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
        totalTimeText = (TextView) v.findViewById(R.id.tv_all_time);
        numberingText = (TextView) v.findViewById(R.id.tv_user_numbering);

        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        double allHour = 0;
        String workId = "";
        String time = "0";
        if (checkOutList != null) {
            // Each record overwrites workId, so the label ends with the employee name of the last
            // record. An empty list leaves it as an empty string.
            for (CheckOutVo.DataBean itemChecking : checkOutList) {
                workId = itemChecking.employeeName;
                // workHours is a string parsed with StringParseUtils.parseDouble and added to the
                // running total. For example, "3.5" and "4.25" give 7.75.
                allHour += StringParseUtils.parseDouble(itemChecking.workHours);
            }
            time = String.valueOf(allHour);
            // Keeps one digit after the point by cutting, not rounding: 7.75 becomes "7.7", and
            // 8.0 stays "8.0".
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf(".") + 2);
            }
        }
        numberingText.setText(numberPrefix + "-" + workId);
        totalTimeText.setText(String.format(getContext().getString(R.string.all_work_hour), time));

        RecyclerView rv = (RecyclerView) v.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CheckTimeAdapter();
        rv.setAdapter(adapter);
        adapter.setNewData(checkOutList);
    }

    /**
     * Replaces the records and prefix, then repeats initView's total, label and list steps on the
     * existing views. Each step is skipped if its view or adapter is null.
     */
    public void refresh(List<CheckOutVo.DataBean> checkOutList, String numberPrefix) {
        this.checkOutList = checkOutList;
        this.numberPrefix = numberPrefix;
        String workId = "";
        if (totalTimeText != null) {
            double allHour = 0;
            String time = "0";

            if (this.checkOutList != null) {
                for (CheckOutVo.DataBean itemChecking : this.checkOutList) {
                    workId = itemChecking.employeeName;
                    allHour += StringParseUtils.parseDouble(itemChecking.workHours);
                }
                time = String.valueOf(allHour);
                if (time.contains(".")) {
                    time = time.substring(0, time.indexOf(".") + 2);
                }
            }
            totalTimeText.setText(String.format(getContext().getString(R.string.all_work_hour), time));
        }
        if (numberingText != null) {
            numberingText.setText(this.numberPrefix + "-" + workId);
        }
        if (adapter != null) {
            adapter.setNewData(this.checkOutList);
        }
    }
}
