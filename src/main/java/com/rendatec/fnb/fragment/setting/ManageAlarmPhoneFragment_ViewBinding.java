/*
 * Links the alarm phone screen's edit field and title item to the fragment and sends save-button
 * clicks to onBtnSaveClick; unbind clears them and may run only once.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class ManageAlarmPhoneFragment_ViewBinding<T extends ManageAlarmPhoneFragment> implements Unbinder {
    protected T target;

    private View saveView;

    @UiThread
    public ManageAlarmPhoneFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if a view is missing or of another type, so the layout must supply both ids.
        target.editTypeName = Utils.findRequiredViewAsType(source, R.id.edit_type_name, "field 'editTypeName'", EditText.class);
        target.ciTitle = Utils.findRequiredViewAsType(source, R.id.ci_title, "field 'ciTitle'", CommonItem.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
        saveView = view;
        // Debounced so quick repeated taps don't each start a save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSaveClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fragment's bound fields are null after this, and its click handler is detached.
        target.editTypeName = null;
        target.ciTitle = null;

        saveView.setOnClickListener(null);
        saveView = null;

        this.target = null;
    }
}
