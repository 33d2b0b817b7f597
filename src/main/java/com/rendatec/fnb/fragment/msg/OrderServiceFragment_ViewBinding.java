/*
 * Binds OrderServiceFragment's refreshLayout and saleOrder to the views refresh_view and
 * rv_service inside the given root view; unbind nulls them, and a second unbind throws
 * IllegalStateException.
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

public class OrderServiceFragment_ViewBinding<T extends OrderServiceFragment> implements Unbinder {
   protected T target;

   @UiThread
   public OrderServiceFragment_ViewBinding(T target, View source) {
      this.target = target;
      // Throws if the view is absent or not of the requested type, naming the field in the
      // message.
      target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", SwipeRefreshLayout.class);
      target.saleOrder = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'saleOrder'", RecyclerView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.refreshLayout = null;
         target.saleOrder = null;
         // Clearing target makes any later unbind reach the exception above.
         this.target = null;
      }
   }
}
