/*
 * Lets the user choose which taste categories, each with its chosen items, apply to a food being
 * edited. Tapping a category opens EditFoodChooseFormatTypeItemFragment with any items already
 * picked for that category. The chosen items come back through formatTypeBeanChanged, an EventBus
 * subscriber that flags the category and records it in selectedFormatTypes. When the category list
 * arrives, the food's existing taste categories are replayed through the same method to restore
 * those marks. Confirm hands the selection back in a FoodFormatChangeEvent, the no-format option
 * hands back an empty list, and both then close the screen.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.adapter.ChooseFoodTypeAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.bus.FoodFormatChangeEvent;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 编辑商品的时候 选择商品的规格类型 并继续选择具体选项
 */
public class EditFoodChooseFormatTypeFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;
    @BindView(R.id.tv_no_food_format)
    TextView tvNoFoodFormat;

    private ChooseFoodTypeAdapter typeAdapter;
    /**
     * The food passed in under dataKey, or null; it is created on demand when a result is posted.
     */
    private GoodsListVo.DataBean goodsData;
    /**
     * Chosen categories with their items; entries are found with indexOf, so matching goes through
     * FormatTypeBean's equals.
     */
    public List<FoodFormatListVo.FormatTypeBean> selectedFormatTypes = new ArrayList<>();
    /**
     * Argument key for the food; it is only written when a food is passed to newInstance.
     */
    public static String dataKey = "data";
    public static EditFoodChooseFormatTypeFragment newInstance(String tile, GoodsListVo.DataBean goodsDataBean) {
        Bundle args = new Bundle();
        args.putString("KEYTITLE", tile);
        if (goodsDataBean != null) {
            args.putSerializable(dataKey, goodsDataBean);
        }
        EditFoodChooseFormatTypeFragment fragment = new EditFoodChooseFormatTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void formatTypeBeanChanged(final FoodFormatListVo.FormatTypeBean bean) {
        // Ignores events without a taste category id, since the lookup below uses only that id.
        if(bean == null || bean.tasteCategoryId == null){
            return;
        }

        // A probe bean that carries only the id, so indexOf finds the first listed category equal
        // to it.
        CategoryListVo.CategoryBean temp = new CategoryListVo.CategoryBean();
        temp.tasteCategoryId = bean.tasteCategoryId;

        int index = typeAdapter.getData().indexOf(temp);
        int index1 = selectedFormatTypes.indexOf(bean);
        // A category that is not in the current list changes nothing, so events that arrive before
        // the list loads are dropped.
        if(index >= 0) {
            // An empty or null item list unflags the category and drops its entry; otherwise the
            // category is flagged and its entry's items are replaced, or the event bean itself is
            // added. For example, items [a] and then [] for one category first add the entry and
            // then remove it.
            if(bean.tasteItemList == null  || bean.tasteItemList.size() == 0){
                typeAdapter.getData().get(index).selected = false;
                //已经选择的列表移除它
                if(index1 >= 0) {
                    selectedFormatTypes.remove(index1);
                }
            }else {
                typeAdapter.getData().get(index).selected = true;
                if(index1 >= 0) {
                    selectedFormatTypes.get(index1).tasteItemList = bean.tasteItemList;
                }else {
                    selectedFormatTypes.add(bean);
                }
            }
            typeAdapter.notifyItemChanged(index);
        }
        LogUtils.d("choose index:::"+index);
        LogUtils.d("choose size:::"+(bean.tasteItemList == null ? 0 : bean.tasteItemList.size()));
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        Bundle bundle = getArguments();
        // newInstance always sets arguments, and dataKey is only present when a food was passed
        // in.
        if(bundle.containsKey(dataKey)){
            goodsData = (GoodsListVo.DataBean) bundle.getSerializable(dataKey);
        }

        btnToAddFoodType.setVisibility(View.VISIBLE);
        btnToAddFoodType.setText(R.string.str_confirm);
        tvNoFoodFormat.setVisibility(View.VISIBLE);
        typeAdapter = new ChooseFoodTypeAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes a fresh bean with the id and name; for a category chosen before, it
                // carries the stored item list object itself, not a copy.
                FoodFormatListVo.FormatTypeBean bean = new FoodFormatListVo.FormatTypeBean();
                bean.tasteCategoryId = typeAdapter.getData().get(position).tasteCategoryId;
                bean.categoryName = typeAdapter.getData().get(position).categoryName;
                //如果已经选择过 把tasteItemList传过去
                int idx = selectedFormatTypes.indexOf(bean);
                if(idx >= 0) {
                    bean.tasteItemList = selectedFormatTypes.get(idx).tasteItemList;
                }
                start(EditFoodChooseFormatTypeItemFragment.newInstance(String.format(getString(R.string.format_type_item_list_title),typeAdapter.getData().get(position).categoryName),bean));
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        presenter.getData("tasteCategory", CategoryListVo.class);
    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnAddFoodTypeClick(View view){
        // Gives the food the selection list object itself, so that list is shared with whatever
        // receives the event.
        if(goodsData == null){
            goodsData = new GoodsListVo.DataBean();
        }
        goodsData.tasteCategoryList = selectedFormatTypes;
        EventBus.getDefault().post(new FoodFormatChangeEvent(goodsData));
        pop();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so destroying a fragment that was never registered
        // does not fail.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @OnClick(R.id.tv_no_food_format)
    void onTvNoFoodFormatClick(View view){
        if(goodsData == null){
            goodsData = new GoodsListVo.DataBean();
        }
        // A fresh empty list tells the receiver that the food has no taste categories;
        // selectedFormatTypes is left as it is.
        goodsData.tasteCategoryList = new ArrayList<>();
        EventBus.getDefault().post(new FoodFormatChangeEvent(goodsData));
        pop();
    }

    @Override
    public void showContentView(String path, BaseVo result) {
        if(path.contains("tasteCategory")) {
            typeAdapter.setNewData(((CategoryListVo)result).data);
            // The replay has to come after setNewData, because formatTypeBeanChanged can only flag
            // categories already in the adapter; the food's own beans are added to
            // selectedFormatTypes.
            if(goodsData != null && goodsData.tasteCategoryList != null && goodsData.tasteCategoryList.size() > 0){
                LogUtils.d("goodsDataBean.tasteCategoryList'"+goodsData.tasteCategoryList.size());

                for(FoodFormatListVo.FormatTypeBean bean : goodsData.tasteCategoryList){
                    formatTypeBeanChanged(bean);
                }
            }
        }
    }
}
