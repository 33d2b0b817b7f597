/*
 * Manages the discount list in two modes, with the adapter's arrow visibility as the mode flag. In
 * normal mode, tapping a row opens EditDiscountFragment for that discount, and the button opens it
 * empty to create one. In edit mode, row taps toggle isSelect, the toolbar shows the delete menu,
 * and the delete action sends all selected ids in one "discount" request. A swipe delete removes a
 * single unselected row, and each delete reply or return to the screen reloads the list.
 */
package com.rendatec.fnb.fragment.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.ChooseDiscountAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountManagerFragment
	extends BaseBackFragment<CommonPresenter>
{

	/**
	 * The adapter's isArrowVisible flag is the edit-mode state read by toggleEditMode, the button
	 * handler and the row handler.
	 */
	private ChooseDiscountAdapter adapter;

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.btn_to)
	Button       btnTo;


	public static DiscountManagerFragment newInstance(String title) {
		DiscountManagerFragment fragment = new DiscountManagerFragment();
		Bundle args = new Bundle();
		args.putString("KEYTITLE",title);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Flips the mode, then swaps the menu. The menu is cleared before inflating because
	 * inflateMenu adds items to the existing menu rather than replacing them.
	 */
	private void toggleEditMode() {
		// toggle edit mode
		adapter.setArrowVisible(!adapter.isArrowVisible());
		// A full refresh is needed because every row's arrow changes at once.
		adapter.notifyDataSetChanged();
		if (adapter.isArrowVisible()) {
			toolbar.getMenu().clear();
			toolbar.inflateMenu(R.menu.delete_menu);
			btnTo.setText(R.string.finish);
		} else {
			toolbar.getMenu().clear();
			toolbar.inflateMenu(R.menu.edit_menu);
			btnTo.setText(R.string.discount_by_self);
		}
	}

	private void deleteDiscounts(List<String> discountIds) {
		// A null or empty id list sends no request.
		if (discountIds != null && discountIds.size() > 0) {
			presenter.delData("discount",
				new RequestParams().put("discountIds", discountIds).get(), StringVo.class, true);
		}
	}

	@Override public int getViewLayout() {
		return R.layout.fragment_printer_ip_list;
	}

	@Override protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
		recyclerView.setBackgroundColor(Color.WHITE);
		adapter = new ChooseDiscountAdapter();
		recyclerView.setAdapter(adapter);
		btnTo.setText(R.string.discount_by_self);

		toolbar.inflateMenu(R.menu.edit_menu);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem menuItem) {
				if (menuItem.getItemId() == R.id.action_edit) {
					toggleEditMode();
				} else if (menuItem.getItemId() == R.id.action_delete) {
					// Only selected rows with a non-blank id count. For three rows where two are
					// selected and one of those has a blank id, a single id is sent.
					List<String> selectedDiscountIds = new ArrayList<>();
					for (DiscountVo.DataBean discountBean : adapter.getData()) {
						if (discountBean.isSelect && !StringParseUtils.isBlank(discountBean.discountId)) {
							selectedDiscountIds.add(discountBean.discountId);
						}
					}
					if(selectedDiscountIds.size() > 0){
						deleteDiscounts(selectedDiscountIds);
					}
				}
				// Returns false for every item, so the click is reported as not consumed.
				return false;
			}
		});

		adapter.setArrowVisible(false);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Any swiped-open row is closed before the tap is handled, whichever view was
				// tapped.
				DiscountManagerFragment.this.adapter.closeAllItems();
				// A swipe delete is refused for a row marked selected; otherwise a row with a
				// non-blank id is deleted through a one-element id list, the same request the menu
				// delete uses.
				if (view.getId() == R.id.view_delete) {
					// delete item at position
					if(DiscountManagerFragment.this.adapter.getItem(position).isSelect){
						// cannot delete selected item
						return ;
					} else if(DiscountManagerFragment.this.adapter.getItem(position) != null &&
						!StringParseUtils.isBlank(DiscountManagerFragment.this.adapter.getItem(position).discountId)){
						List<String> discountIds = new ArrayList<>();
						discountIds.add(DiscountManagerFragment.this.adapter.getItem(position).discountId);
						deleteDiscounts(discountIds);
					}
				} else if (view.getId() == R.id.view_content) {
					// In edit mode a tap only flips the row's selection and redraws that one row,
					// so the user can pick several rows before deleting.
					if(DiscountManagerFragment.this.adapter.isArrowVisible()) {
						// select item. edit mode
						DiscountManagerFragment.this.adapter.getItem(position).isSelect
							= !DiscountManagerFragment.this.adapter.getItem(position).isSelect;
						DiscountManagerFragment.this.adapter.notifyItemChanged(position);
					} else{
						DiscountManagerFragment.this.start(EditDiscountFragment.newInstance(
							getString(R.string.edit_discount),
							DiscountManagerFragment.this.adapter.getItem(position)));
					}
				}
			}
		});
	}

	@Override protected void loadData(Bundle savedInstanceState) {

	}

	@OnClick(R.id.btn_to)
	void onBtnToClick(View view){
		// In edit mode the button reads "finish" and leaves edit mode. Otherwise it opens the
		// editor with only a title, for a new discount.
		if(adapter.isArrowVisible()){
			toggleEditMode();
		} else {
			start(EditDiscountFragment.newInstance(
				getString(R.string.discount_by_self)));
		}
	}

	@Override public void onSupportVisible() {
		super.onSupportVisible();
		// Reloads on every return, so edits saved in EditDiscountFragment show up.
		presenter.getData("discount",DiscountVo.class);
	}

	@Override public void showContentView(String requestCode, BaseVo baseVo) {
		// "contains" matches both the list and the delete requests. A delete reply is known by the
		// discountIds key in its request params, and it triggers a reload but does not leave edit
		// mode.
		if (requestCode.contains("discount")) {
			if(baseVo instanceof DiscountVo) {
				DiscountVo vo = (DiscountVo) baseVo;
				adapter.setNewData(vo.data);
			} else if (baseVo instanceof StringVo && baseVo.requestParams.containsKey("discountIds")) {
				showToast(R.string.delete_success);
				presenter.getData("discount",DiscountVo.class);
			}
		}
	}
}
