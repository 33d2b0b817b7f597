package com.rendatec.fnb.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeshop.umeserver.R;

/**
 * A screen opened over another: the toolbar shows the screen's title (in its tv_title view when
 * it has one) and a back arrow that pops it.
 */
public abstract class BaseBackFragment<P> extends BaseFragment<P> {
    protected TextView tvTitle;

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (toolbar != null) {
            tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    pop();
                }
            });
            setTopBarTitle(strTitle);
        }
    }

    public void setTopBarTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
        else if (toolbar != null)
            toolbar.setTitle(title == null ? "" : title);
    }
}
