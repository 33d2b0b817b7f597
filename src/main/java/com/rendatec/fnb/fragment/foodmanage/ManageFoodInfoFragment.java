/*
 * Product management screen with a horizontal category strip above a three-column product grid for
 * the selected category. Categories are loaded once, and the first category's products are then
 * requested automatically. Tapping another category or returning to the screen requests that
 * category's products again from "product/search" with requestAll set to 1. Tapping a product
 * opens the package or single-product editor by productType, and a long press drags it; saveSort
 * posts the new order only when it differs from the snapshot taken at drag start.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.CategoryInFoodManageAdapter;
import com.rendatec.fnb.adapter.FoodsInManageAdapter;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.SimpleItemTouchCallback;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ManageFoodInfoFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.rv_foods)
    RecyclerView rvFoods;
    @BindView(R.id.btn_to_add_package)
    Button btnToAddPackage;
    @BindView(R.id.tv_remind)
    TextView tvRemind;

    private FoodsInManageAdapter foodsAdapter;
    private CategoryInFoodManageAdapter categoryAdapter;
    private ItemTouchHelper itemTouchHelper;

    public static ManageFoodInfoFragment newInstance(String keyTitle) {
        ManageFoodInfoFragment fragment = new ManageFoodInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", keyTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The click listeners read categoryAdapter's selected category at click time, so the new or
     * edited product stays in the category being viewed.
     */
    private void initFoodList() {
        foodsAdapter = new FoodsInManageAdapter();
        rvFoods.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        rvFoods.setAdapter(foodsAdapter);

        foodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A non-blank productType other than "S" opens the package editor; a blank type or
                // "S" opens the single-product editor.
                if (!StringParseUtils.isBlank(foodsAdapter.getItem(position).productType) &&
                        !"S".equals(foodsAdapter.getItem(position).productType)) {  //套餐
                    start(EditFoodPackageFragment.newInstance(getString(R.string.modify_package_info),
                            foodsAdapter.getItem(position), categoryAdapter.getSelectedCategory()));
                } else {
                    start(EditFoodInfoFragment.newInstance(getString(R.string.modify_food_info),
                            foodsAdapter.getItem(position), categoryAdapter.getSelectedCategory()));
                }
            }
        });

        foodsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Dragging needs at least two products, and there is no edit-mode check because
                // the touch callback below is always enabled.
                if (foodsAdapter.getItemCount() > 1) {
                    if (position >= 0 && position < foodsAdapter.getItemCount()) {
                        // A new holder of view type 0 is created and bound to the pressed position
                        // for startDrag; a null holder stops the drag.
                        BaseRecyclerHolder holder = (BaseRecyclerHolder) adapter.onCreateViewHolder(rvFoods, 0);

                        if (null == holder) {
                            return false;
                        }
                        vibrate6();
                        // Snapshot of the current order, taken before the drag so saveSort can
                        // tell whether anything moved.
                        originalOrder.clear();
                        for (GoodsListVo.DataBean product : foodsAdapter.getData()) {
                            originalOrder.add(product.productId);
                        }

                        foodsAdapter.bindViewHolder(holder, position);
                        itemTouchHelper.startDrag(holder);
                    }
                }
                return false;
            }
        });

        // The callback is created enabled, and finish runs saveSort once the drag is released.
        SimpleItemTouchCallback touchCallback = new SimpleItemTouchCallback(foodsAdapter, true, new SimpleItemTouchCallback.CallBack() {
            @Override
            public void finish() {
                saveSort();
            }
        });
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(rvFoods);
    }

    private void vibrate6() {
        Vibrator vibrator = (Vibrator) _mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private void initCategoryList() {

        categoryAdapter = new CategoryInFoodManageAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvFoodType.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the category that is already selected does nothing. Otherwise tvRemind
                // is hidden until the new product list arrives.
                if (categoryAdapter.getSelectedIndex() != position) {
                    categoryAdapter.setSelectedIndex(position);
                    tvRemind.setVisibility(View.INVISIBLE);
                    presenter.postJsonData("product/search", new RequestParams()
                            .put("categoryId", categoryAdapter.getItem(position).categoryId).put("requestAll", 1).get(), GoodsListVo.class);
                }
            }
        });
    }

    private void reloadFoods() {
        // Reloads only after both adapters exist, categories have loaded and one is selected;
        // otherwise it does nothing.
        if (foodsAdapter != null && categoryAdapter != null && categoryAdapter.getItemCount() > 0 && categoryAdapter.getSelectedCategory() != null) {
            presenter.postJsonData("product/search", new RequestParams()
                    .put("categoryId", categoryAdapter.getSelectedCategory().categoryId).put("requestAll", 1).get(), GoodsListVo.class);
        }
    }

    private List<String> originalOrder = new ArrayList<>();

    /**
     * Example: snapshot [a, b, c] and current [a, c, b] differ at index 1, so the whole new list
     * goes to "product/sortproduct" under the key "-"; an unchanged order sends nothing.
     */
    private void saveSort() {
        List<String> sortFoodsId = new ArrayList<>();
        for (GoodsListVo.DataBean product : foodsAdapter.getData()) {
            sortFoodsId.add(product.productId);
        }

        boolean isChanged = true;
        if (originalOrder.size() == sortFoodsId.size()) {
            isChanged = false;
            for (int i = 0; i < originalOrder.size(); i++) {
                if (!originalOrder.get(i).equals(sortFoodsId.get(i))) {
                    isChanged = true;
                    break;
                }
            }
        }

        if (isChanged) {
            presenter.postJsonData("product/sortproduct", new RequestParams().put("-", sortFoodsId).get(), BaseVo.class);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        toolbar.inflateMenu(R.menu.search_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                start(ManageFoodSearchFragment.newInstance(getString(R.string.search_food)));
                return false;
            }
        });

        btnToAddPackage.setVisibility(View.VISIBLE);

        initCategoryList();
        initFoodList();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Categories are requested only while none are loaded, so they are not fetched again once
        // present.
        if (categoryAdapter == null || categoryAdapter.getItemCount() == 0) presenter.getData("category", CategoryListVo.class);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Every time the screen becomes visible again, for example after an editor closes, the
        // current category's products are requested again.
        reloadFoods();
    }

    @Override
    public void showContentView(String url, BaseVo result) {
        // Replies are matched by url substring in this order, and the first match wins. The
        // category reply fills the strip and requests the first category's products.
        if (url.contains("category")) {
            categoryAdapter.setNewData(((CategoryListVo) result).data);
            if (categoryAdapter.getData().size() > 0) {
                presenter.postJsonData("product/search", new RequestParams()
                        .put("categoryId", categoryAdapter.getItem(0).categoryId).put("requestAll", 1).get(), GoodsListVo.class);
            }
        } else if (url.endsWith("product/search")) {
            // endsWith separates the search reply from other "product/" urls; tvRemind is shown
            // only when the grid has products.
            foodsAdapter.setNewData(((GoodsListVo) result).data);
            if (foodsAdapter.getItemCount() > 0) {
                tvRemind.setVisibility(View.VISIBLE);
            }
        } else if (url.contains("product/")) {
            // Any other reply whose url contains "product/", a sort reply included, shows the
            // success toast and reloads the current category.
            showToast(R.string.modify_success);
            reloadFoods();
        } else if (url.contains("product/sortproduct")) {
            reloadFoods();
        }
    }

    @OnClick(R.id.btn_to_add_food)
    void onBtnToAddFoodClick(View view) {
        // A null product tells the editor to create a new one in the selected category.
        start(EditFoodInfoFragment.newInstance(getString(R.string.to_add_food), null, categoryAdapter.getSelectedCategory()));
    }

    @OnClick(R.id.btn_to_add_package)
    void onBtnToAddPackageClick(View view) {
        // Creating a package needs the "MODULE_PRODUCT_PACKAGE" permission; without it a
        // permission tip is shown and nothing opens.
        if (!MoneyUtils.hasModulePermission("MODULE_PRODUCT_PACKAGE")) {
            showAppPermissionTip();
            return;
        }

        start(EditFoodPackageFragment.newInstance(getString(R.string.to_new_package), null, categoryAdapter.getSelectedCategory()));
    }
}
