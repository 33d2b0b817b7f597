/*
 * Looks up the note bar, its text and its close button under source, stores them on a
 * MainActivity, and clears them again in unbind. Only fields are bound here and no listeners are
 * attached, so unbind just nulls the three fields and the target; a second unbind throws because
 * target is already null.
 */
package com.rendatec.fnb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.llNote = Utils.findRequiredViewAsType(source, R.id.ll_note, "field 'llNote'", RelativeLayout.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        target.ibClose = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llNote = null;
        target.tvNote = null;
        target.ibClose = null;

        this.target = null;
    }
}
