/*
 * Connects the search fragment's fields to views in its inflated layout by id, and routes clicks
 * on the confirm and clear views to the fragment's onClick, which switches on the view id. unbind
 * undoes every assignment and listener and may be called only once.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ManageFoodSearchFragment_ViewBinding<T extends ManageFoodSearchFragment> implements Unbinder {
	protected T target;
	private View confirmView;
	private View clearView;

	@UiThread
	public ManageFoodSearchFragment_ViewBinding(final T target, View source) {
		this.target = target;
		// Each required lookup fails with the quoted description when the id is missing from the
		// layout.
		target.et_search_keyword = Utils.findRequiredViewAsType(source, R.id.et_search_keyword, "field 'et_search_keyword'", EditText.class);
		target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
		target.goodTag = Utils.findRequiredViewAsType(source, R.id.tfl_good_tag, "field 'goodTag'", TagFlowLayout.class);
		View view;
		// This one view is stored as tvSearchCancle and also given a click handler; the debouncing
		// listener drops extra clicks that arrive in quick succession.
		view = Utils.findRequiredView(source, R.id.tv_search_confirm, "field 'tvSearchCancle' and method 'onClick'");
		target.tvSearchCancle = Utils.castView(view, R.id.tv_search_confirm, "field 'tvSearchCancle'", TextView.class);
		confirmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		target.imbToOrderList = Utils.findRequiredViewAsType(source, R.id.imb_to_order_list, "field 'imbToOrderList'", ImageButton.class);
		target.tvResultTitle = Utils.findRequiredView(source, R.id.tv_result_title, "field 'tvResultTitle'");
		target.viewStatus = Utils.findRequiredView(source, R.id.view_status, "field 'viewStatus'");
		// The clear icon has no field; its view is kept only so unbind can detach the listener.
		view = Utils.findRequiredView(source, R.id.iv_clear_serach, "method 'onClick'");
		clearView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second call throws, because target is nulled at the end of the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.et_search_keyword = null;
		target.rvSearchResult = null;
		target.goodTag = null;
		target.tvSearchCancle = null;
		target.imbToOrderList = null;
		target.tvResultTitle = null;
		target.viewStatus = null;

		confirmView.setOnClickListener(null);
		confirmView = null;

		clearView.setOnClickListener(null);
		clearView = null;

		this.target = null;
	}
}
