/*
 * Connects the category fragment's list and bottom button to their views by id, and sends button
 * clicks to onBtnToAddFoodTypeClick through a debouncing listener that drops rapid repeats. unbind
 * clears both fields and the listener and throws if called a second time.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class ManageFoodTypeFragment_ViewBinding<T extends ManageFoodTypeFragment> implements Unbinder {
	protected T target;
	private View addButtonView;

	@UiThread
	public ManageFoodTypeFragment_ViewBinding(final T target, View source) {
		this.target = target;
		target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
		View view;
		// The button is looked up once and used both as the field and as the click source.
		view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnToAddFoodTypeClick'");
		target.btnToAddFoodType = Utils.castView(view, R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
		addButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onBtnToAddFoodTypeClick(view);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Guards against a second unbind, since target is nulled at the end of the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.rvFoodType = null;
		target.btnToAddFoodType = null;

		addButtonView.setOnClickListener(null);
		addButtonView = null;

		this.target = null;
	}
}
