/*
 * Lets the user pick the foods for one package item from a horizontal category strip above a
 * three-column food grid, and keeps the picks in packageDetails. loadData asks for the categories.
 * showContentView then counts the existing picks per category and requests the foods of the first
 * category. Each foods response is matched against packageDetails, so picked items show as
 * selected with their saved quantity and price. Taps on a food change its selection, quantity or
 * price, both in the grid item and in the matching pick, and the confirm button hands the package
 * item back over EventBus and closes the screen.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.adapter.CategoryInPackageChooseFoodAdapter;
import com.rendatec.fnb.adapter.FoodsInPackageChooseAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoosePackageItemFoodFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_foods)
    RecyclerView rvFoods;
    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.btn_to_add_food)
    Button btnToAddFood;
    @BindView(R.id.btn_to_add_package)
    Button btnToAddPackage;
    @BindView(me.winds.widget.R.id.v_line)
    View vLine;

    private CategoryInPackageChooseFoodAdapter categoryAdapter;
    private FoodsInPackageChooseAdapter foodAdapter;
    /**
     * Category list from the last category response; these are the same bean objects whose index
     * field is raised and lowered as picks are counted.
     */
    private List<CategoryListVo.CategoryBean> categories;
    /**
     * Package item read from the arguments; initView stops early when it is missing, and its
     * canOptional() decides whether prices can be edited.
     */
    private PackageItemBean packageItem;

     /**
     * 已选择的数据
     */
    private List<PackageDetailBean> packageDetails = new ArrayList<>();

    /**
     * Stores the title under KEYTITLE and the package item under key_data, which is the key
     * initView reads it back from.
     */
    public static ChoosePackageItemFoodFragment newInstance(String tile, PackageItemBean packageItemBean) {
        Bundle args = new Bundle();
        args.putString("KEYTITLE", tile);
        args.putSerializable("key_data",packageItemBean);
        ChoosePackageItemFoodFragment fragment = new ChoosePackageItemFoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initFoodAdapter(){
        foodAdapter = new FoodsInPackageChooseAdapter();
        rvFoods.setLayoutManager(new GridLayoutManager(_mActivity,3));
        rvFoods.setAdapter(foodAdapter);

        //价格是否可以改变
        foodAdapter.setPriceEditable(packageItem.canOptional());
        foodAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // While one item is in price-edit mode, a tap on any other item, or on the edited
                // item's picture, only leaves edit mode and does nothing else; for example, while
                // item 2 is being edited, a tap on plus for item 5 clears the edit and leaves item
                // 5's count unchanged.
                if(foodAdapter.getSelectedPosition() != -1) {
                    if(foodAdapter.getSelectedPosition() != position || (foodAdapter.getSelectedPosition() == position && view.getId() == R.id.tv_good_pic)) {
                        foodAdapter.setSelectedPosition(-1);
                        foodAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                // Built to look up the matching pick; it is only added to packageDetails in the
                // picture case.
                PackageDetailBean detailBean = new PackageDetailBean(foodAdapter.getItem(position));
                PackageDetailBean bean = null;

                switch (view.getId()){
                    case R.id.iv_del_count:
                        // The count never goes below 1: at 1 the minus tap is ignored.
                        if(foodAdapter.getItem(position).productQuantity <= 1){
                            return;
                        }
                        // The grid item's count changes even when the item is not picked; the
                        // pick's quantity follows only when a matching pick exists.
                        foodAdapter.getItem(position).productQuantity--;
                        if(packageDetails.contains(detailBean)) {
                            bean =  packageDetails.get(packageDetails.indexOf(detailBean));
                        }
                        if(bean != null){
                            bean.quantity--;
                        }
                        break;
                    case R.id.iv_add_count:
                        foodAdapter.getItem(position).productQuantity++;
                        if(packageDetails.contains(detailBean)) {
                            bean =  packageDetails.get(packageDetails.indexOf(detailBean));
                        }
                        if(bean != null){
                            bean.quantity++;
                        }
                        break;
                    case R.id.tv_good_price:
                        // Only a picked item enters price-edit mode, which redraws the whole grid;
                        // a tap on an unpicked item's price does nothing.
                        if(foodAdapter.getItem(position).isHot) {
                            foodAdapter.setSelectedPosition(position);
                            foodAdapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    case R.id.tv_sure:
                        foodAdapter.finishPriceEdit();
                        return;
                    // A tap on the picture toggles the pick: removing it resets the item's picked
                    // flag, price and count to 1 and lowers the selected category's counter by
                    // one, while adding it raises that counter by one.
                    case R.id.tv_good_pic:
                        if(packageDetails.contains(detailBean)) {
                            packageDetails.remove(detailBean);
                            foodAdapter.getItem(position).isHot = false;
                            //把价格重新设置回去
                            foodAdapter.getItem(position).updatePrice = -888888d;
                            foodAdapter.getItem(position).productQuantity = 1;

                            CategoryListVo.CategoryBean bean1 = categoryAdapter.getSelectedCategory();
                            bean1.index = bean1.index - 1;
                        }else {
                            packageDetails.add(detailBean);
                            foodAdapter.getItem(position).isHot = true;

                            CategoryListVo.CategoryBean bean1 = categoryAdapter.getSelectedCategory();
                            bean1.index = bean1.index + 1;
                        }
                        categoryAdapter.notifyItemChanged(categoryAdapter.getSelectedIndex());
                        break;
                    // Any other child view returns here, so only the count and picture cases reach
                    // the single-item refresh below.
                    default:
                        return;
                }
                foodAdapter.notifyItemChanged(position);
            }
        });

        // Copies an edited price into the matching pick's adjustPrice; price changes on unpicked
        // items are not stored in packageDetails.
        foodAdapter.setPriceListener(new FoodsInPackageChooseAdapter.PriceChangeListener() {
            @Override
            public void onPriceChanged(GoodsListVo.DataBean goodsBean) {
                PackageDetailBean detailBean = new PackageDetailBean(goodsBean);
                if(packageDetails.contains(detailBean)) {
                    packageDetails.get(packageDetails.indexOf(detailBean)).adjustPrice = goodsBean.updatePrice;
                }
            }
        });
    }

    private void initCategoryAdapter(){
        categoryAdapter = new CategoryInPackageChooseFoodAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity,LinearLayoutManager.HORIZONTAL,false));
        rvFoodType.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the category that is already selected is ignored; otherwise that
                // category becomes selected and its foods are requested, and they arrive in
                // showContentView.
                if (categoryAdapter.getSelectedIndex() != position) {
                    categoryAdapter.setSelectedIndex(position);
                    presenter.getData("product/package/detail/" +categoryAdapter.getItem(position).categoryId, GoodsListVo.class);
                }
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = getArguments();
        // The package item must be read before the adapters are built, since initFoodAdapter calls
        // packageItem.canOptional(); without it no adapter is built.
        if(bundle != null && bundle.containsKey("key_data")) {
            packageItem = (PackageItemBean) bundle.getSerializable("key_data");
        }
        if(packageItem == null){
            return;
        }
        // addAll copies references, so quantity and price edits on these picks also change the
        // beans held in packageItem.packageDetails.
        if(packageItem.packageDetails != null) {
            packageDetails.addAll(packageItem.packageDetails);
        }

        // Adapts the shared food-management layout: hides the hint, the add-package button and the
        // divider, and relabels the add-food button as confirm.
        tvRemind.setVisibility(View.INVISIBLE);
        btnToAddPackage.setVisibility(View.GONE);
        btnToAddFood.setText(getString(R.string.add_sure));
        vLine.setVisibility(View.GONE);
        initCategoryAdapter();
        initFoodAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        presenter.getData("category", CategoryListVo.class);
    }

    /**
     * Gives the item this screen's list object itself as its picks, posts the package item to
     * EventBus subscribers and closes the screen.
     */
    @OnClick(R.id.btn_to_add_food)
    void onBtnToAddFoodClick(View view){

        if(packageItem == null){
            packageItem = new PackageItemBean();
        }
        packageItem.packageDetails = packageDetails;
        EventBus.getDefault().post(packageItem);
        pop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refreshes the selected category's foods each time the screen becomes visible again, so
        // the picks are reapplied to fresh data.
        reloadFoods();
    }

    private void reloadFoods(){
        // Skips the reload while the adapters are not built, as when packageItem was missing and
        // initView stopped early.
        if(foodAdapter == null || categoryAdapter == null){
            return;
        }
        if(categoryAdapter.getItemCount() > 0){
            presenter.getData("product/package/detail/" +categoryAdapter.getSelectedCategory().categoryId, GoodsListVo.class);
        }
    }

    @Override
    public void showContentView(String path, BaseVo result) {
        // Chooses the branch by request path: first the category list, then any foods path built
        // from product/package/detail/ plus a category id.
        if(path.contains("category")) {
            categories = ((CategoryListVo) result).data;
            categoryAdapter.setNewData(categories);

            // Counts existing picks per category: each pick whose categoryId equals a category's
            // raises that category's index by one, so two picks in one category raise it by 2.
            for(PackageDetailBean bean : packageDetails){
                for(CategoryListVo.CategoryBean bean1 : categories){
                    if(bean1.categoryId.equals(bean.categoryId)){
                        bean1.index++;
                    }
                }
            }

            // Loads the first category's foods once the category list arrives; nothing is
            // requested for an empty list.
            if (categoryAdapter.getData().size() > 0) {
                presenter.getData("product/package/detail/" +categoryAdapter.getItem(0).categoryId, GoodsListVo.class);
            }
        }else if(path.contains("product/package/detail/")){
            List<GoodsListVo.DataBean> data = ((GoodsListVo) result).data;

            if(data != null && data.size() > 0) {
                for (GoodsListVo.DataBean dataBean : data) {
                    PackageDetailBean detailBean = new PackageDetailBean(dataBean);

                    // Marks each served food as picked when a matching pick exists, and restores
                    // its saved quantity and adjusted price; unpicked foods are reset to a count
                    // of 1 and keep the served price.
                    dataBean.isHot = packageDetails.contains(detailBean);
                    if(dataBean.isHot) {
                        dataBean.productQuantity = packageDetails.get(packageDetails.indexOf(detailBean)).quantity;
                        dataBean.updatePrice = packageDetails.get(packageDetails.indexOf(detailBean)).adjustPrice;
                    }else {
                        dataBean.productQuantity = 1;
                    }
                }
            }
            // Also runs when the response has no foods, and replaces the grid with that data.
            foodAdapter.setNewData(data);
        }
    }

}
