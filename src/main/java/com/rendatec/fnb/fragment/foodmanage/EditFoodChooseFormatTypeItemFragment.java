/*
 * Shows the taste items of one category, fetched from the server, as a checklist and sends the
 * chosen ones back to the caller. `newInstance` stores the parent category bean in the arguments,
 * and `initView` reads it back and wires up the toolbar menu and the list adapter. `loadData` and
 * `onSupportVisible` request `"tasteCategory/<id>"`, and `showContentView` fills the adapter, then
 * re-checks the items already held in the bean's `tasteItemList`. Selection state lives only in
 * each item's `selected` flag inside the adapter's data list. The row taps, the select-all menu,
 * the response handler and the confirm button all read or write that flag.
 */
package com.rendatec.fnb.fragment.foodmanage;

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
import com.rendatec.fnb.adapter.ChooseFoodTypeItemAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditFoodChooseFormatTypeItemFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;
    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;

    /**
     * Its data list holds the only copy of the selection, in each item's `selected` flag; every
     * handler below reads or edits those objects in place.
     */
    private ChooseFoodTypeItemAdapter chooseFoodTypeAdapter;

    /**
     * Shared key for the parent bean between `newInstance` and `initView`.
     */
    public static String PARENT_DATA_KEY = "parent_data";
    /**
     * Parent category: its `tasteCategoryId` builds the request path, and its `tasteItemList`
     * carries the items chosen earlier in and the new choice out.
     */
    private FoodFormatListVo.FormatTypeBean formatTypeBean;
    /**
     * Last category response, kept so its item list backs the adapter.
     */
    private FoodFormatListVo formatListVo;

    /**
     * Stores the title under `"KEYTITLE"`; with a null bean no parent key is written, so
     * `initView` leaves `formatTypeBean` null.
     */
    public static EditFoodChooseFormatTypeItemFragment newInstance(String title,FoodFormatListVo.FormatTypeBean formatTypeBean) {
        EditFoodChooseFormatTypeItemFragment fragment = new EditFoodChooseFormatTypeItemFragment();

        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (formatTypeBean != null) {
            bundle.putSerializable(PARENT_DATA_KEY, formatTypeBean);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        Bundle bundle = getArguments();
        // The bean arrives only when newInstance got a non-null one; the arguments are kept so
        // a recreated instance reads it again.
        if (bundle.containsKey(PARENT_DATA_KEY)) {
            formatTypeBean = (FoodFormatListVo.FormatTypeBean) bundle.getSerializable(PARENT_DATA_KEY);
        }

        // The menu starts as select-all, and each click swaps in the opposite menu, so the clicked
        // item id tells which way to go.
        toolbar.inflateMenu(R.menu.select_all_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // `getData()` is read only when a menu item is clicked, by which point the adapter
                // below has been assigned.
                List<FoodFormatListVo.FormatTypeItemBean> alarmItemList = chooseFoodTypeAdapter.getData();
                if (item.getItemId() == R.id.action_select_all) {
                    for (FoodFormatListVo.FormatTypeItemBean item1 : alarmItemList) {
                        item1.selected = true;
                    }
                    toolbar.getMenu().clear();
                    toolbar.inflateMenu(R.menu.un_select_all_menu);
                } else {
                    for (FoodFormatListVo.FormatTypeItemBean item1 : alarmItemList) {
                        item1.selected = false;
                    }
                    toolbar.getMenu().clear();
                    toolbar.inflateMenu(R.menu.select_all_menu);
                }
                chooseFoodTypeAdapter.notifyDataSetChanged();
                return false;
            }
        });

        // The layout's add button is reused here as the confirm button.
        btnToAddFoodType.setText(R.string.str_confirm);

        chooseFoodTypeAdapter = new ChooseFoodTypeItemAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(chooseFoodTypeAdapter);

        // Tapping a row flips only that row's flag and redraws only that row.
        chooseFoodTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chooseFoodTypeAdapter.getData().get(position).selected = !chooseFoodTypeAdapter.getData().get(position).selected;
                chooseFoodTypeAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // With `tasteCategoryId` 7 the request path is `"tasteCategory/7"`; with no bean nothing
        // is requested.
        if (formatTypeBean != null) {
            presenter.getData("tasteCategory/" + formatTypeBean.tasteCategoryId, FoodFormatListVo.class);
        }
    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnAddFoodTypeClick(View view) {

        // Collects the flagged items in adapter order; if none is flagged, the list stays empty.
        List<FoodFormatListVo.FormatTypeItemBean> chooseFoodTypeItemBeanList = new ArrayList<>();

        List<FoodFormatListVo.FormatTypeItemBean> alarmItemList = chooseFoodTypeAdapter.getData();
        for (FoodFormatListVo.FormatTypeItemBean foodTypeItem : alarmItemList) {
            if (foodTypeItem.selected) {
                chooseFoodTypeItemBeanList.add(foodTypeItem);
            }
        }
        // Overwrites the bean's list with the new choice, then posts that same bean object on the
        // default EventBus for subscribers of `FormatTypeBean`, and only then pops back.
        formatTypeBean.tasteItemList = chooseFoodTypeItemBeanList;
        EventBus.getDefault().post(formatTypeBean);
        pop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A non-null adapter means `initView` has run, so the fragment refetches each time it
        // becomes visible again.
        if (chooseFoodTypeAdapter != null) {
            presenter.getData("tasteCategory/" + formatTypeBean.tasteCategoryId, FoodFormatListVo.class);
        }
    }

    @Override
    public void showContentView(String api, BaseVo vo) {
        // Matches the category request by its path prefix.
        if (api.contains("tasteCategory/")) {
            formatListVo = (FoodFormatListVo) vo;
            // `setNewData` swaps in fresh item objects, so every flag starts from the server's
            // values.
            chooseFoodTypeAdapter.setNewData(formatListVo.data.tasteItemList);

            if (formatTypeBean.tasteItemList != null && formatTypeBean.tasteItemList.size() > 0) {

                // `indexOf` relies on `FormatTypeItemBean.equals`, so an earlier choice is
                // re-checked only when it equals a fetched item; choices with no match are
                // skipped.
                for (FoodFormatListVo.FormatTypeItemBean itemBean : formatTypeBean.tasteItemList) {
                    int indexOfItea = chooseFoodTypeAdapter.getData().indexOf(itemBean);
                    if (indexOfItea >= 0) {
                        chooseFoodTypeAdapter.getData().get(indexOfItea).selected = true;
                        chooseFoodTypeAdapter.notifyItemChanged(indexOfItea);
                    }
                }

            }
        }
    }
}
