/*
 * Binds MessageFragment's TabLayout and ViewPager from the source view and clears both in unbind.
 * target is declared after the constructor, but it still becomes null after the first unbind, so a
 * second call throws.
 */
package com.rendatec.fnb.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {

    @UiThread
    public MessageFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.msgLayout = Utils.findRequiredViewAsType(source,R.id.msg_layout, "field 'msgLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source,R.id.vp, "field 'viewPager'", ViewPager.class);
    }

    protected T target;
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.msgLayout = null;
        target.viewPager = null;

        this.target = null;
    }
}
