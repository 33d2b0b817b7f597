/*
 * Lists, adds and deletes custom pay types through the presenter, all on the "custompayway" path.
 * The list reloads each time the fragment becomes visible, and again after every add or delete
 * reply, because showContentView calls onSupportVisible. An add goes through an input dialog with
 * a length check. A delete starts from a row's delete view and goes through a confirm dialog, with
 * selectedPosition carrying the row between the two.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.CustomPayTypeAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.InputDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class CustomizePayTypeListFragment
	extends BaseBackFragment<CommonPresenter> {

	private CustomPayTypeAdapter            adapter;
	/**
	 * Holds the row whose delete view was tapped until the confirm dialog answers; -1 means no
	 * pending row and makes confirmDelete and the dialog callback do nothing.
	 */
	private int                             selectedPosition;
	private TwoButtonDialog                 deleteDialog;
	private InputDialog                     inputDialog;

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.btn_to)
	Button       btnTo;

	public static CustomizePayTypeListFragment newInstance(String title) {
		CustomizePayTypeListFragment fragment = new CustomizePayTypeListFragment();
		Bundle args = new Bundle();
		args.putString("KEYTITLE", title);
		fragment.setArguments(args);
		return fragment;
	}

	private void confirmDelete() {
		if (selectedPosition == -1) {
			return;
		}
		// The dialog and its listener are built once. The listener reads selectedPosition when the
		// user answers, so it always acts on the row chosen most recently.
		if (deleteDialog == null) {
			deleteDialog = new TwoButtonDialog(getContext());
			deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
				@Override public void result(boolean choice) {
					if (choice && selectedPosition != -1) {
						// Putting the id in the path, as in "custompayway/42", gives the reply a
						// request code that showContentView can tell apart from the list and add
						// replies.
						presenter.delData("custompayway/" + adapter.getItem(selectedPosition).customPayId,
							new RequestParams().put("customPayId", adapter.getItem(selectedPosition).customPayId).get(), BaseVo.class, true);
					}
					// Runs on both confirm and cancel, so the swiped row closes and the pending
					// selection clears either way.
					adapter.closeAllItems();
					selectedPosition = -1;
				}
			});
		}
		// The title is refreshed on every call, because the dialog is reused for different rows.
		deleteDialog.setTitleText(String.format(
			getString(R.string.delete_pay_type_confirm_title),
			adapter.getItem(selectedPosition).payName));
		// Guards against showing the reused dialog twice when rows are tapped quickly.
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	private void addPayType(String payTypeName) {
		if (presenter != null) {
			presenter.postJsonData("custompayway",
				new RequestParams().put("payName", payTypeName).get(), StringVo.class);
		}
	}

	@Override public int getViewLayout() {
		return R.layout.fragment_printer_ip_list;
	}

	@Override protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		adapter = new CustomPayTypeAdapter();

		recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
		recyclerView.setAdapter(adapter);
		btnTo.setText(getString(R.string.new_custom_pay_type));
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.view_delete) {
					selectedPosition = position;
					confirmDelete();
				}
			}
		});
	}

	@Override protected void loadData(Bundle savedInstanceState) {

	}

	@OnClick(R.id.btn_to)
	void onBtnToClick(View view){
		// A second tap while the dialog is open does nothing, so two add dialogs cannot stack.
		if (inputDialog != null && inputDialog.isShowing()) {
			return;
		}
		inputDialog = new InputDialog(_mActivity, false);
		inputDialog.setTitle(getString(R.string.new_custom_pay_type));
		inputDialog.setHintRes(R.string.pay_type_name);
		inputDialog.setInputText("");
		inputDialog.setListener(new InputDialog.ConfirmListener() {
			@Override public void onConfirm(boolean confirm, String input) {
				// Accepts names of 1 to 10 characters. "Voucher" (7) is posted and the dialog
				// closes; an 11-character name or a blank one only shows a toast and keeps the
				// dialog open. A cancel, where confirm is false, matches no branch.
				if (confirm && !StringParseUtils.isBlank(input) && input.length() <= 10) {
					inputDialog.resetFocus();
					addPayType(input);
					inputDialog.hideKeyboardAndDismiss();
				} else if (confirm && !StringParseUtils.isBlank(input) && input.length() > 10) {
					showToast(R.string.pay_type_name_limit);
				} else if (confirm && StringParseUtils.isBlank(input)) {
					showToast(R.string.please_enter_pay_type_name);
				}
			}
		});
	}

	@Override public void onSupportVisible() {
		super.onSupportVisible();
		// Reloads on every return to this screen, so changes made elsewhere show up.
		presenter.getData("custompayway", new RequestParams().get(), CustomPayTypeVo.class);
	}

	@Override public void showContentView(String requestCode, BaseVo baseVo) {
		// The list and the add reply share the code "custompayway" and are told apart by type. A
		// delete code such as "custompayway/42" does not end with "custompayway", so it reaches
		// only the last branch.
		if (requestCode.endsWith("custompayway") && baseVo instanceof CustomPayTypeVo) {
			// get pay types
			adapter.setNewData(((CustomPayTypeVo) baseVo).data);
		} else if (requestCode.endsWith("custompayway") && baseVo instanceof StringVo) {
			// add success
			showToast(R.string.add_success);
			onSupportVisible();
		} else if (requestCode.contains("custompayway/")) {
			// delete success
			showToast(R.string.delete_success);
			onSupportVisible();
		}
	}
}
