/*
 * Shows a product sales ranking list, filterable by category and by time range. initView adds a
 * filter header, requests the category list and, when the user has REPORT_PRODUCT_SALE permission,
 * the "sale/hot" report. Each category or time selection writes into the shared requestParams and
 * requests the report again. showContentView sorts returned products by quantity, highest first,
 * and turns a category response into the picker's choices. The category picker depends on
 * categoryNames and categoryList.data staying aligned with an offset of one.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.DishListAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.Dish;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DishListReportFragment extends BaseDateTimeFragment<CommonPresenter> {


    @BindView(R.id.rv_sellout)
    RecyclerView rvSellout;

    private View headerView;
    /**
     * Null until the category response arrives, and the picker cannot open before then. Index 0 is
     * "all", and index i is categoryList.data at i - 1.
     */
    private List<String> categoryNames;
    private CategoryListVo categoryList;
    /**
     * Accumulates the category and time filters, so each new request carries everything chosen so
     * far.
     */
    private RequestParams requestParams;
    private DishListAdapter adapter;

    private void onEndTimeClick(View view) {
        pickEndDateTime();
    }

    private void onBeginTimeClick(View view) {
        pickBeginDateTime();
    }

    private void onCategoryClick(View view) {
        showCategoryPicker();
    }

    private void showCategoryPicker() {
        if (categoryNames != null) {
            new SimpleChooseDialog(_mActivity, categoryNames, new SimpleChooseDialog.OnItemChooseListener() {
                @Override
                public void onItemChosen(int index, String selectedItem) {
                    // Permission is checked after the choice is made. Without it nothing is
                    // updated or requested.
                    if (!MoneyUtils.hasPermission("REPORT_PRODUCT_SALE")) {
                        showAppPermissionTip();
                        return;
                    }
                    String name = categoryNames.get(index);
                    ((TextView) headerView.findViewById(R.id.tv_pay_way)).setText(name);
                    if (index == 0) {
                        requestParams.remove("categoryId");
                    } else {
                        // The offset skips the "all" entry, so picking index 2 sends the
                        // categoryId of categoryList.data at index 1.
                        String categoryId = categoryList.data.get(index - 1).categoryId;
                        requestParams.put("categoryId", categoryId);
                    }
                    presenter.getData("sale/hot", requestParams.get(), Dish.class);
                }
            }).setDialogTitle(getString(R.string.choose_food_type)).show();
        }

    }

    /**
     * Changes the begin time. The report is requested only when an end time is already displayed,
     * meaning its label is longer than two characters, and only when the begin time is strictly
     * earlier. A rejected value leaves the label unchanged.
     */
    @Override
    public void onBeginTimeSelected(String datetime) {
        if (!MoneyUtils.hasPermission("REPORT_PRODUCT_SALE")) {
            showAppPermissionTip();
            return;
        }
        String endtime = ((TextView) headerView.findViewById(R.id.tv_endtime)).getText().toString();
        if (endtime.length()>2){
            if(DateUtils.compareDateTime(datetime, endtime)!=-1){
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }
            // Seconds are appended as ":00" to both bounds, and both are sent together as a pair.
            requestParams.put("beginTime",datetime + ":00").put("endTime",endtime + ":00");
            presenter.getData("sale/hot",requestParams.get(),Dish.class);
        }
        ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(datetime);
    }

    /**
     * Mirrors onBeginTimeSelected with the roles swapped. The end time must be strictly later than
     * the displayed begin time.
     */
    @Override
    public void onEndTimeSelected(String datetime) {
        if (!MoneyUtils.hasPermission("REPORT_PRODUCT_SALE")) {
            showAppPermissionTip();
            return;
        }
        String begintime = ((TextView) headerView.findViewById(R.id.tv_begintime)).getText().toString();
        if (begintime.length()>2){
            if(DateUtils.compareDateTime(begintime, datetime)!=-1){
                showToast(R.string.endtime_smaller_than_begintime);
                return;
            }
            requestParams.put("beginTime",begintime + ":00").put("endTime",datetime + ":00");
            presenter.getData("sale/hot",requestParams.get(),Dish.class);
        }
        ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(datetime);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_report_sellout;
    }

    /**
     * Builds a one-column list with the filter header at position 0, requests categories, and
     * wires the three header pickers.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        rvSellout.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new DishListAdapter();
        rvSellout.setAdapter(adapter);
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.statistic_fragment_header,rvSellout,false);
        adapter.setHeaderView(headerView,0);
        headerView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.ll_left).setVisibility(View.GONE);
        presenter.getData("category", CategoryListVo.class);
        ((TextView) headerView.findViewById(R.id.tv_right_selection)).setText(getString(R.string.type));
        headerView.findViewById(R.id.rl_pay_way).setOnClickListener(this::onCategoryClick);
        headerView.findViewById(R.id.tv_begintime).setOnClickListener(this::onBeginTimeClick);
        headerView.findViewById(R.id.tv_endtime).setOnClickListener(this::onEndTimeClick);
        requestParams = new RequestParams();
        //根据权限来显示业务
        if (MoneyUtils.hasPermission("REPORT_PRODUCT_SALE")) {
            presenter.getData("sale/hot", Dish.class);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String tag, BaseVo data) {
        // Both "saleout" and "sale/hot" tags are treated as product-list responses.
        if (tag.contains("saleout")||tag.contains("sale/hot")){
            Dish dish = (Dish) data;
            List<Dish.DishItem> productList;
            // Only a non-empty list is copied and sorted, so the response's own list keeps the
            // server's order.
            if(dish.data.productList!=null&&dish.data.productList.size()>0){
                productList = new ArrayList<>((List<Dish.DishItem>) dish.data.productList);
                Collections.sort(productList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByQuantity((Dish.DishItem) o1, (Dish.DishItem) o2);
                    }

                    // Sorts in descending order: quantity 5 comes before quantity 3. Ties return
                    // 0, and because Collections.sort is stable, tied products keep the server's
                    // order.
                    public int compareByQuantity(Dish.DishItem character1, Dish.DishItem character2) {
                        if (character1.productQuantity > character2.productQuantity) {
                            return -1;
                        } else if (character1.productQuantity < character2.productQuantity) {
                            return 1;
                        }
                        return 0;
                    }
                });
                adapter.setNewData(productList);
            }else {
                // A null or empty list is passed to the adapter exactly as received.
                adapter.setNewData(dish.data.productList);
            }

            adapter.notifyDataSetChanged();
            // A time of 0 counts as absent, so the header keeps its earlier text.
            if (dish.data.beginTime!=0){
                ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(CommonTools.getFNBFormantTime(dish.data.beginTime));
            }
            if (dish.data.endTime!=0){
                ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(CommonTools.getFNBFormantTime(dish.data.endTime));
            }
        }else if(tag.contains("category")){
            // Each category response rebuilds categoryNames from scratch, so repeated responses
            // never duplicate entries.
            categoryList = (CategoryListVo) data;
            categoryNames = new ArrayList<>();
            // The "all" entry takes index 0, shifting every category down by one in the list,
            // which is the offset that showCategoryPicker undoes.
            categoryNames.add(getResString(R.string.all)); //添加第一个全部选项
            for (int i = 0; i < categoryList.data.size(); i++) {
                CategoryListVo.CategoryBean categoryBean = categoryList.data.get(i);
                categoryNames.add(categoryBean.categoryName);
            }
        }
    }
}
