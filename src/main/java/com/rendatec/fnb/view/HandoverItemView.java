/*
 * Builds its two text views in code, a title that takes the remaining width and a right-aligned
 * figure, and reads the title once from android:text in the layout. Only the figure changes
 * afterwards, through setMoneyText.
 */
package com.rendatec.fnb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeshop.umeserver.R;

/**
 * One line of a shift handover summary: its title (android:text in the layout) on the left and
 * its figure on the right.
 */
public class HandoverItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView moneyView;

    public HandoverItemView(Context context) {
        this(context, null);
    }

    public HandoverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Both texts share one style: 15sp in the text_dark colour, read with the theme-less
        // getColor(int).
        titleView.setTextColor(getResources().getColor(R.color.text_dark));
        moneyView = new TextView(context);
        moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        moneyView.setTextColor(getResources().getColor(R.color.text_dark));
        moneyView.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the title fill what the figure leaves, so the figure always
        // sits at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(moneyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Created in code without attrs, the title stays empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandoverItemView);
            titleView.setText(a.getText(R.styleable.HandoverItemView_android_text));
            a.recycle();
        }
    }

    public void setMoneyText(String text) {
        moneyView.setText(text);
    }
}
