/*
 * Form screen that creates a new product or edits an existing one: name and print name, price,
 * description, category, up to three photos, feature icons, taste format groups, sale status,
 * visibility and discount flags, stock settings and time-slot menus. Passing existing product data
 * in the arguments switches to edit mode, which pre-fills every field and adds a delete action to
 * the toolbar. Category and time-menu lists, photo uploads, saves and deletes all go through the
 * presenter, and their answers come back to showContentView, which routes them by a substring of
 * the request URL. A chosen photo is previewed at once, uploaded, and its server path kept per
 * slot until submit. Format groups edited on another screen come back as an event and are kept in
 * goods.tasteCategoryList, which is sent with the save.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.ChooseFoodTimeMenuAdapter;
import com.rendatec.fnb.adapter.FoodFormatInFoodInfoAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.config.AppConfig;
import com.rendatec.fnb.dialog.ChooseFoodNameDialog;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.dialog.PhotoPickDialog;
import com.rendatec.fnb.dialog.StockModifyDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.bus.FoodFormatChangeEvent;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.IconResolver;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class EditFoodInfoFragment extends BaseBackFragment<CommonPresenter> {
	@BindView(R.id.edit_food_name)
	EditText editFoodName;
	@BindView(R.id.edit_food_price)
	EditText editFoodPrice;
	@BindView(R.id.edit_food_desc)
	EditText editFoodDesc;
	@BindView(R.id.tv_food_type_name)
	TextView tvFoodTypeName;
	@BindView(R.id.iv_food_image_1)
	ImageView ivFoodImage1;
	@BindView(R.id.iv_food_image_2)
	ImageView ivFoodImage2;
	@BindView(R.id.iv_food_image_3)
	ImageView ivFoodImage3;
	@BindView(R.id.iv_close_1)
	ImageView ivClose1;
	@BindView(R.id.iv_close_2)
	ImageView ivClose2;
	@BindView(R.id.iv_close_3)
	ImageView ivClose3;

	@BindView(R.id.cb_food_is_show_in_web)
	CheckBox cbFoodIsShowInWeb;
	@BindView(R.id.cb_food_is_show_in_app)
	CheckBox cbFoodIsShowInApp;
	@BindView(R.id.cb_can_discount)
	CheckBox cbCanDiscount;
	@BindView(R.id.cb_can_modify_price)
	CheckBox cbCanModifyPrice;
	@BindView(R.id.tv_food_sale_type)
	TextView tvFoodSaleType;
	@BindView(R.id.view_sale_type)
	View saleTypeView;

	@BindView(R.id.tv_stock_amount)
	TextView tvStockAmount;
	@BindView(R.id.cb_stock_is_visibility)
	CheckBox cbStockIsVisibility;
	@BindView(R.id.cb_stock_empty)
	CheckBox cbStockEmpty;
	@BindView(R.id.cb_is_manager_stock)
	ImageView cbIsManagerStock;
	@BindView(R.id.view_stock_manager)
	View viewStockManager;
	@BindView(R.id.scroll_view)
	ScrollView scrollView;
	@BindView(R.id.tv_food_name_icon)
	TextView tvFoodNameIcon;

	@BindView(R.id.tv_food_format)
	TextView tvFoodFormat;
	@BindView(R.id.rv_food_format)
	RecyclerView rvFoodFormat;

	@BindView(R.id.view_choose_food_time_menu)
	View viewChooseFoodTimeMenu;
	@BindView(R.id.rv_food_time_menu)
	RecyclerView rvFoodTimeMenu;
	@BindView(R.id.edit_food_name_for_print)
	EditText editFoodNameForPrint;

	//food time menu
	private ChooseFoodTimeMenuAdapter timeMenuAdapter;
	/**
	 * Shows only the format groups that have at least one taste item. updateFormatList fills it,
	 * and the delete handler in initView reads it.
	 */
	private FoodFormatInFoodInfoAdapter formatAdapter;
	private TwoButtonDialog deleteDialog;

	/**
	 * Argument keys. The presence of oldDataKey, not its value, decides edit mode in initView.
	 */
	public static String oldDataKey = "old_data";
	public static String typeKey = "type";
	private boolean isEditMode = false;
	/**
	 * Set just before a delete request and cleared after every response and at each submit, so the
	 * success toast in showContentView can tell a delete from a save.
	 */
	private boolean deleteRequested = false;

	private CategoryListVo.CategoryBean category;

	/**
	 * Filled by the "category" response. The category dialog's labels and chosen positions index
	 * into this list.
	 */
	private List<CategoryListVo.CategoryBean> categories = new ArrayList<>();
	private NumberChooseDialog categoryDialog;

	private PhotoPickDialog photoDialog;
	/**
	 * Slot (0 to 2) of the photo being picked. It is read again when the upload succeeds or fails,
	 * so it names whichever slot was tapped last.
	 */
	private int photoIndex;
	/**
	 * Server paths of the three photo slots. Null means the slot is empty, and collectPhotoUrls
	 * skips it.
	 */
	private String photoUrl1;
	private String photoUrl2;
	private String photoUrl3;
	/**
	 * Comma-separated feature keys. showTasteIcons renders them as icons, and the value is sent as
	 * productFeatures.
	 */
	private String features;
	private ChooseFoodNameDialog foodNameDialog;

	/**
	 * Product being edited, taken from the arguments. In add mode it stays null until a format
	 * change event creates one to carry tasteCategoryList.
	 */
	private GoodsListVo.DataBean goods;


	/**
	 * Keeps the print-name field equal to the product name while typing. A custom print name is
	 * overwritten as soon as the name is edited again.
	 */
	private TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editFoodNameForPrint.setText(s);
		}
	};

	/**
	 * The title is stored under "KEYTITLE". oldData is added only when non-null, and its presence
	 * later selects edit mode. type is the category shown as preselected.
	 */
	public static EditFoodInfoFragment newInstance(String title,
												   GoodsListVo.DataBean oldData,
												   final CategoryListVo.CategoryBean type) {
		EditFoodInfoFragment fragment = new EditFoodInfoFragment();
		Bundle args = new Bundle();
		args.putString("KEYTITLE", title);
		if (oldData != null) {
			args.putSerializable(oldDataKey, oldData);
		}
		if (type != null) {
			args.putSerializable(typeKey, type);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getViewLayout() {
		return R.layout.fragment_add_food_info;
	}

	/**
	 * Result of the format-selection screen. It refreshes the list and, in add mode, creates a
	 * bare goods object so the chosen groups are kept and sent with submit.
	 */
	@Subscribe
	public void goodsDataBeanChanged(FoodFormatChangeEvent event) {
		updateFormatList(event.dataBean);
		if (goods == null) {
			goods = new GoodsListVo.DataBean();
		}
		goods.tasteCategoryList = event.dataBean.tasteCategoryList;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		//设置口味格式
		formatAdapter = new FoodFormatInFoodInfoAdapter();
		// The delete icon on a row removes that group from goods, then rebuilds the filtered list
		// so the positions match the adapter again.
		rvFoodFormat.setLayoutManager(new LinearLayoutManager(_mActivity));
		rvFoodFormat.setAdapter(formatAdapter);
		formatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.iv_delete) {
					if (goods != null && goods.tasteCategoryList != null
							&& position < goods.tasteCategoryList.size()) {
						// The adapter shows only categories with items, so this position indexes
						// the filtered list; the shown category is looked up there and removed
						// from the unfiltered one.
						goods.tasteCategoryList.remove(formatAdapter.getItem(position));
						updateFormatList(goods);
					}
				}
			}
		});

		//设置时段菜单
		timeMenuAdapter = new ChooseFoodTimeMenuAdapter();
		// Registered before fillFields, so loading the name also copies it into the print name.
		// fillFields then sets the saved print name afterwards.
		editFoodName.addTextChangedListener(nameWatcher);
		rvFoodTimeMenu.setLayoutManager(new GridLayoutManager(_mActivity, 2));
		rvFoodTimeMenu.setAdapter(timeMenuAdapter);

		Bundle arg = getArguments();
		// Edit mode: the toolbar gains a delete item, and the fields are filled from the saved
		// product. Otherwise the time-menu adapter is asked to use its default selection.
		if (arg.containsKey(oldDataKey)) {
			isEditMode = true;
			goods = (GoodsListVo.DataBean) arg.getSerializable(oldDataKey);
			toolbar.inflateMenu(R.menu.delete_menu);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					confirmDelete();
					// The click is reported as unhandled after the delete confirmation is shown.
					return false;
				}
			});
			fillFields();
		} else {
			timeMenuAdapter.requestDefaultSelect();//默认请求选择了的途径ID
		}
		// A category from the arguments preselects the category label. Without one, submit is
		// refused until the user picks a category.
		if (arg.containsKey(typeKey)) {
			category = (CategoryListVo.CategoryBean) arg.getSerializable(typeKey);
			if (category != null) {
				tvFoodTypeName.setText(category.categoryName);
			}

		}

		// Added after fillFields, so the price loaded in edit mode is not trimmed. Only text the
		// user types afterwards passes through this watcher.
		editFoodPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String newString = s.toString();
				// Two modes set by the application flag. Integer mode drops everything from the
				// dot onward: "12.5" becomes "12". One-decimal mode keeps one digit after the dot:
				// "12.345" becomes "12.3", while "12.3" returns unchanged.
				if (!SolsaTiaApplication.isSingleRetainOne) {
					if (!newString.contains(".")){
						return;
					}
					//不允许输入小数
					int indexOfDot = newString.indexOf(".");
					newString = newString.substring(0, indexOfDot);
				}else {
					if (newString.contains(".")) {
						//小数点之后不能超过一位
						int indexOfDot = newString.indexOf(".");
						String after = newString.substring(indexOfDot + 1, newString.length());
						if (after.length() > 1) {
							newString = newString.substring(0, indexOfDot + 2);
						} else {
							return;
						}
					} else
						return;
				}


				// Setting the text runs this watcher again, but the trimmed value returns early,
				// so the loop stops after one pass. The cursor is moved to the end.
				editFoodPrice.setText(newString);
				editFoodPrice.setSelection(newString.length());

			}
		});
	}

	/**
	 * Copies the saved product into the form. Each photo slot loads the stored image with "/300"
	 * appended, or the placeholder. Slots that have an image also keep their path in photoUrlN and
	 * show their close button.
	 */
	private void fillFields() {
		if (goods != null) {
			editFoodName.setText(goods.productName);
			editFoodPrice.setText(String.valueOf(goods.productPrice));
			editFoodNameForPrint.setText(goods.printName != null ? goods.printName : goods.productName);

			if (goods.productIcon1 == null || goods.productIcon1.length() <= 0) {
				ImageLoader.loadImage(ivFoodImage1, R.mipmap.morentu, 4);
			} else {
				ImageLoader.loadImage(ivFoodImage1, goods.productIcon1 + "/300", 4);
				photoUrl1 = goods.productIcon1;
				ivClose1.setVisibility(View.VISIBLE);
			}

			if (goods.productIcon2 == null || goods.productIcon2.length() <= 1) {
				ImageLoader.loadImage(ivFoodImage2, R.mipmap.morentu, 4);
			} else {
				ImageLoader.loadImage(ivFoodImage2, goods.productIcon2 + "/300", 4);
				photoUrl2 = goods.productIcon2;
				ivClose2.setVisibility(View.VISIBLE);
			}

			if (goods.productIcon3 == null || goods.productIcon3.length() <= 0) {
				ImageLoader.loadImage(ivFoodImage3, R.mipmap.morentu, 4);
			} else {
				ImageLoader.loadImage(ivFoodImage3, goods.productIcon3 + "/300", 4);
				photoUrl3 = goods.productIcon3;
				ivClose3.setVisibility(View.VISIBLE);
			}

			saleTypeView.setVisibility(View.VISIBLE);
			// Status codes used throughout: 0 is normal, 2 is sold out, and any other value is
			// shown as stopped. These match the dialog positions in onViewFoodStatusClick.
			saleStatus = goods.productStatus;
			if (goods.productStatus == 0) {
				tvFoodSaleType.setText(R.string.normal);
			} else if (goods.productStatus == 2) {
				tvFoodSaleType.setText(getString(R.string.sale_over));
			} else {
				tvFoodSaleType.setText(getString(R.string.sale_stop));
			}

			editFoodDesc.setText(goods.productDesc);
			features = goods.productFeatures;
			showTasteIcons();

			updateFormatList(goods);

			cbCanDiscount.setChecked(goods.isDiscount == 1);
			cbCanModifyPrice.setChecked(goods.isUpdatePrice == 1);

			// A blank flag counts as shown. Only an explicit "N" unchecks the box.
			cbFoodIsShowInWeb.setChecked(StringParseUtils.isBlank(goods.isShow) || !"N".equals(goods.isShow));
			cbFoodIsShowInApp.setChecked(StringParseUtils.isBlank(goods.isShowInApp) || !"N".equals(goods.isShowInApp));

			// A stock of -1 means unlimited and is shown as text. Submit parses that text back to
			// -1 because it is not a number.
			tvStockAmount.setText(goods.stockNum == -1 ? getString(R.string.not_limit) : String.valueOf(goods.stockNum));
			cbStockIsVisibility.setChecked(goods.isShowStock == 1);
			cbStockEmpty.setChecked(goods.isZeroStockStopSell == 1);
			// The stock-manager toggle is an ImageView whose selected state stands in for checked.
			// Submit reads isSelected.
			viewStockManager.setVisibility(goods.isOpenStockManager == 1 ? View.VISIBLE : View.GONE);
			cbIsManagerStock.setSelected(goods.isOpenStockManager == 1);
		}
	}

	/**
	 * The label order fixes the mapping to saleStatus: position 0 is normal, 1 is stopped, 2 is
	 * sold out. The dialog is built once and reused.
	 */
	@OnClick(R.id.view_food_status)
	void onViewFoodStatusClick(View view) {
		if (statusLabels.size() != 3) {
			statusLabels.clear();
			statusLabels.add(getString(R.string.normal));
			statusLabels.add(getString(R.string.sale_stop));
			statusLabels.add(getString(R.string.sale_over));
		}
		if (statusDialog == null) {
			statusDialog = new NumberChooseDialog(_mActivity,
					statusLabels,
					new NumberChooseDialog.NumberChooseListener() {
						@Override
						public void onItemChosen(int pos, String item) {
							saleStatus = pos;
							tvFoodSaleType.setText(item);
						}

						@Override
						public void onEmptyClick() {

						}
					});
		}
		statusDialog.setItems(statusLabels);
		statusDialog.setTitle(getString(R.string.choose_food_status));
		if (category != null) {
			statusDialog.selectItem(saleStatus);
		}
		if (!statusDialog.isShowing()) {
			statusDialog.show();
		}
	}

	/**
	 * Categories are always requested. Time-slot menus are requested only when that module is
	 * enabled, and otherwise their section is hidden.
	 */
	@Override
	protected void loadData(Bundle savedInstanceState) {
		presenter.getData("category", CategoryListVo.class);
		if (MoneyUtils.isModuleEnabled("MODULE_TIMESOLT_MENU")) {
			presenter.getData("timemenu", FoodTimeMenuVo.class);
		} else {
			viewChooseFoodTimeMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Only successful picker results are forwarded to the photo dialog, which reports the chosen
	 * file through its listener in openPhotoPicker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (photoDialog != null) {
				photoDialog.onPickResult(requestCode, resultCode, data, false);
			}
		}
	}

	/**
	 * Validates the form and then either updates the product with a PUT to product/{id} or creates
	 * it with a JSON POST to product. The answer arrives in showContentView.
	 */
	@OnClick(R.id.view_food_category_confirm)
	void onBtnAddFoodClick(View v) {
		if (category == null) {
			showToast(R.string.please_create_a_category);
			return;
		}
		// Joins the selected time-menu IDs with commas and drops the trailing one: ["3","7"]
		// becomes "3,7". No selection gives an empty string.
		StringBuilder selectedIdsBuilder = new StringBuilder();
		List<String> menuIds = timeMenuAdapter.getSelectedMenuIds();
		if (menuIds != null && menuIds.size() > 0) {
			for (String menuId : menuIds) {
				selectedIdsBuilder.append(menuId).append(",");
			}
			if (selectedIdsBuilder.toString().endsWith(",")) {
				selectedIdsBuilder.deleteCharAt(selectedIdsBuilder.toString().length() - 1);
			}
		}
		deleteRequested = false;
		// The name must be non-blank and at most 100 bytes as counted by byteLengthSafe.
		if (editFoodName.getText() == null
				|| editFoodName.getText().toString().trim().length() <= 0
				|| StringParseUtils.byteLengthSafe(editFoodName.getText().toString()) > 100) {
			showToast(editFoodName.getText() != null ? R.string.food_name_limit : R.string.please_enter_right_name);
			return;
		}
		String price;
		// An empty price is sent as "0".
		if (editFoodPrice.getText() == null || editFoodPrice.getText().toString().length() <= 0) {
			price = "0";
		} else {
			price = editFoodPrice.getText().toString();
		}
		if (isEditMode) {
			RequestParams params = new RequestParams()
					.put("productName", editFoodName.getText().toString())
					.put("categoryId", category.categoryId)
					.put("categoryName", category.categoryName)
					.put("productId", goods.productId)
					.put("productPrice", price)
					.put("productStatus", saleStatus)
					.put("productFeatures", features)
					.put("printName", editFoodNameForPrint.getText() == null ||
							"".equals(editFoodNameForPrint.getText().toString().trim())
							? editFoodName.getText().toString()
							: editFoodNameForPrint.getText().toString())
					.put("productUnit", "NT$")
					//只要checked就是不隐藏，无论之前是Y还是N。
					.put("isShow", cbFoodIsShowInWeb.isChecked() ? "Y" : "N")
					.put("isShowInApp", cbFoodIsShowInApp.isChecked() ? "Y" : "N")
					.put("isDiscount", cbCanDiscount.isChecked() ? 1 : 0)
					.put("isUpdatePrice", cbCanModifyPrice.isChecked() ? 1 : 0)
					.put("isShowStock", cbStockIsVisibility.isChecked() ? 1 : 0)
					.put("isZeroStockStopSell", cbStockEmpty.isChecked() ? 1 : 0)
					.put("stockNum", StringParseUtils.parseInt(tvStockAmount.getText().toString(), -1))//-1表示不限，>0表示具体数目
					.put("isOpenStockManager", cbIsManagerStock.isSelected() ? 1 : 0) //是否开启库存管理
					.put("timeslotMenuIds", selectedIdsBuilder.toString());


			// Filled slots are packed to the front: if only slots 2 and 3 hold photos, they are
			// sent as productIcon1 and productIcon2. Keys for empty slots are left out.
			List<String> photoUrls = collectPhotoUrls();
			if (photoUrls != null) {
				if (photoUrls.size() > 0) {
					params.put("productIcon1", photoUrls.get(0));
				}
				if (photoUrls.size() > 1) {
					params.put("productIcon2", photoUrls.get(1));
				}
				if (photoUrls.size() > 2) {
					params.put("productIcon3", photoUrls.get(2));
				}
			}

			if (goods != null && goods.tasteCategoryList != null) {
				params.put("tasteCategoryList", goods.tasteCategoryList);
			}
			if (editFoodDesc.getText() != null && editFoodDesc.getText().toString().trim().length() > 0) {
				params.put("productDesc", editFoodDesc.getText().toString());
			}

			// goods is non-null here because edit mode is entered only with saved data.
			presenter.putData("product/" + goods.productId, params.get(),
					BaseVo.class, true);
		} else {
			if (category == null) {
				return;
			}
			RequestParams params = new RequestParams()
					.put("productName", editFoodName.getText().toString())
					.put("categoryId", category.categoryId)
					.put("categoryName", category.categoryName)
					.put("productPrice", price)
					.put("productFeatures", features)
					.put("productUnit", "NT$")
					.put("printName", editFoodNameForPrint.getText() == null ||
							"".equals(editFoodNameForPrint.getText().toString().trim())
							? editFoodName.getText().toString()
							: editFoodNameForPrint.getText().toString())
					.put("productStatus", saleStatus)
					//只要checked就是不隐藏，无论之前是Y还是N。
					.put("isShow", cbFoodIsShowInWeb.isChecked() ? "Y" : "N")
					.put("isShowInApp", cbFoodIsShowInApp.isChecked() ? "Y" : "N")
					.put("isDiscount", cbCanDiscount.isChecked() ? 1 : 0)
					.put("isUpdatePrice", cbCanModifyPrice.isChecked() ? 1 : 0)
					.put("isShowStock", cbStockIsVisibility.isChecked() ? 1 : 0)
					.put("isZeroStockStopSell", cbStockEmpty.isChecked() ? 1 : 0)
					.put("stockNum", StringParseUtils.parseInt(tvStockAmount.getText().toString(), -1))//-1表示不限，>0表示具体数目
					.put("isOpenStockManager", cbIsManagerStock.isSelected() ? 1 : 0) //是否开启库存管理
					.put("timeslotMenuIds", selectedIdsBuilder.toString());

			List<String> photoUrls = collectPhotoUrls();
			if (photoUrls != null) {
				if (photoUrls.size() > 0) {
					params.put("productIcon1", photoUrls.get(0));
				}
				if (photoUrls.size() > 1) {
					params.put("productIcon2", photoUrls.get(1));
				}
				if (photoUrls.size() > 2) {
					params.put("productIcon3", photoUrls.get(2));
				}
			}

			if (goods != null && goods.tasteCategoryList != null) {
				params.put("tasteCategoryList", goods.tasteCategoryList);
			}

			if (editFoodDesc.getText() != null && editFoodDesc.getText().toString().trim().length() > 0) {
				params.put("productDesc", editFoodDesc.getText().toString());
			}

			presenter.postJsonData("product", params.get(), BaseVo.class);
		}
	}

	/**
	 * Rebuilds the labels from the latest categories on each open. The dialog created on first use
	 * keeps its listener, which reads the categories field directly.
	 */
	@OnClick(R.id.tv_food_type_name)
	void onTvFoodTypeNameClick(View view) {
		List<String> items = new ArrayList<>(categories.size());
		for (CategoryListVo.CategoryBean bean : categories) {
			items.add(bean.categoryName);
		}

		if (categoryDialog == null) {
			categoryDialog = new NumberChooseDialog(_mActivity,
					items,
					new NumberChooseDialog.NumberChooseListener() {
						@Override
						public void onItemChosen(int pos, String item) {
							category = categories.get(pos);
							tvFoodTypeName.setText(item);
						}

						@Override
						public void onEmptyClick() {
							// With no categories, the empty action closes the dialog and opens the
							// screen that creates a category.
							categoryDialog.dismiss();
							start(EditFoodTypeFragment.newInstance(
									getString(R.string.add_food_type), null));
						}
					});
		}
		categoryDialog.setItems(items);
		categoryDialog.setTitle(getString(R.string.choose_food_type));
		// Preselects the current category by its position in the list from indexOf.
		if (category != null) {
			categoryDialog.selectItem(categories.indexOf(category));
		}
		categoryDialog.setEmptyText(R.string.please_create_a_category);
		if (!categoryDialog.isShowing()) {
			categoryDialog.show();
		}
	}

	/**
	 * Maps each image view to slot 0, 1 or 2 before opening the picker. The upload handlers later
	 * use that slot.
	 */
	@OnClick({R.id.iv_food_image_1, R.id.iv_food_image_2, R.id.iv_food_image_3})
	void onIvFoodImage1Click(View view) {
		int index;
		switch (view.getId()) {
			case R.id.iv_food_image_1:
				index = 0;
				break;
			case R.id.iv_food_image_2:
				index = 1;
				break;
			case R.id.iv_food_image_3:
				index = 2;
				break;
			default:
				return;
		}
		photoIndex = index;
		openPhotoPicker();
	}

	/**
	 * Clearing a slot drops its path, so submit no longer sends that photo, and shows the
	 * placeholder again.
	 */
	@OnClick({R.id.iv_close_1, R.id.iv_close_2, R.id.iv_close_3})
	void onIvCloseClick(View view) {
		switch (view.getId()) {
			case R.id.iv_close_1:
				photoUrl1 = null;
				ivFoodImage1.setImageResource(R.mipmap.morentu);
				ivClose1.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_close_2:
				photoUrl2 = null;
				ivFoodImage2.setImageResource(R.mipmap.morentu);
				ivClose2.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_close_3:
				photoUrl3 = null;
				ivFoodImage3.setImageResource(R.mipmap.morentu);
				ivClose3.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Toggles the stock section. When it opens, an unlimited or unparsable stock becomes "0". The
	 * scroll is posted so it runs after the section has been laid out.
	 */
	@OnClick(R.id.cb_is_manager_stock)
	void onCbIsManagerStockClick(View view) {
		if (viewStockManager.getVisibility() == View.VISIBLE) {
			viewStockManager.setVisibility(View.GONE);
		} else {
			viewStockManager.setVisibility(View.VISIBLE);
			if (StringParseUtils.parseInt(tvStockAmount.getText().toString(), -1) < 0) {
				tvStockAmount.setText("0");
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (scrollView != null) {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}
			});
		}
		cbIsManagerStock.setSelected(viewStockManager.getVisibility() == View.VISIBLE);
	}

	@OnClick(R.id.iv_add_icon)
	void onIvAddIconClick(View view) {
		if (foodNameDialog == null) {
			foodNameDialog = new ChooseFoodNameDialog(_mActivity, "", new ChooseFoodNameDialog.FoodSelectListener() {
				@Override
				public void onFoodSelected(String type) {
					features = type;
					showTasteIcons();
				}
			});
		}
		// The dialog is created once. Each open syncs it with the current features string, and a
		// selection replaces that string and redraws the icons.
		foodNameDialog.updateSelection(features);
		if (!foodNameDialog.isShowing()) {
			foodNameDialog.show();
		}
	}

	@OnClick(R.id.tv_food_format)
	void onTvFoodFormatClick(View view) {
		// goods may be null in add mode. The chosen formats come back through
		// goodsDataBeanChanged.
		start(EditFoodChooseFormatTypeFragment.newInstance(getString(R.string.choose_food_format), goods));
	}

	/**
	 * A failed upload loads an empty path into the slot named by photoIndex. That slot's stored
	 * URL is left unchanged.
	 */
	@Override
	public void onError(NetworkError error) {
		super.onError(error);
		if (error.url.contains("upload")) {
			ImageView imageView;
			if (photoIndex == 1) {
				imageView = ivFoodImage2;
			} else if (photoIndex == 2) {
				imageView = ivFoodImage3;
			} else {
				imageView = ivFoodImage1;
			}
			ImageLoader.loadImage(imageView, "", 4);
		}
	}

	/**
	 * Responses are routed by URL substring in this order, so the first matching branch wins.
	 */
	@Override
	public void showContentView(String url, BaseVo bean) {
		if (url.contains("product")) {
			// Edit mode shows delete or modify success depending on deleteRequested, and add mode
			// shows add success. Either way the screen then closes.
			showToast(isEditMode ? deleteRequested ? R.string.delete_success : R.string.modify_success : R.string.add_success);
			pop();
		} else if (url.contains("category")) {
			CategoryListVo vo = (CategoryListVo) bean;
			categories.addAll(vo.data);
		} else if (url.contains("upload")) {
			StringVo vo = (StringVo) bean;
			// The stored path is the returned data prefixed with AppConfig.deviceId. The preview
			// adds "/300".
			String url1 = AppConfig.deviceId + vo.data;
			if (photoIndex == 1) {
				photoUrl2 = url1;
				ImageLoader.loadImage(ivFoodImage2, url1 + "/300", 4);
			} else if (photoIndex == 2) {
				photoUrl3 = url1;
				ImageLoader.loadImage(ivFoodImage3, url1 + "/300", 4);
			} else {
				photoUrl1 = url1;
				ImageLoader.loadImage(ivFoodImage1, url1 + "/300", 4);
			}
			showToast(R.string.food_image_upload_success);
		} else if (url.contains("timemenu")) {
			// Edit mode with saved IDs selects them. Saved data with a null ID list falls back to
			// the default selection. The section is hidden when no menus exist.
			FoodTimeMenuVo result = (FoodTimeMenuVo) bean;
			timeMenuAdapter.setNewData(result.data);
			if (timeMenuAdapter.getItemCount() > 0) {
				//编辑模式下选中已有的时段菜单
				if (goods != null && !StringParseUtils.isBlank(goods.timeslotMenuIds)) {
					String[] existMenuIds = goods.timeslotMenuIds.split(",");
					timeMenuAdapter.setSelectedMenuIds(Arrays.asList(existMenuIds));
					//没有时段菜单记录时使用默认选择
				} else if (goods != null && goods.timeslotMenuIds == null) {
					timeMenuAdapter.requestDefaultSelect();
				}
				viewChooseFoodTimeMenu.setVisibility(View.VISIBLE);
			} else {
				viewChooseFoodTimeMenu.setVisibility(View.GONE);
			}
		}
		// Cleared after every response so a later save is not reported as a delete.
		deleteRequested = false;
	}

	/**
	 * The parameter shadows the field. Groups with no taste items are left out, and the header
	 * text and colour switch between the empty and non-empty state.
	 */
	private void updateFormatList(GoodsListVo.DataBean goods) {
		//过滤一些规格口味类型，它包含有效口味：过滤类型里的选择性类别
		List<FoodFormatListVo.FormatTypeBean> formats = new ArrayList<>();
		if (goods.tasteCategoryList != null) {
			for (FoodFormatListVo.FormatTypeBean bean : goods.tasteCategoryList) {
				if (bean.tasteItemList != null && bean.tasteItemList.size() > 0) {
					formats.add(bean);
				}
			}
		}
		if (formats.size() == 0) {
			tvFoodFormat.setText(getString(R.string.no_need_food_format));
			tvFoodFormat.setTextColor(getResources().getColor(R.color.sale_search_hint_color));
			rvFoodFormat.setVisibility(View.GONE);
		} else {
			tvFoodFormat.setText(getString(R.string.add_more_food_format));
			tvFoodFormat.setTextColor(getResources().getColor(R.color.sale_category_normal));
			rvFoodFormat.setVisibility(View.VISIBLE);
			formatAdapter.setNewData(formats);
		}
	}

	/**
	 * Raising stock above zero on a sold-out product (status 2) turns it back to normal, for
	 * example 5 units while sold out gives status 0.
	 */
	private void onStockAmountChanged(int stockAmount) {
		tvStockAmount.setText(String.valueOf(stockAmount));
		//库存更改过后，自动更改销售状态
		if (stockAmount > 0 && saleStatus == 2) {
			saleStatus = 0;
			tvFoodSaleType.setText(getString(R.string.normal));
		}
	}

	@OnClick(R.id.iv_to_change)
	void onIvToChangeStockClick(View view) {
		StockModifyDialog dialog = new StockModifyDialog(_mActivity,
				StringParseUtils.parseIntSafe(tvStockAmount.getText().toString()));
		// The dialog starts from the shown amount parsed by parseIntSafe, and its confirmed value
		// goes through onStockAmountChanged.
		dialog.setSureListener(stockAmount -> onStockAmountChanged(stockAmount));
		dialog.show();
	}

	private List<String> statusLabels = new ArrayList<>(3);
	/**
	 * Status sent with submit. It defaults to 0 (normal) for new products.
	 */
	private int saleStatus = 0;
	private NumberChooseDialog statusDialog;
	/**
	 * Used only to post the scroll in onCbIsManagerStockClick.
	 */
	private Handler handler = new Handler();

	/**
	 * Removes the name watcher so it no longer writes into the print-name field.
	 */
	@Override
	public void onDestroy() {
		if (editFoodName != null) {
			editFoodName.removeTextChangedListener(nameWatcher);
		}
		super.onDestroy();
	}

	/**
	 * After any permission answer, the picker reopens only if both storage and camera are granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.CAMERA) ==
				PackageManager.PERMISSION_GRANTED) {
			openPhotoPicker();
		}
	}

	/**
	 * Multipart upload under "file". The StringVo answer is handled by the "upload" branch of
	 * showContentView.
	 */
	private void uploadImage(File imageFile) {
		presenter.postData("upload", new RequestParams().put("file", imageFile).get(), StringVo.class);
	}

	/**
	 * Returns zero to three non-null paths in slot order, never null.
	 */
	private List<String> collectPhotoUrls() {
		List<String> photoUrls = new ArrayList<>();
		if (photoUrl1 != null) {
			photoUrls.add(photoUrl1);
		}
		if (photoUrl2 != null) {
			photoUrls.add(photoUrl2);
		}
		if (photoUrl3 != null) {
			photoUrls.add(photoUrl3);
		}
		return photoUrls;
	}

	/**
	 * The dialog is built once with this fragment so picker results can come back through
	 * onActivityResult. A selected file is previewed locally, its close button shown, and then
	 * uploaded.
	 */
	private void openPhotoPicker() {
		if (photoDialog == null) {
			photoDialog = new PhotoPickDialog(_mActivity, this);
			photoDialog.setOnImageSelectedListener(new PhotoPickDialog.OnImageSelectedListener() {
				@Override
				public void onImageSelected(File file) {
					LogUtils.d("select photo :::" + (file != null ? file.getPath() : null));
					if (file != null) {
						ImageView imageView;
						if (photoIndex == 1) {
							imageView = ivFoodImage2;
							ivClose2.setVisibility(View.VISIBLE);
						} else if (photoIndex == 2) {
							imageView = ivFoodImage3;
							ivClose3.setVisibility(View.VISIBLE);
						} else {
							imageView = ivFoodImage1;
							ivClose1.setVisibility(View.VISIBLE);
						}
						ImageLoader.loadImage(imageView, Uri.fromFile(file));
						uploadImage(file);
					} else {
						showToast(R.string.select_photo_fail);
					}
				}
			});
		}
		photoDialog.show();
	}

	/**
	 * Builds one space per feature key and covers each space with that key's icon. For "a,b" the
	 * text is two spaces with spans at [0,1) and [1,2). A blank value leaves the view as it is.
	 */
	private void showTasteIcons() {
		if (!StringParseUtils.isBlank(features)) {
			String[] items = features.split(",");
			if (items == null || items.length <= 0) {
				return;
			}
			String emoji = "";
			for (String item : items) {
				emoji = emoji + " ";
			}

			SpannableString ss = new SpannableString(emoji);
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				Drawable drawable = getContext().getResources().getDrawable(IconResolver.getIconRes(item));
				// Icons are 19 dp after normalizeSize, converted to pixels.
				drawable.setBounds(0, 0, DensityUtils.dpToPx(MoneyUtils.normalizeSize(19.0F)),
						DensityUtils.dpToPx(MoneyUtils.normalizeSize(19.0F)));
				ImageSpan span = new ImageSpan(drawable);
				ss.setSpan(span, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			tvFoodNameIcon.setText(ss);
		}
	}

	/**
	 * Needs saved data. The dialog is built once, and its title is refreshed with the product name
	 * on each open.
	 */
	private void confirmDelete() {
		if (this.goods == null) {
			return;
		}
		if (deleteDialog == null) {
			deleteDialog = new TwoButtonDialog(getContext());
			deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
				@Override
				public void result(boolean confirm) {
					if (confirm) {
						// Set before the request so the success toast reports a delete.
						deleteRequested = true;
						presenter.delData("product/" + goods.productId,
								new RequestParams().get(), BaseVo.class, false);
					}
				}
			});
		}
		deleteDialog.setTitleText(String.format(getString(R.string.delete_food_confirm_title), goods.productName));
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}
}
