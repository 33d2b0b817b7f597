/*
 * Shows a bottom sheet with a wheel for picking one string from a list, or an empty-state text
 * when the list is empty. The constructor copies the strings into the dialog's own list and builds
 * the views at once. setItems can later swap the list and reset the wheel to the first entry.
 * Confirm reports the wheel's current index and its string to NumberChooseListener, and tapping
 * the empty text calls onEmptyClick instead.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.rendatec.fnb.view.wheelview.adapter.ArrayWheelAdapter2;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class NumberChooseDialog extends Dialog {

    private WheelView wheelView;
    private TextView emptyView;
    private TextView titleView;
    private List<String> items  = new ArrayList<>();
    private NumberChooseListener listener;

    public NumberChooseDialog(Context context, List<String> datas, NumberChooseListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        // A null list leaves items empty, which later shows the empty text instead of the wheel.
        if (datas != null) {
            items.addAll(datas);
        }
        initView();
    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.dialog_choose_number, null);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);

        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        wheelView = (WheelView) rootView.findViewById(R.id.wv_list);
        ArrayWheelAdapter2<String> adapter = new ArrayWheelAdapter2<>(items);
        // Non-cyclic wheel showing seven rows at a time, starting on the first entry.
        wheelView.setCyclic(false);
        wheelView.setLabel("");
        wheelView.setItemsVisible(7);
        wheelView.setTextSize(MoneyUtils.spToPx(18.0F));
        wheelView.setMaxTextHeight(32);
        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(0);

        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check keeps items.get from failing when there is nothing to pick; the
                // dialog closes on confirm whether or not the listener ran.
                if (listener != null && wheelView != null && !items.isEmpty()) {
                    listener.onItemChosen(wheelView.getCurrentItem(), items.get(wheelView.getCurrentItem()));
                }
                dismiss();
            }
        });

        // Visibility is settled after the wheel is configured, so an empty list still gets a wheel
        // with an empty adapter, only hidden.
        if (items == null  || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            wheelView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            wheelView.setVisibility(View.VISIBLE);
        }

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEmptyClick();
                }
            }
        });
    }



    /**
     * Indexes outside the list are ignored, leaving the wheel where it was.
     */
    public void selectItem(int index) {
        if (index >= 0 && index < items.size() && wheelView != null) {
            wheelView.setCurrentItem(index);
        }
    }

    /**
     * Takes a String, so string arguments reach this overload, which sets the layout's own title
     * view rather than the window title.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setItems(List<String> items) {
        // A null or empty argument is ignored and the earlier items stay; the visibility update
        // below then reflects whichever list is current.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            if (wheelView != null) {
                ArrayWheelAdapter2<String> adapter = new ArrayWheelAdapter2<>(this.items);
                wheelView.setAdapter(adapter);
                wheelView.setCurrentItem(0);
            }
        }

        if (emptyView != null) {
            if (this.items == null  || this.items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                wheelView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                wheelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Relies on emptyView, which the constructor has already set up before any caller can reach
     * this.
     */
    public void setEmptyText(int textId) {
        emptyView.setText(textId);
    }

    public interface NumberChooseListener {
        void onItemChosen(int index, String value);
        void onEmptyClick();
    }
}
