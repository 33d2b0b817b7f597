/*
 * Form screen that creates a new set-meal product, or edits and deletes one when an existing
 * product was passed through newInstance. initView fills the form and attaches listeners. loadData
 * requests categories and, when the time-slot module is enabled, time menus. showContentView
 * routes each response by the key it contains into the category list, the time-menu selection, an
 * uploaded image address or a success toast that closes the screen. Picked photos are uploaded at
 * once, their returned addresses are kept in three slot fields, and a package row's chosen foods
 * return from ChoosePackageItemFoodFragment through an event bus subscriber keyed by row position.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.ChooseFoodNameDialog;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.dialog.PhotoPickDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.IconResolver;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.FoodPackageItemView;
import com.umeshop.umeserver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class EditFoodPackageFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.edit_food_name)
    EditText editFoodName;
    @BindView(R.id.edit_food_price)
    EditText editFoodPrice;
    @BindView(R.id.tv_food_type_name)
    TextView tvFoodTypeName;
    @BindView(R.id.edit_food_name_for_print)
    EditText editFoodNameForPrint;
    @BindView(R.id.iv_food_image_1)
    ImageView ivFoodImage1;
    @BindView(R.id.iv_food_image_2)
    ImageView ivFoodImage2;
    @BindView(R.id.iv_food_image_3)
    ImageView ivFoodImage3;
    @BindView(R.id.tv_food_name_icon)
    TextView tvFoodNameIcon;
    @BindView(R.id.tv_food_sale_type)
    TextView tvFoodSaleType;
    @BindView(R.id.view_food_package)
    FoodPackageItemView viewFoodPackage;
    @BindView(R.id.edit_food_desc)
    EditText editFoodDesc;
    @BindView(R.id.iv_close_1)
    ImageView ivClose1;
    @BindView(R.id.iv_close_2)
    ImageView ivClose2;
    @BindView(R.id.iv_close_3)
    ImageView ivClose3;

    @BindView(R.id.cb_can_discount)
    CheckBox cbCanDiscount;
    @BindView(R.id.cb_can_modify_price)
    CheckBox cbCanModifyPrice;

    @BindView(R.id.view_sale_type)
    View saleTypeView;

    @BindView(R.id.cb_food_is_show_in_web)
    CheckBox cbFoodIsShowInWeb;

    @BindView(R.id.cb_food_is_show_in_app)
    CheckBox cbFoodIsShowInApp;
    @BindView(R.id.view_choose_food_time_menu)
    View viewChooseFoodTimeMenu;
    @BindView(R.id.rv_food_time_menu)
    RecyclerView rvFoodTimeMenu;

    /**
     * Created on first use by pickPhoto and kept, so onActivityResult can pass camera or gallery
     * results back to the same dialog instance.
     */
    private PhotoPickDialog photoDialog;
    private NumberChooseDialog categoryDialog;
    private ChooseFoodNameDialog featureDialog;

    /**
     * Set by the image click handler before the picker opens, and read later by the picker
     * callback, the upload response and onError, so an upload result lands in whichever slot this
     * names when the response arrives.
     */
    private int selectedPhotoIndex;//0=1, 1=2

    /**
     * Becomes true only when the arguments carry oldDataKey; it selects PUT instead of POST on
     * submit, adds the delete menu and picks the modify or delete toast.
     */
    private boolean isEditMode = false;
    /**
     * Bundle keys shared by newInstance and initView; presence of oldDataKey is what switches the
     * screen into edit mode.
     */
    public static String oldDataKey = "old_data";
    public static String typeKey = "type";

    private ChooseFoodTimeMenuAdapter timeMenuAdapter;

    /**
     * Filled by the category response and read by index in the category dialog, so the dialog's
     * name list must stay in the same order as this list.
     */
    private List<CategoryListVo.CategoryBean> categories = new ArrayList<>();
    private CategoryListVo.CategoryBean selectedCategory;
    /**
     * The product being edited, or null when adding; submit creates an empty one when null so the
     * package list can be attached to it.
     */
    private GoodsListVo.DataBean food;


    /**
     * Passing a null food opens the screen in add mode; a null category leaves the category label
     * unset until the user picks one, which submit requires.
     */
    public static EditFoodPackageFragment newInstance(String title, GoodsListVo.DataBean food, CategoryListVo.CategoryBean selectedCategory) {
        EditFoodPackageFragment fragment = new EditFoodPackageFragment();
        Bundle data = new Bundle();
        data.putString("KEYTITLE", title);
        if (food != null) {
            data.putSerializable(oldDataKey, food);
        }
        if (selectedCategory != null) {
            data.putSerializable(typeKey, selectedCategory);
        }
        fragment.setArguments(data);
        return fragment;
    }


    /**
     * Server addresses of the three photo slots; null means the slot is empty. They are set from
     * the product, replaced by upload results and cleared by the close icons, and collectIconUrls
     * reads them on submit.
     */
    private String icon1Url;
    private String icon2Url;
    private String icon3Url;

    private TwoButtonDialog deleteDialog;

    /**
     * Set only when deletion is confirmed so the shared package success branch in showContentView
     * shows the delete toast; every response resets it to false.
     */
    private boolean isDeleting = false;

    /**
     * Copies the stored product into the widgets; it runs from initView before nameWatcher is
     * attached, so a stored print name is not overwritten by the name copy.
     */
    private void fillForm() {
        if (food == null) {
            return;
        }
        editFoodName.setText(food.productName);
        editFoodPrice.setText(String.valueOf(food.productPrice));
        // Without a stored print name, the product name is shown as the print name.
        editFoodNameForPrint.setText(food.printName != null ? food.printName : food.productName);
        if (food.productIcon1 != null && food.productIcon1.length() > 0) {
            // Images are requested with "/300" appended to the stored address, while the address
            // kept for submit stays without it.
            ImageLoader.load(ivFoodImage1, food.productIcon1 + "/300", 4);
            icon1Url = food.productIcon1;
            ivClose1.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadResource(ivFoodImage1, R.mipmap.morentu, 4);
        }
        if (food.productIcon2 != null && food.productIcon2.length() > 1) {
            ImageLoader.load(ivFoodImage2, food.productIcon2 + "/300", 4);
            icon2Url = food.productIcon2;
            ivClose2.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadResource(ivFoodImage2, R.mipmap.morentu, 4);
        }
        if (food.productIcon3 != null && food.productIcon3.length() > 0) {
            ImageLoader.load(ivFoodImage3, food.productIcon3 + "/300", 4);
            icon3Url = food.productIcon3;
            ivClose3.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadResource(ivFoodImage3, R.mipmap.morentu, 4);
        }
        // The sale status row only appears in edit mode; in add mode saleStatus keeps its default
        // 0, which fillForm and the status dialog both treat as normal.
        saleTypeView.setVisibility(View.VISIBLE);
        saleStatus = food.productStatus;
        // Status 0 shows normal, 2 shows sold out and any other value shows stopped, matching the
        // dialog order where index 1 is stopped and 2 is sold out.
        if (food.productStatus == 0) {
            tvFoodSaleType.setText(R.string.normal);
        } else {
            tvFoodSaleType.setText(food.productStatus == 2 ? getString(R.string.sale_over) : getString(R.string.sale_stop));
        }
        editFoodDesc.setText(food.productDesc);
        featureCodes = food.productFeatures;
        showFeatureIcons();
        fillPackages(food);
        cbCanDiscount.setChecked(food.isDiscount == 1);
        cbCanModifyPrice.setChecked(food.isUpdatePrice == 1);
        // A blank flag counts as shown, and only the exact value "N" unchecks the box, so any
        // other text also leaves it checked.
        cbFoodIsShowInWeb.setChecked(StringParseUtils.isBlank(food.isShow) ? true : "N".equals(food.isShow) ? false : true);
        cbFoodIsShowInApp.setChecked(StringParseUtils.isBlank(food.isShowInApp) ? true : "N".equals(food.isShowInApp) ? false : true);
    }

    /**
     * Copies the product's package rows into the package view and adds one empty row when there
     * are none, so the form always offers at least one row to fill.
     */
    private void fillPackages(GoodsListVo.DataBean goods) {
        List<PackageItemBean> list = new ArrayList<>();
        if (goods != null && goods.productPackages != null) {
            list.addAll(goods.productPackages);
        }
        if (list.size() == 0) {
            list.add(new PackageItemBean());
        }
        viewFoodPackage.setNewData(list);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_package_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Row child clicks either delete the row or open the food chooser for it; the chooser's
        // result returns through packageItemBeanChanged.
        viewFoodPackage.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    viewFoodPackage.removeItemChanged(position);
                } else if (view.getId() == R.id.view_choose_package_detail) {
                    // The row's current input and its position are kept on its group before
                    // navigating away, so that the change event coming back can update the same row.
                    viewFoodPackage.saveItemDetail(position);
                    viewFoodPackage.getItem(position).position = position;
                    start(ChoosePackageItemFoodFragment.newInstance(getString(R.string.choose_package_food), viewFoodPackage.getItem(position)));
                }
            }
        });
        timeMenuAdapter = new ChooseFoodTimeMenuAdapter();
        rvFoodTimeMenu.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        rvFoodTimeMenu.setAdapter(timeMenuAdapter);

        Bundle bundle = getArguments();
        // Edit mode adds a toolbar delete action whose handler asks for confirmation before any
        // request is sent.
        if (bundle.containsKey(oldDataKey)) {
            isEditMode = true;
            food = (GoodsListVo.DataBean) bundle.getSerializable(oldDataKey);
            toolbar.inflateMenu(R.menu.delete_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    confirmDeleteFood();
                    return false;
                }
            });
            fillForm();
        } else {
            // In add mode the view gets one empty package row and the time-menu adapter is asked
            // for its default selection.
            fillPackages((GoodsListVo.DataBean) null);
            timeMenuAdapter.requestDefaultSelect();
        }

        if (bundle.containsKey(typeKey)) {
            selectedCategory = (CategoryListVo.CategoryBean) bundle.getSerializable(typeKey);
            if (selectedCategory != null) {
                tvFoodTypeName.setText(selectedCategory.categoryName);
            }
        }
        // Attached after fillForm so that the print name loaded from the product survives; from
        // here on every name edit replaces the print name.
        editFoodName.addTextChangedListener(nameWatcher);
        editFoodPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text inside afterTextChanged fires this watcher again; the second
                // pass stops because the trimmed text no longer needs changing.
                String mString = s.toString();

                // When the application flag is off, prices are whole numbers: typing "12.5" leaves
                // "12" and puts the cursor at the end.
                if (!SolsaTiaApplication.isSingleRetainOne) {
                    if (mString.contains(".")) {
                        int mIndex = mString.indexOf(".");
                        String mNewString = mString.substring(0, mIndex);
                        editFoodPrice.setText(mNewString);
                        editFoodPrice.setSelection(mNewString.length());
                    }
                } else {
                    // When the flag is on, one decimal digit is kept: "12.34" has two digits after
                    // the point, so the text becomes the first index-of-point plus 2 characters,
                    // "12.3".
                    if (mString.contains(".")) {
                        String mNewString = mString.substring(mString.indexOf(".") + 1, mString.length());
                        if (mNewString.length() > 1) {
                            int mIndex2 = mString.indexOf(".");
                            String mNewString2 = mString.substring(0, mIndex2 + 2);
                            editFoodPrice.setText(mNewString2);
                            editFoodPrice.setSelection(mNewString2.length());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Categories are always loaded; the time-menu section is hidden unless the module is
        // enabled, so getSelectedMenuIds then stays on whatever the adapter holds without server
        // data.
        presenter.getData("category", CategoryListVo.class);
        if (MoneyUtils.isModuleEnabled("MODULE_TIMESOLT_MENU")) {
            presenter.getData("timemenu", FoodTimeMenuVo.class);
        } else {
            viewChooseFoodTimeMenu.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are forwarded, and only once pickPhoto has created the
        // dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (photoDialog != null) {
                photoDialog.onPickResult(requestCode, resultCode, data, false);
            }
        }
    }

    /**
     * Validates the form, builds the request parameters and sends them as PUT in edit mode or as
     * JSON POST when adding; the response comes back to showContentView under the package key.
     */
    @OnClick(R.id.btn_add_food)
    void onBtnAddFoodClick(View view) {
        if (selectedCategory == null) {
            showToast(R.string.please_create_a_category);
            return;
        }
        // The name must be non-blank and at most 100 bytes as counted by byteLengthSafe; the toast
        // choice depends only on whether getText returned null, so an empty name also gets the
        // length message.
        if (editFoodName.getText() == null || editFoodName.getText().toString().trim().length() <= 0 || StringParseUtils.byteLengthSafe(editFoodName.getText().toString()) > 100) {
            showToast(editFoodName.getText() != null ? R.string.food_name_limit : R.string.please_enter_right_name);
            return;
        }

        if (food == null) {
            food = new GoodsListVo.DataBean();
        }

        // The package rows are read from the view into the product before validation, so the rows
        // attached to food are the ones sent.
        food.productPackages = viewFoodPackage.getPackageItemList();
        if (food.productPackages == null || food.productPackages.size() == 0) {
            showToast(R.string.please_choose_one_package_content);
            return;
        }

        // Every row needs a type name and at least one chosen food; the first failing row stops
        // the submit with its toast.
        for (PackageItemBean packageItemBean : food.productPackages) {
            if (StringParseUtils.isBlank(packageItemBean.packageContent)) {
                showToast(R.string.please_enter_package_type_name);
                return;
            }
            if (packageItemBean.packageDetails == null || packageItemBean.packageDetails.size() == 0) {
                showToast(R.string.please_at_less_choose_one_food_to_package);
                return;
            }
        }

        for (PackageItemBean packageItemBean : food.productPackages) {
            if (!packageItemBean.canOptional()) {
                // items that are not optional carry no price adjustment
                for (PackageDetailBean detailBean : packageItemBean.packageDetails) {
                    detailBean.adjustPrice = 0;
                }
            }
        }
        // Joins the selected time-menu ids with commas, for example ids 3 and 7 give "3,7"; with
        // no selection an empty string is sent.
        StringBuilder stringBuilder = new StringBuilder();
        List<String> selectedMenuIds = timeMenuAdapter.getSelectedMenuIds();
        if (selectedMenuIds != null && selectedMenuIds.size() > 0) {
            for (String id : selectedMenuIds) {
                stringBuilder.append(id);
                stringBuilder.append(",");
            }
            if (stringBuilder.toString().endsWith(",")) {
                stringBuilder.deleteCharAt(stringBuilder.toString().length() - 1);//remove last ,
            }
        }
        // Cleared so that the success toast reports modify or add, not delete.
        isDeleting = false;
        // An empty price field is sent as "0".
        String price = "0";
        if (editFoodPrice.getText() != null && editFoodPrice.getText().toString().length() > 0)
            price = editFoodPrice.getText().toString();
        if (isEditMode) {
            // Stock fields are sent with fixed values on every save, and productId identifies the
            // product being updated.
            RequestParams params = new RequestParams()
                    .put("productName", editFoodName.getText().toString())
                    .put("categoryId", selectedCategory.categoryId)
                    .put("categoryName", selectedCategory.categoryName)
                    .put("productId", food.productId)
                    .put("productPrice", price)
                    .put("productStatus", saleStatus)
                    .put("productFeatures", featureCodes)
                    .put("printName", editFoodNameForPrint.getText() != null && !"".equals(editFoodNameForPrint.getText().toString().trim()) ? editFoodNameForPrint.getText().toString() : editFoodName.getText().toString())
                    .put("productUnit", "NT$")
                    .put("isDiscount", cbCanDiscount.isChecked() ? 1 : 0)
                    .put("isShow", cbFoodIsShowInWeb.isChecked() ? "Y" : "N")
                    .put("isShowInApp", cbFoodIsShowInApp.isChecked() ? "Y" : "N")
                    .put("isUpdatePrice", cbCanModifyPrice.isChecked() ? 1 : 0)
                    .put("isShowStock", 0)
                    .put("isZeroStockStopSell", 0)
                    .put("stockNum", -1)
                    .put("isOpenStockManager", 0)
                    .put("timeslotMenuIds", stringBuilder.toString());
            // Non-empty slots are packed to the front: with slot 1 cleared and slots 2 and 3
            // filled as a and b, productIcon1 is a and productIcon2 is b, and productIcon3 is not
            // sent.
            List<String> fileUrls = collectIconUrls();
            if (fileUrls != null) {
                if (fileUrls.size() > 0) {
                    params.put("productIcon1", fileUrls.get(0));
                }
                if (fileUrls.size() > 1) {
                    params.put("productIcon2", fileUrls.get(1));
                }
                if (fileUrls.size() > 2) {
                    params.put("productIcon3", fileUrls.get(2));
                }
            }
            if (food != null && food.productPackages != null) {
                params.put("productPackages", food.productPackages);
            }
            if (editFoodDesc.getText() != null && editFoodDesc.getText().toString().trim().length() > 0) {
                params.put("productDesc", editFoodDesc.getText().toString());
            }
            // Same parameters as the add branch plus productId; the last argument differs from the
            // POST call and is passed through to the presenter.
            presenter.putData("package", params.get(), BaseVo.class, true);
        } else {
            // Same fields as the edit branch except productId, which the server assigns to a new
            // product.
            RequestParams params = new RequestParams()
                    .put("productName", editFoodName.getText().toString())
                    .put("categoryId", selectedCategory.categoryId)
                    .put("categoryName", selectedCategory.categoryName)
                    .put("productPrice", price)
                    .put("productFeatures", featureCodes)
                    .put("productUnit", "NT$")
                    .put("printName", editFoodNameForPrint.getText() != null && !"".equals(editFoodNameForPrint.getText().toString().trim()) ? editFoodNameForPrint.getText().toString() : editFoodName.getText().toString())
                    .put("productStatus", saleStatus)
                    .put("isDiscount", cbCanDiscount.isChecked() ? 1 : 0)
                    .put("isShow", cbFoodIsShowInWeb.isChecked() ? "Y" : "N")
                    .put("isShowInApp", cbFoodIsShowInApp.isChecked() ? "Y" : "N")
                    .put("isUpdatePrice", cbCanModifyPrice.isChecked() ? 1 : 0)
                    .put("isShowStock", 0)
                    .put("isZeroStockStopSell", 0)
                    .put("stockNum", -1)
                    .put("isOpenStockManager", 0)
                    .put("timeslotMenuIds", stringBuilder.toString());
            List<String> fileUrls = collectIconUrls();
            if (fileUrls != null) {
                if (fileUrls.size() > 0) {
                    params.put("productIcon1", fileUrls.get(0));
                }
                if (fileUrls.size() > 1) {
                    params.put("productIcon2", fileUrls.get(1));
                }
                if (fileUrls.size() > 2) {
                    params.put("productIcon3", fileUrls.get(2));
                }
            }
            if (food !=null && food.productPackages != null) {
                params.put("productPackages", food.productPackages);
            }
            if (editFoodDesc.getText() != null && editFoodDesc.getText().toString().trim().length() > 0) {
                params.put("productDesc", editFoodDesc.getText().toString());
            }
            presenter.postJsonData("package", params.get(), BaseVo.class);
        }
    }

    /**
     * Mirrors every change of the name field into the print name field; it is removed in
     * onDestroy.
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

    @Override
    public void onDestroy() {
        if (editFoodName != null) {
            editFoodName.removeTextChangedListener(nameWatcher);
        }
        super.onDestroy();
    }


    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // Only upload failures are handled here; the slot named by selectedPhotoIndex is reloaded
        // through ImageLoader with an empty address, while its stored address and close icon stay
        // as they were.
        if (error.url.contains("upload")) {//upload icon fail
            ImageLoader.load(selectedPhotoIndex == 1 ? ivFoodImage2 : selectedPhotoIndex == 2 ? ivFoodImage3 : ivFoodImage1, "", 4);
        }
    }

    /**
     * Sends the file as a form upload; the returned relative path is turned into a full address in
     * showContentView.
     */
    private void uploadPhoto(File photo) {
        presenter.postData("upload", new RequestParams()
                .put("file", photo)
                .get(), StringVo.class);
    }

    /**
     * Returns the non-null slot addresses in slot order, so the list may be shorter than three and
     * shifted.
     */
    private List<String> collectIconUrls() {
        List<String> list = new ArrayList<>();
        if (icon1Url != null) {
            list.add(icon1Url);
        }
        if (icon2Url != null) {
            list.add(icon2Url);
        }
        if (icon3Url != null) {
            list.add(icon3Url);
        }
        return list;
    }

    /**
     * Clearing a slot resets its address to null, shows the placeholder and hides its close icon;
     * the address is simply left out on the next submit.
     */
    @OnClick({R.id.iv_close_1, R.id.iv_close_2, R.id.iv_close_3})
    void onIvCloseClick(View view) {
        ImageView closeIcon = null;
        switch (view.getId()) {
            case R.id.iv_close_1: {
                icon1Url = null;
                ivFoodImage1.setImageResource(R.mipmap.morentu);
                closeIcon = ivClose1;
                break;
            }
            case R.id.iv_close_2: {
                icon2Url = null;
                ivFoodImage2.setImageResource(R.mipmap.morentu);
                closeIcon = ivClose2;
                break;
            }
            case R.id.iv_close_3: {
                icon3Url = null;
                ivFoodImage3.setImageResource(R.mipmap.morentu);
                closeIcon = ivClose3;
                break;
            }
        }
        if (closeIcon != null) {
            closeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dialog and its listener are built once; the listener reads selectedPhotoIndex at
     * selection time, so each pick goes to the slot last clicked.
     */
    private void pickPhoto() {
        if (photoDialog == null) {
            photoDialog = new PhotoPickDialog(_mActivity, this);
            photoDialog.setOnImageSelectedListener(new PhotoPickDialog.OnImageSelectedListener() {
                @Override
                public void onImageSelected(File selectedImage) {
                    LogUtils.d("select photo :::" + selectedImage);
                    if (selectedImage != null) {
                        ImageView target;
                        if (selectedPhotoIndex == 1) {
                            ivClose2.setVisibility(View.VISIBLE);
                            target = ivFoodImage2;
                        } else if (selectedPhotoIndex == 2) {
                            ivClose3.setVisibility(View.VISIBLE);
                            target = ivFoodImage3;
                        } else {
                            ivClose1.setVisibility(View.VISIBLE);
                            target = ivFoodImage1;
                        }
                        // Shows the local file at once as a preview, then uploads it; the server
                        // address is stored only when the upload response arrives.
                        ImageLoader.loadUri(target, Uri.fromFile(selectedImage));
                        uploadPhoto(selectedImage);
                    } else {
                        showToast(R.string.select_photo_fail);
                    }
                }
            });
        }
        photoDialog.show();
    }


    /**
     * Builds one space per feature code and places an ImageSpan with that code's icon over each
     * space, so "a,b" becomes two spaces carrying two icons; blank codes leave the text view
     * unchanged.
     */
    private void showFeatureIcons() {
        if (!StringParseUtils.isBlank(featureCodes)) {
            String[] split = featureCodes.split(",");
            if (split != null && split.length > 0) {
                String text = "";
                for (String code : split) {
                    text += " ";
                }
                SpannableString spannableString = new SpannableString(text);
                for (int i = 0; i < split.length; i++) {
                    String code = split[i];
                    Drawable drawable = getContext().getResources().getDrawable(IconResolver.getIconRes(code));
                    // Icons are drawn as squares of 19 dp after MoneyUtils.scale, converted to
                    // pixels.
                    drawable.setBounds(0, 0, DensityUtils.dpToPx(MoneyUtils.scale(19.0F)), DensityUtils.dpToPx(MoneyUtils.scale(19.0F)));
                    ImageSpan span = new ImageSpan(drawable);
                    spannableString.setSpan(span, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tvFoodNameIcon.setText(spannableString);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker is reopened only when both storage and camera permissions are granted (0 is
        // the granted value), whatever the request code.
        if (ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 &&
                ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.CAMERA) == 0) {
            pickPhoto();
        }
    }

    @OnClick({R.id.iv_food_image_1, R.id.iv_food_image_2, R.id.iv_food_image_3})
    void onIvFoodImage1Click(View view) {
        // Maps the clicked image to slot 0, 1 or 2 before opening the picker; an unknown view
        // leaves the slot unchanged.
        int index = 0;
        switch (view.getId()) {
            case R.id.iv_food_image_1: {
                index = 0;
                break;
            }
            case R.id.iv_food_image_2: {
                index = 1;
                break;
            }
            case R.id.iv_food_image_3: {
                index = 2;
                break;
            }
            default:
                return;
        }
        selectedPhotoIndex = index;
        pickPhoto();
    }

    /**
     * Comma-separated feature codes, taken from the product or from the feature dialog, and sent
     * as productFeatures.
     */
    private String featureCodes;


    @Override
    public void showContentView(String key, BaseVo vo) {
        // Matched with contains, so a delete request on "package/" plus the id also lands here;
        // the toast depends on isEditMode and isDeleting, then the screen is popped.
        if (key.contains("package")) {
            showToast(isEditMode ? isDeleting ? R.string.delete_success : R.string.modify_success : R.string.add_success);
            pop();
        } else if (key.contains("category")) {
            categories.addAll(((CategoryListVo) vo).data);
        } else if (key.contains("upload")) {
            // The upload returns a relative path, which is prefixed with AppConfig.deviceId to
            // form the address stored for the slot.
            String resultUrl = com.rendatec.fnb.config.AppConfig.deviceId + ((StringVo) vo).data;
            ImageView target;
            if (selectedPhotoIndex == 1) {
                icon2Url = resultUrl;
                target = ivFoodImage2;
                ImageLoader.load(target, icon2Url + "/300", 4);
            } else if (selectedPhotoIndex == 2) {
                icon3Url = resultUrl;
                target = ivFoodImage3;
                ImageLoader.load(target, icon3Url + "/300", 4);
            } else {
                icon1Url = resultUrl;
                target = ivFoodImage1;
                ImageLoader.load(target, icon1Url + "/300", 4);
            }
            showToast(R.string.food_image_upload_success);
        } else if (key.contains("timemenu")) {
            timeMenuAdapter.setNewData(((FoodTimeMenuVo) vo).data);
            if (timeMenuAdapter.getItemCount() > 0) {
                // Saved ids are split on commas and preselected; a product whose ids are null gets
                // the default selection, while a blank non-null value selects nothing here.
                if (food != null && !StringParseUtils.isBlank(food.timeslotMenuIds)) {
                    String[] ids = food.timeslotMenuIds.split(",");
                    timeMenuAdapter.setSelectedMenuIds(Arrays.asList(ids));
                } else if (food != null && food.timeslotMenuIds == null) {
                    timeMenuAdapter.requestDefaultSelect();
                }
                viewChooseFoodTimeMenu.setVisibility(View.VISIBLE);
            } else {
                viewChooseFoodTimeMenu.setVisibility(View.GONE);
            }
        }
        // Reset after every response so a later save is not reported as a delete.
        isDeleting = false;
    }

    /**
     * The dialog is created once; each opening first syncs it to the current codes, and a choice
     * replaces featureCodes and redraws the icons.
     */
    @OnClick(R.id.iv_add_icon)
    void onIvAddIconClick(View view) {
        if (featureDialog == null) {
            featureDialog = new ChooseFoodNameDialog(_mActivity, "", new ChooseFoodNameDialog.FoodSelectListener() {
                @Override
                public void onFoodSelected(String codes) {
                    featureCodes = codes;
                    showFeatureIcons();
                }
            });
        }
        featureDialog.updateSelection(featureCodes);
        if (!featureDialog.isShowing()) {
            featureDialog.show();
        }
    }

    @OnClick(R.id.tv_food_format)
    void onTvFoodFormatClick(View view) {
        // Appends an empty package row, which submit then requires to have a type name and at
        // least one food.
        viewFoodPackage.addData(new PackageItemBean());
    }

    @OnClick(R.id.tv_food_type_name)
    void onTvFoodTypeNameClick(View view) {
        // The names are rebuilt from categories on every click so the dialog matches categories
        // loaded since it was created; the chosen index maps straight back into that list.
        List<String> strings = new ArrayList<>(categories.size());
        for (CategoryListVo.CategoryBean bean : categories) {
            strings.add(bean.categoryName);
        }
        if (categoryDialog == null) {
            categoryDialog = new NumberChooseDialog(_mActivity, strings, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int index, String text) {
                    selectedCategory = categories.get(index);
                    tvFoodTypeName.setText(text);
                }

                @Override
                public void onEmptyClick() {
                    // With no categories the empty action closes the dialog and opens the category
                    // creation screen.
                    categoryDialog.dismiss();
                    start(EditFoodTypeFragment.newInstance(getString(R.string.to_add_food_type), null));
                }
            });
        }
        categoryDialog.setItems(strings);
        categoryDialog.setTitle(getString(R.string.choose_food_package_type));
        if (selectedCategory != null) {
            categoryDialog.selectItem(categories.indexOf(selectedCategory));
        }
        categoryDialog.setEmptyText(R.string.please_create_a_category);
        if (!categoryDialog.isShowing()) {
            categoryDialog.show();
        }
    }

    /**
     * Display names in status order: index 0 normal, 1 stopped, 2 sold out; the index chosen is
     * stored directly as saleStatus.
     */
    private List<String> saleStatusNames = new ArrayList<>(3);
    private NumberChooseDialog saleStatusDialog;
    private int saleStatus = 0;

    @OnClick(R.id.view_food_status)
    void onViewFoodStatusClick(View view) {
        // The list is filled only when it does not hold three names, which prevents adding the
        // names again on later clicks.
        if (saleStatusNames.size() != 3) {
            saleStatusNames.add(getString(R.string.normal));
            saleStatusNames.add(getString(R.string.sale_stop));
            saleStatusNames.add(getString(R.string.sale_over));
        }
        if (saleStatusDialog == null) {
            saleStatusDialog = new NumberChooseDialog(_mActivity, saleStatusNames, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int index, String text) {
                    saleStatus = index;
                    tvFoodSaleType.setText(text);
                }

                @Override
                public void onEmptyClick() {

                }
            });
        }
        saleStatusDialog.setItems(saleStatusNames);
        saleStatusDialog.setTitle(getString(R.string.choose_food_package_status));
        if (selectedCategory != null) {
            saleStatusDialog.selectItem(saleStatus);
        }
        if (!saleStatusDialog.isShowing()) {
            saleStatusDialog.show();
        }
    }

    /**
     * Receives the row edited in ChoosePackageItemFoodFragment and copies its chosen foods into
     * the row at the position stored before navigating, then redraws only that row.
     */
    @Subscribe
    public void packageItemBeanChanged(PackageItemBean bean) {
        viewFoodPackage.getItem(bean.position).packageDetails = bean.packageDetails;
        viewFoodPackage.notifyItemChanged(bean.position);
    }


    /**
     * Does nothing in add mode; otherwise confirms with the product name in the title and sends a
     * DELETE whose response reaches the package branch of showContentView.
     */
    private void confirmDeleteFood() {
        if (food == null) {
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(getContext());
            deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean sure) {
                    if (sure) {
                        // Set before the request so the shared package success branch shows the
                        // delete toast.
                        isDeleting = true;
                        presenter.delData("package/" + food.productId, new RequestParams().get(), BaseVo.class, false);
                    }
                }
            });
        }
        deleteDialog.setTitleText(String.format(getString(R.string.delete_food_package_confirm_title), food.productName));
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }
}
