/*
 * Binds the search fragment's keyword box, result list, confirm button and empty view onto its
 * fields. Clicks on the confirm button go to onTvSearchConfirmClick through a debouncing listener.
 * unbind nulls the four fields, removes that listener and may run only once; a second call throws
 * IllegalStateException.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SearchFoodFragment_ViewBinding<T extends SearchFoodFragment> implements Unbinder {
  protected T target;

  private View searchConfirmView;

  @UiThread
  public SearchFoodFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_search_keyword = Utils.findRequiredViewAsType(source, R.id.et_search_keyword, "field 'et_search_keyword'", EditText.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    // The confirm button is looked up once for both the field and the click, and castView throws
    // if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_search_confirm, "field 'tvSearchConfirm' and method 'onTvSearchConfirmClick'");
    target.tvSearchConfirm = Utils.castView(view, R.id.tv_search_confirm, "field 'tvSearchConfirm'", TextView.class);
    searchConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvSearchConfirmClick(v);
      }
    });
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_search_keyword = null;
    target.rvSearchResult = null;
    target.tvSearchConfirm = null;
    target.viewEmpty = null;

    // The private copy lets the listener be removed after the fragment's own field has been
    // nulled.
    searchConfirmView.setOnClickListener(null);
    searchConfirmView = null;

    this.target = null;
  }
}
