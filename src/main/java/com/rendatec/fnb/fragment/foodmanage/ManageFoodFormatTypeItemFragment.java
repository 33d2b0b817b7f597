/*
 * Shows the items of one taste category, loaded from "tasteCategory/{id}", and lets the user
 * delete, edit and add items and, in edit mode, reorder them by long-press drag. The category
 * comes from the fragment arguments, and every response comes back through showContentView, routed
 * by its request path. The adapter and the drag callback each hold an edit-mode flag, and
 * toggleEditMode keeps the two in step. A drag starts by recording the current id order in
 * originalOrder. When the drag callback finishes, saveSortOrder compares the list against that
 * order and posts the new one only if it differs, and the reply triggers a reload.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.FormatItemInFoodManageAdapter;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.view.SimpleItemTouchCallback;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ManageFoodFormatTypeItemFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Bundle key for the parent CategoryBean; absent when newInstance got a null category.
     */
    public static String parentDataKey = "parent_data";

    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;

    private FormatItemInFoodManageAdapter adapter;
    /**
     * Adapter position chosen for deletion; -1 means nothing is pending.
     */
    private int selectedPosition = -1;
    private CategoryListVo.CategoryBean category;
    /**
     * Last loaded detail response; the edit action needs it for the parent category's id and name.
     */
    private FoodFormatListVo foodFormatList;
    private TwoButtonDialog confirmDialog;
    private ItemTouchHelper itemTouchHelper;
    private SimpleItemTouchCallback touchCallback;
    /**
     * Item ids in list order, captured at the start of a drag and compared by saveSortOrder.
     */
    private List<String> originalOrder = new ArrayList<>();

    public static ManageFoodFormatTypeItemFragment newInstance(String title, CategoryListVo.CategoryBean category) {
        ManageFoodFormatTypeItemFragment fragment = new ManageFoodFormatTypeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (category != null) {
            bundle.putSerializable(parentDataKey, category);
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

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.inflateMenu(R.menu.edit_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                toggleEditMode();

                return false;
            }
        });

        Bundle bundle = getArguments();
        // Without the key, category stays null: the button label falls back to an empty name and
        // loadCategoryData sends nothing.
        if (bundle.containsKey(parentDataKey)) {
            category = (CategoryListVo.CategoryBean) bundle.getSerializable(parentDataKey);
            // The arguments are kept after reading, so a later initView on the same arguments
            // reads the category again.
        }
        btnToAddFoodType.setText(String.format(getString(R.string.to_add_food_format_type_item), category != null ? category.categoryName : ""));

        adapter = new FormatItemInFoodManageAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Swiped rows are collapsed before every child tap.
                ManageFoodFormatTypeItemFragment.this.adapter.closeAllItems();
                if (view.getId() == R.id.view_delete) {
                    selectedPosition = i;
                    confirmDelete();
                } else if (view.getId() == R.id.iv_edit) {
                    // Editing needs edit mode and a loaded response; the editor receives a new
                    // parent bean carrying the category's id and name and a list holding only the
                    // tapped item.
                    if (ManageFoodFormatTypeItemFragment.this.adapter.isEditMode() && foodFormatList != null) {
                        FoodFormatListVo.FormatTypeBean fatherData = new FoodFormatListVo.FormatTypeBean();
                        fatherData.tasteCategoryId = foodFormatList.data.tasteCategoryId;
                        fatherData.categoryName = foodFormatList.data.categoryName;
                        List<FoodFormatListVo.FormatTypeItemBean> tasteItemList = new ArrayList<>();
                        tasteItemList.add((FoodFormatListVo.FormatTypeItemBean) ManageFoodFormatTypeItemFragment.this.adapter.getItem(i));
                        fatherData.tasteItemList = tasteItemList;
                        start(EditFoodFormatTypeItemFragment
                                .newInstance(getString(R.string.modify) + fatherData.categoryName, fatherData));
                    }
                }
            }
        });

        // Dragging starts enabled or disabled by the new adapter's edit mode, and toggleEditMode
        // updates it later; when the callback calls finish, the order is saved.
        touchCallback = new SimpleItemTouchCallback(adapter, adapter.isEditMode(), new SimpleItemTouchCallback.CallBack() {
            @Override
            public void finish() {
                saveSortOrder();
            }
        });
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(rvFoodType);

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A drag needs at least two rows, edit mode and a position inside the list; with
                // one row there is nothing to reorder.
                if (ManageFoodFormatTypeItemFragment.this.adapter
                        .getItemCount() > 1
                        && ManageFoodFormatTypeItemFragment.this.adapter
                        .isEditMode() && position >= 0
                        && position < ManageFoodFormatTypeItemFragment.this.adapter
                        .getItemCount()) {
                    // A fresh holder is created for view type 0, bound to the pressed position
                    // below and handed to startDrag.
                    BaseRecyclerHolder holder = (BaseRecyclerHolder) baseQuickAdapter.onCreateViewHolder(ManageFoodFormatTypeItemFragment.this.rvFoodType, 0);
                    if (holder != null) {
                        // 记录拖动前的顺序
                        vibrate4();
                        // The order before the drag is recorded here, e.g. ids [a, b, c], for
                        // saveSortOrder to compare against.
                        originalOrder.clear();
                        for (FoodFormatListVo.FormatTypeItemBean item : ManageFoodFormatTypeItemFragment.this.adapter.getData()) {
                            originalOrder.add(item.tasteItemId);
                        }
                        ManageFoodFormatTypeItemFragment.this.adapter.bindViewHolder(holder, position);
                        itemTouchHelper.startDrag(holder);
                    }
                }

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnAddFoodTypeClick(View view) {
        FoodFormatListVo.FormatTypeBean fatherData = new FoodFormatListVo.FormatTypeBean();
        // Reads category directly, so this relies on the fragment having been created with a
        // non-null category.
        fatherData.tasteCategoryId = category.tasteCategoryId;
        fatherData.categoryName = category.categoryName;
        start(EditFoodFormatTypeItemFragment
                .newInstance(String.format(getString(R.string.to_add_food_format_type_item), category.categoryName), fatherData));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // adapter exists only after initView; the reload runs each time the fragment becomes
        // visible, so changes made in the editors appear on return.
        if (adapter != null) {
            loadCategoryData();
        }
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Order of checks matters: "tasteItem/sort" also contains "tasteItem/", so the sort reply
        // must match first or it would show the delete toast. Sort and delete replies both reload
        // the category, and the "tasteCategory/" reply fills the list.
        if (url.contains("tasteItem/sort")) {
            loadCategoryData();
        } else if (url.contains("tasteItem/")) {
            showToast(R.string.delete_success);
            loadCategoryData();
        } else if (url.contains("tasteCategory/")) {
            FoodFormatListVo tmp = (FoodFormatListVo) baseVo;
            foodFormatList = tmp;
            // The response's tasteItemList replaces the adapter data.
            adapter.setNewData(foodFormatList.data.tasteItemList);
            adapter.closeAllItems();
        }
    }

    private void loadCategoryData() {
        // Without a category no request is sent and the list stays as it is.
        if (category != null) {
            presenter.getData("tasteCategory/" + category.tasteCategoryId, FoodFormatListVo.class);
        }
    }

    private void vibrate4() {
        Vibrator vibrator = (Vibrator) _mActivity
                .getSystemService(_mActivity.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback when a drag starts.
        vibrator.vibrate(200);
    }

    private void toggleEditMode() {
        adapter.setEditMode(!adapter.isEditMode());
        // Keeps drag enabling in step with edit mode, so rows can be dragged only while editing.
        touchCallback.setEnable(adapter.isEditMode());
        if (adapter.isEditMode()) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.finish_menu);
            // The edit title is the edit string followed by the category name; it reads category
            // directly, like the add button.
            setTopBarTitle(getString(R.string.edit) + category.categoryName);
        } else {
            setTopBarTitle(strTitle);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_menu);
        }
    }

    private void confirmDelete() {
        if (selectedPosition == -1) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog(getContext());
            confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean isSure) {
                    if (isSure) {
                        // The item's tasteItemId forms the delete path; the reply reloads the
                        // category.
                        presenter.delData("tasteItem/" + ((FoodFormatListVo.FormatTypeItemBean) adapter.getItem(selectedPosition)).tasteItemId, new RequestParams().get(), BaseVo.class, false);
                    }
                    // Reset on both answers, so a cancelled dialog leaves nothing pending.
                    selectedPosition = -1;
                    adapter.closeAllItems();
                }
            });
        }
        // Only the title, built from the item's tasteName, is refreshed per call; no message is
        // set here.
        confirmDialog.setTitleText(String.format(getString(R.string.delete_food_format_type_item_confirm_title), ((FoodFormatListVo.FormatTypeItemBean) adapter.getItem(selectedPosition)).tasteName));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void saveSortOrder() {
        List<String> order = new ArrayList<>();
        for (FoodFormatListVo.FormatTypeItemBean item : adapter.getData()) {
            order.add(item.tasteItemId);
        }

        // A length difference counts as a change at once; otherwise the ids are compared pairwise.
        // Example: [a, b, c] before and [b, a, c] after differ at index 0, so the order is posted,
        // while identical lists post nothing. If no long press recorded an order, originalOrder is
        // empty and any non-empty list counts as changed.
        boolean hasChange = originalOrder.size() != order.size();
        if (!hasChange) {
            for (int index = 0; index < originalOrder.size(); index++) {
                if (!originalOrder.get(index).equals(order.get(index))) {
                    hasChange = true;
                    break;
                }
            }
        }
        if (hasChange) {
            //网络请求
            presenter.postJsonData("tasteItem/sort", new RequestParams().put("-", order).get(), BaseVo.class);
        }
    }
}
