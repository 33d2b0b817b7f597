/*
 * Lets the user mark products as hot while browsing them by category, then submits only the newly
 * marked ones. On load it asks the presenter for categories. showContentView fills the horizontal
 * category list and searches the products of the first category; each later category tap searches
 * that category. Search results are shown with isHot set for every product already in
 * selectedProducts, so marks survive switching categories. Products passed in through newInstance
 * are kept in originalData and preloaded into selectedProducts; they cannot be toggled, and the
 * confirm button posts only the ids of selected products outside originalData.
 */
package com.rendatec.fnb.fragment.foodmanage;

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
import com.rendatec.fnb.adapter.AddFoodHotAdapter;
import com.rendatec.fnb.adapter.CategoryInFoodManageAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class EditFoodHotFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.rv_foods)
    RecyclerView rvFoods;
    @BindView(R.id.btn_to_add_food)
    Button btnConfirm;

    private CategoryInFoodManageAdapter categoryAdapter;
    private AddFoodHotAdapter foodAdapter;
    /**
     * Shared key for the incoming products, used both in the fragment arguments and in the saved
     * instance state, so initView reads either source the same way.
     */
    public static String oldDataKey = "old_data";
    /**
     * Products passed in at creation: these count as already hot, are locked against toggling and
     * are left out of the submitted ids.
     */
    private GoodsListVo originalData;
    /**
     * Every product currently marked hot, starting with the contents of originalData. Product taps
     * add and remove entries, search results are marked from it, and the confirm click reads it.
     */
    public List<GoodsListVo.DataBean> selectedProducts = new ArrayList<>();

    /**
     * Builds the fragment with its title and, only when data is non-null, the starting products;
     * initView expects the arguments bundle that this method sets.
     */
    public static EditFoodHotFragment newInstance(String title, GoodsListVo data) {
        EditFoodHotFragment fragment = new EditFoodHotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (data != null) bundle.putSerializable(oldDataKey, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        btnConfirm.setText(R.string.str_confirm);

        final Bundle arguments = getArguments();
        // After the first read the arguments are cleared, so on a recreated fragment this check
        // fails and the else branch restores the products from savedInstanceState, where
        // onSaveInstanceState put them.
        if (arguments.containsKey(oldDataKey)) {
            originalData = (GoodsListVo) arguments.getSerializable(oldDataKey);
            if (originalData != null)
                selectedProducts.addAll(originalData.data);
            arguments.clear();
        } else if (savedInstanceState != null && savedInstanceState.containsKey(oldDataKey)) {
            originalData = (GoodsListVo) savedInstanceState.getSerializable(oldDataKey);
            if (originalData != null)
                selectedProducts.addAll(originalData.data);
        }
        initCategoryAdapter();
        initFoodAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (originalData != null) outState.putSerializable(oldDataKey, originalData);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only categories are requested here; the first product search is chained from the
        // category response in showContentView.
        presenter.getData("category", CategoryListVo.class);
    }

    private void initFoodAdapter() {
        foodAdapter = new AddFoodHotAdapter();
        rvFoods.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoods.setAdapter(foodAdapter);
        foodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Membership in originalData is decided by DataBean's equals; a tapped product
                // found there is left unchanged and the handler returns.
                final GoodsListVo.DataBean dataBean = (GoodsListVo.DataBean) foodAdapter.getItem(position);
                boolean notContains = originalData == null
                        || originalData.data == null
                        || originalData.data.size() <= 0
                        || !originalData.data.contains(dataBean);
                if (notContains) {
                    // Flips the mark on the adapter's own item and redraws just that row.
                    foodAdapter.getData().get(position).isHot = !foodAdapter.getData().get(position).isHot;
                    foodAdapter.notifyItemChanged(position);
                } else {
                    return;
                }
                // Keeps selectedProducts in step with the new mark. For example, tapping an
                // unmarked product B sets isHot and adds B; tapping B again clears it and removes
                // B.
                if (foodAdapter.getData().get(position).isHot) {
                    selectedProducts.add(foodAdapter.getItem(position));
                } else {
                    selectedProducts.remove(foodAdapter.getItem(position));
                }
            }
        });
    }

    private void initCategoryAdapter() {
        categoryAdapter = new CategoryInFoodManageAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvFoodType.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already selected category again does nothing, so no duplicate search
                // is sent.
                if (categoryAdapter.getSelectedIndex() != position) {
                    categoryAdapter.setSelectedIndex(position);
                    presenter.postJsonData("product/search", new RequestParams().put("categoryId", ((CategoryListVo.CategoryBean) categoryAdapter.getItem(position)).categoryId).get(), GoodsListVo.class);
                }
            }
        });
    }

    @OnClick(R.id.btn_to_add_food)
    void onBtnToAddFoodClick(View view) {
        // With nothing selected, or only the original products selected, there is nothing to
        // submit and the screen just closes.
        if (selectedProducts.size() > 0) {
            final List<Object> addIds = new ArrayList<>();
            for (GoodsListVo.DataBean dataBean : selectedProducts) {
                // Filters out products that were hot already. With originalData {A} and
                // selectedProducts {A, B}, only B's productId is collected; with selectedProducts
                // {A} the list stays empty and the fragment pops.
                boolean shouldAdd = originalData == null
                        || originalData.data == null
                        || originalData.data.size() <= 0
                        || !originalData.data.contains(dataBean);
                if (shouldAdd) {
                    addIds.add(dataBean.productId);
                }
            }
            if (addIds.size() > 0) {
                // All new ids go in one request as a list under the key "-"; the success response
                // closes the screen in showContentView.
                final RequestParams params = new RequestParams().put("-", addIds);
                presenter.postJsonData("hotlist/product", params.get(), BaseVo.class);
            } else {
                pop();
            }
        } else {
            pop();
        }
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        // Routes each presenter response by the url it was requested with.
        if (url.endsWith("product/search")) {
            final List<GoodsListVo.DataBean> list = ((GoodsListVo) data).data;
            // Marks are copied onto the search results by equality: each selected product found in
            // the list has its match's isHot set before the list is displayed.
            for (GoodsListVo.DataBean dataBean : selectedProducts) {
                final int indexOf = list.indexOf(dataBean);
                if (indexOf >= 0) {
                    list.get(indexOf).isHot = true;
                }
            }
            foodAdapter.setNewData(list);
        } else if (url.contains("hotlist/product")) {
            showToast(R.string.add_success);
            pop();
        }else if (url.contains("category")){
            // Once categories arrive, the first category's products are searched automatically
            // when the list is non-empty; an empty list leaves the product list untouched.
            categoryAdapter.setNewData(((CategoryListVo) data).data);
            if (categoryAdapter.getData().size()>0){
                presenter.postJsonData("product/search", new RequestParams().put("categoryId", ((CategoryListVo.CategoryBean) categoryAdapter.getItem(0)).categoryId).get(), GoodsListVo.class);
            }
        }
    }
}
