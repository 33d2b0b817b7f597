/*
 * Wires TestMainFragment's rows to its fields and click handler. Each ci row is looked up in the
 * source view and cast to CommonItem. It is stored in both the fragment and a local field, and
 * gets a DebouncingOnClickListener that forwards to onCi1Click. btnLogout is bound without a
 * listener. unbind clears every fragment field. It also removes each listener through the stored
 * views, so later clicks no longer reach the fragment.
 */
package com.rendatec.fnb.fragment.setting.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class TestMainFragment_ViewBinding<T extends TestMainFragment> implements Unbinder {

    protected T target;

    /**
     * Kept only so unbind can detach the listeners; each holds the same view as the matching
     * target field.
     */
    private View ci1View;
    private View ci2View;
    private View ci3View;
    private View ci4View;
    private View ci11View;
    private View ci5View;
    private View ci6View;

    @UiThread
    public TestMainFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method for that error message.
        view = Utils.findRequiredView(source, R.id.ci_1, "field 'ci1' and method 'onCi1Click'");
        target.ci1 = Utils.castView(view, R.id.ci_1, "field 'ci1'", CommonItem.class);
        ci1View = view;
        // The debouncing listener drops rapid repeat clicks before they reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven rows call the same method; the fragment's switch on the view id picks
                // the action.
                target.onCi1Click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_2, "field 'ci2' and method 'onCi1Click'");
        target.ci2 = Utils.castView(view, R.id.ci_2, "field 'ci2'", CommonItem.class);
        ci2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCi1Click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_3, "field 'ci3' and method 'onCi1Click'");
        target.ci3 = Utils.castView(view, R.id.ci_3, "field 'ci3'", CommonItem.class);
        ci3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCi1Click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_4, "field 'ci4' and method 'onCi1Click'");
        target.ci4 = Utils.castView(view, R.id.ci_4, "field 'ci4'", CommonItem.class);
        ci4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCi1Click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_5, "field 'ci5' and method 'onCi1Click'");
        target.ci5 = Utils.castView(view, R.id.ci_5, "field 'ci5'", CommonItem.class);
        ci5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCi1Click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_6, "field 'ci6' and method 'onCi1Click'");
        target.ci6 = Utils.castView(view, R.id.ci_6, "field 'ci6'", CommonItem.class);
        ci6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCi1Click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_11, "field 'ci11' and method 'onCi1Click'");
        target.ci11 = Utils.castView(view, R.id.ci_11, "field 'ci11'", CommonItem.class);
        ci11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCi1Click(v);
            }
        });
        // No listener here because btn_logout is not in the fragment's @OnClick list.
        target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws if unbind was already called, since target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fields lets the fragment drop its references to the views.
        target.ci1 = null;
        target.ci2 = null;
        target.ci3 = null;
        target.ci4 = null;
        target.ci5 = null;
        target.ci6 = null;

        target.ci11 = null;
        target.btnLogout = null;

        // Without removing the listeners, a click after unbind would call onCi1Click on a fragment
        // whose view fields are null.
        ci1View.setOnClickListener(null);
        ci1View = null;
        ci2View.setOnClickListener(null);
        ci2View = null;
        ci3View.setOnClickListener(null);
        ci3View = null;
        ci4View.setOnClickListener(null);
        ci4View = null;
        ci5View.setOnClickListener(null);
        ci5View = null;
        ci6View.setOnClickListener(null);
        ci6View = null;
        ci11View.setOnClickListener(null);
        ci11View = null;
        // Clearing target last marks the binding as released for the check at the top.
        this.target = null;
    }
}
