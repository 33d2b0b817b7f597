/*
 * Inflates a fixed row layout into itself, keeps handles to its five parts, then applies the XML
 * attributes through the same setters callers use later. The setters change only the child views,
 * so values set in code replace the XML start values. getName and getValue read back the shown
 * text as a string, so they return what was last set.
 */
package com.rendatec.fnb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeshop.umeserver.R;

/**
 * One row of a settings-style list: an optional icon and a name on the left, a value and an arrow
 * on the right, and a divider line under it. The XML attributes ci_name, ci_value, ci_left_image,
 * ci_value_color, ci_right_visible and ci_line_visible give the starting state.
 */
public class CommonItem extends LinearLayout {

    private ImageView ivLeft;
    private TextView tvName;
    private TextView tvValue;
    private ImageView ivRight;
    private View vLine;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views inside this LinearLayout, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_item, this, true);
        ivLeft = (ImageView) findViewById(R.id.ci_iv_left);
        tvName = (TextView) findViewById(R.id.ci_tv_name);
        tvValue = (TextView) findViewById(R.id.ci_tv_value);
        ivRight = (ImageView) findViewById(R.id.ci_iv_right);
        vLine = findViewById(R.id.ci_v_line);

        // With null attrs, as from the one-argument constructor, no attribute has a value, so
        // every default below applies.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItem);
        // A missing ci_name or ci_value gives null, which leaves that text empty.
        setName(a.getString(R.styleable.CommonItem_ci_name));
        setValue(a.getString(R.styleable.CommonItem_ci_value));
        // 0 means no icon was given; then the icon keeps the visibility the layout gives it, and
        // only a real resource shows it.
        int leftImage = a.getResourceId(R.styleable.CommonItem_ci_left_image, 0);
        if (leftImage != 0) {
            setLeftImage(leftImage);
        }
        // hasValue is checked because getColor needs a default and 0 would make the value
        // transparent; without the attribute the layout's colour stays.
        if (a.hasValue(R.styleable.CommonItem_ci_value_color)) {
            setValueColor(a.getColor(R.styleable.CommonItem_ci_value_color, 0));
        }
        // Arrow and divider both show unless the XML sets them to false.
        setRightVisable(a.getBoolean(R.styleable.CommonItem_ci_right_visible, true));
        setLineVisible(a.getBoolean(R.styleable.CommonItem_ci_line_visible, true));
        // recycle hands the array back, so it must come after the last read.
        a.recycle();
    }

    public void setName(CharSequence name) {
        tvName.setText(name);
    }

    /**
     * Takes a string resource id, unlike the CharSequence overload.
     */
    public void setName(int resId) {
        tvName.setText(resId);
    }

    public String getName() {
        return tvName.getText().toString();
    }

    public void setValue(CharSequence value) {
        tvValue.setText(value);
    }

    public String getValue() {
        return tvValue.getText().toString();
    }

    public void setValueColor(int color) {
        tvValue.setTextColor(color);
    }

    /**
     * Size of the value text in sp.
     */
    public void setValueTextSize(float size) {
        // The unit is fixed to sp, so the size follows the user's font scale.
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Shows this icon before the name.
     */
    public void setLeftImage(int resId) {
        ivLeft.setImageResource(resId);
        ivLeft.setVisibility(VISIBLE);
    }

    /**
     * Shows or takes away the arrow at the right end.
     */
    public void setRightVisable(boolean visible) {
        ivRight.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows or takes away the divider under the row.
     */
    public void setLineVisible(boolean visible) {
        vLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A disabled row also greys its texts.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the name and value get the new state; the two icons and the divider keep theirs.
        super.setEnabled(enabled);
        tvName.setEnabled(enabled);
        tvValue.setEnabled(enabled);
    }
}
