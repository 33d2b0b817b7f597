/*
 * Shows a stock report in a list whose header row lets the user filter by one date, a category and
 * a product. initView sets up the list and header, wires the header clicks, and requests the
 * category list, the full product list and, with the REPORT_STOCK permission, the report.
 * showContentView sends each response to its handler by the request name. The report rows fill the
 * adapter, the category response builds the category picker's names, and the product response
 * builds a flat product list and a per-category map. Filter choices are kept in requestParams and
 * selectedCategoryId, and every accepted choice requests report/stock again.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.StockListAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.model.entity.AllGoodsListVo;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.StockVo;
import com.rendatec.fnb.util.AppUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodStockReportFragment extends BaseDateTimeFragment<CommonPresenter> {
    @BindView(R.id.rv_sellout)
    RecyclerView rvSellout;
    /**
     * Holds the report rows, with headerView as its header at position 0.
     */
    private StockListAdapter stockAdapter;
    /**
     * Created in initView; every picker writes its chosen label into this view.
     */
    private View headerView;
    /**
     * Last category response; picker name i+1 corresponds to data.get(i).
     */
    private CategoryListVo categoryList;
    /**
     * Stays null until the category response arrives; index 0 is always the "all" entry.
     */
    private List<String> categoryNames;
    /**
     * Flattened product list from product/all; stays null if that response had no data or no
     * categoryList.
     */
    public List<GoodsListVo.DataBean> allProducts = null;
    /**
     * Current report filters (reportDate, categoryId, productId), shared by all pickers and sent
     * with each report/stock request.
     */
    private RequestParams requestParams;
    /**
     * Taken when the fragment is constructed and compared with the picked date to decide whether
     * reportDate is sent.
     */
    private String today = DateUtils.format(System.currentTimeMillis());//今天日期

    private void onBeginTimeClick(View view) {
        pickDateOnly();
    }

    /**
     * The rl_pay_way row is reused here as the product selector.
     */
    private void onPayWayClick(View view) {
        showProductPicker();
    }

    private void onTypeClick(View view) {
        showCategoryPicker();
    }

    /**
     * Opens the category dialog only once the names are loaded; otherwise it just requests them.
     */
    private void showCategoryPicker() {
        if (categoryNames != null) {
            new SimpleChooseDialog(_mActivity, categoryNames, new SimpleChooseDialog.OnItemChooseListener() {
                @Override
                public void onItemChosen(int index, String itemName) {
                    // The listener checks the permission first, so without it neither the label
                    // nor the filters change.
                    if (!AppUtils.hasPermission("REPORT_STOCK")) {
                        showAppPermissionTip();
                        return;
                    }
                    String categoryName = (String) categoryNames.get(index);
                    ((TextView) headerView.findViewById(R.id.tv_operatorcode)).setText(categoryName);
                    // Index 0 means all categories; any other index is shifted by one, so index 3
                    // maps to categoryList.data.get(2).
                    if (index == 0) {
                        requestParams.remove("categoryId");
                        selectedCategoryId = null;
                    } else {
                        String categoryId = categoryList.data.get(index - 1).categoryId;
                        requestParams.put("categoryId", categoryId);
                        selectedCategoryId = categoryId;
                    }
                    // Changing the category clears any product filter and resets its label to all,
                    // because the old product may not belong to the new category.
                    requestParams.remove("productId");
                    ((TextView) headerView.findViewById(R.id.tv_pay_way)).setText(R.string.all);
                    presenter.getData("report/stock", requestParams.get(), StockVo.class);
                }
            }).
                    setDialogTitle(getString(R.string.choose_food_type))
                    .show();
        } else {
            // No dialog opens here; showContentView fills categoryNames, and the next tap opens
            // the picker.
            presenter.getData("category", CategoryListVo.class);
        }
    }

    /**
     * Maps each categoryId to its products, filled from product/all only for categories whose
     * productList is not null.
     */
    private Map<String, List<GoodsListVo.DataBean>> productsByCategory = new HashMap<>();
    /**
     * Null means all categories; it decides which products the product picker lists.
     */
    private String selectedCategoryId = null;

    /**
     * Builds the dialog names as "all" followed by each product name, so names[i] matches
     * products[i-1].
     */
    private void showProductPicker() {
        final List<String> names = new ArrayList<>();
        final List<GoodsListVo.DataBean> products = new ArrayList<>();
        names.add(getResString(R.string.all));
        // With no category selected it lists every product; with one selected it lists that
        // category's products, or none if the map has no entry for it.
        if (selectedCategoryId == null && allProducts != null) {
            products.addAll(allProducts);
        } else if (selectedCategoryId != null && productsByCategory.containsKey(selectedCategoryId) && productsByCategory.get(selectedCategoryId) != null) {
            products.addAll(productsByCategory.get(selectedCategoryId));
        }
        for (GoodsListVo.DataBean b : products) {
            names.add(b.productName);
        }
        if (names.size() > 0 && products.size() == names.size() - 1) {
            new SimpleChooseDialog(_mActivity, names, new SimpleChooseDialog.OnItemChooseListener() {
                @Override
                public void onItemChosen(int position, String itemName) {
                    if (!AppUtils.hasPermission("REPORT_STOCK")) {
                        showAppPermissionTip();
                        return;
                    }
                    String part = names.get(position);
                    ((TextView) headerView.findViewById(R.id.tv_pay_way)).setText(part);
                    // Position 0 drops the product filter and restores the category filter, which
                    // picking a product removes; with no category selected it also resets the
                    // category label.
                    if (position == 0) {
                        requestParams.remove("productId");
                        if (selectedCategoryId != null) {
                            requestParams.put("categoryId", selectedCategoryId);
                        } else {
                            ((TextView) headerView.findViewById(R.id.tv_operatorcode)).setText(R.string.all);
                        }
                    } else {
                        // A product choice replaces the category filter, e.g. position 1 sends
                        // products.get(0).productId with no categoryId; selectedCategoryId is kept
                        // so the next product list is still limited to that category.
                        String productId = products.get(position - 1).productId;
                        requestParams.put("productId", productId);
                        requestParams.remove("categoryId");
                    }
                    presenter.getData("report/stock", requestParams.get(), StockVo.class);
                }
            }).
                    setDialogTitle(getString(R.string.choose_package_detail_hint))
                    .show();
        } else {
            RequestParams params = new RequestParams().put("menu", "all");
            presenter.getData("product/all", params.get(), AllGoodsListVo.class);
        }
    }

    /**
     * Keeps only the text before the first space, so a date-and-time value becomes just its date
     * part.
     */
    @Override
    public void onBeginTimeSelected(String time) {
        if (!AppUtils.hasPermission("REPORT_STOCK")) {
            showAppPermissionTip();
            return;
        }
        if (time.contains(" ")) {
            time = time.substring(0, time.indexOf(" "));
        }
        // Picking today sends no reportDate at all; any other day is sent as reportDate.
        if (time.equals(today)) {
            requestParams.remove("reportDate");
        } else {
            requestParams.put("reportDate", time);
        }
        presenter.getData("report/stock", requestParams.get(), StockVo.class);
        ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(time);
    }

    /**
     * The report uses a single date, so end-time picks are ignored.
     */
    @Override
    public void onEndTimeSelected(String time) {
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_report_sellout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvSellout.setLayoutManager(new LinearLayoutManager(_mActivity));
        stockAdapter = new StockListAdapter();
        rvSellout.setAdapter(stockAdapter);
        // Inflated against rvSellout without attaching it, so it gets list layout params; the
        // adapter then places it as the header.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.statistic_fragment_header, rvSellout, false);
        stockAdapter.setHeaderView(headerView, 0);
        //初始化布局
        headerView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.ll_left).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.tv_sale_data_search_lable).setVisibility(View.GONE);
        headerView.findViewById(R.id.tv_endtime).setVisibility(View.GONE);
        TextView beginTimeView = (TextView) headerView.findViewById(R.id.tv_begintime);
        beginTimeView.setText(today);
        beginTimeView.setGravity(Gravity.CENTER_VERTICAL);
        // Relative compound drawables need API 17, so older devices show the date without the
        // calendar icon.
        if (Build.VERSION.SDK_INT >= 17) {
            beginTimeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_rili, 0, 0, 0);
            beginTimeView.setCompoundDrawablePadding(20);
        }
        ((TextView) headerView.findViewById(R.id.tv_operatorcode_title)).setText(getString(R.string.type));
        ((TextView) headerView.findViewById(R.id.tv_right_selection)).setText(getString(R.string.consume_menu));
        //添加点击事件
        headerView.findViewById(R.id.ll_left).setOnClickListener(this::onTypeClick);
        headerView.findViewById(R.id.rl_pay_way).setOnClickListener(this::onPayWayClick);
        headerView.findViewById(R.id.tv_begintime).setOnClickListener(this::onBeginTimeClick);
        // Both picker lists are fetched up front, so the pickers usually open on the first tap.
        presenter.getData("category", CategoryListVo.class);
        RequestParams params = new RequestParams().put("menu", "all");
        presenter.getData("product/all", params.get(), AllGoodsListVo.class);
        // Created after the list requests, which carry no parameters; the listeners above rely on
        // it not being null. The report itself loads only with the permission.
        requestParams = new RequestParams();
        if (AppUtils.hasPermission("REPORT_STOCK")) {
            presenter.getData("report/stock", StockVo.class);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void showContentView(String methodName, BaseVo baseVo) {
        // Dispatch is by substring of the request name, checked in this order, so the first branch
        // whose text the name contains wins.
        if (methodName.contains("report/stock")) {
            StockVo stockVo = (StockVo) baseVo;
            // A null data list becomes an empty list, so the rows are cleared rather than left
            // stale.
            stockAdapter.setNewData(stockVo.data != null ? stockVo.data : new ArrayList<>());
            stockAdapter.notifyDataSetChanged();
        } else if (methodName.contains("category")) {
            categoryList = (CategoryListVo) baseVo;
            // Rebuilt on every category response with "all" first, which is why picker indexes are
            // offset by one from categoryList.data.
            categoryNames = new ArrayList<>();
            categoryNames.add(getResString(R.string.all));
            for (int i = 0; i < categoryList.data.size(); i++) {
                CategoryListVo.CategoryBean categoryBean = categoryList.data.get(i);
                categoryNames.add(categoryBean.categoryName);
            }
        } else if (methodName.contains("product/all")) {
            AllGoodsListVo vo = (AllGoodsListVo) baseVo;
            // If the response lacks data or categoryList, the previous product list and map are
            // left as they were.
            if (vo.data != null && vo.data.categoryList != null) {
                // allProducts is replaced, while map entries are put per category on top of the
                // previous ones.
                allProducts = new ArrayList<>();
                for (int i = 0; i < vo.data.categoryList.size(); i++) {
                    CategoryListVo.CategoryBean categoryBean = vo.data.categoryList.get(i);
                    if (categoryBean.productList != null) {
                        allProducts.addAll(categoryBean.productList);
                        productsByCategory.put(categoryBean.categoryId, categoryBean.productList);
                    }
                }
            }
        }
    }
}
