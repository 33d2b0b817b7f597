/*
 * Binds WaitOrderServiceFragment's refreshLayout, saleOrder and viewEmpty to the views
 * refresh_view, rv_service and tv_empty inside the given root view; unbind nulls all three, and a
 * second unbind throws IllegalStateException.
 */
package com.rendatec.fnb.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class WaitOrderServiceFragment_ViewBinding<T extends WaitOrderServiceFragment> implements Unbinder{
  protected T target;

  @UiThread
  public WaitOrderServiceFragment_ViewBinding(T target,View source){
    this.target=target;
    // Throws if the view is missing or of another type, naming the field in the message.
    target.refreshLayout=Utils.findRequiredViewAsType(source,R.id.refresh_view,"field 'refreshLayout'",SwipeRefreshLayout.class);
    target.saleOrder=Utils.findRequiredViewAsType(source,R.id.rv_service,"field 'saleOrder'",RecyclerView.class);
    // viewEmpty is a plain View, so only its presence is checked, not its type.
    target.viewEmpty=Utils.findRequiredView(source,R.id.tv_empty,"field 'viewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind(){
    T target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target.refreshLayout = null;
      target.saleOrder = null;
      target.viewEmpty=null;
      // Clearing target makes any later unbind reach the exception above.
      this.target = null;
    }
  }
}
