/*
 * Shows the hot-food list in a vertical RecyclerView and lets the user switch into an edit mode
 * where rows are ticked for deletion or long-pressed and dragged into a new order. The list is
 * fetched from "hotlist/product" each time the fragment becomes visible, and showContentView tells
 * a list reply from a delete reply by the result type. Each drag starts by copying the product ids
 * into originalOrder, and when the touch callback finishes, saveSort compares the new order with
 * that copy and posts it only if it differs. selectedItems follows the rows whose isHot flag is
 * set during edit mode, and the bottom button either opens the add screen or asks to delete those
 * rows.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.content.Context;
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
import com.rendatec.fnb.adapter.FoodHotAdapter;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.view.SimpleItemTouchCallback;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ManageFoodHotFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;

    private FoodHotAdapter foodAdapter;
    private SimpleItemTouchCallback touchCallback;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Last list reply from the server; it is handed to the add screen and created empty if no
     * reply has arrived yet.
     */
    private GoodsListVo goodsList;

    private TwoButtonDialog confirmDialog;

    /**
     * Rows flagged in edit mode, kept in step with their isHot flags by the child-click listener
     * and read when the delete request is built.
     */
    private List<GoodsListVo.DataBean> selectedItems = new ArrayList<>();

    /**
     * The title is kept under "KEYTITLE" so toggleEditMode can put it back on the toolbar when
     * edit mode ends.
     */
    public static ManageFoodHotFragment newInstance(String title) {
        ManageFoodHotFragment fragment = new ManageFoodHotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Compares the adapter's current id order with the snapshot position by position, and a size
     * mismatch counts as a change. Example: snapshot [a, b, c] and current [b, a, c] differ at
     * index 0, so the order is posted; [a, b, c] against [a, b, c] posts nothing.
     */
    private void saveSort() {
        List<String> sortFoodsId = new ArrayList<>(foodAdapter.getItemCount());
        for (GoodsListVo.DataBean product : foodAdapter.getData()) {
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
            // The whole ordered id list goes under the key "-", so the server receives every id in
            // its new position.
            presenter.postJsonData("product/sort", new RequestParams().put("-", sortFoodsId).get(), BaseVo.class);
        }
    }

    private void vibrate5() {
        Vibrator vibrator = (Vibrator) _mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Id snapshot taken at the start of each drag and read by saveSort when the drag ends.
     */
    private List<String> originalOrder = new ArrayList<>();

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.inflateMenu(R.menu.edit_menu);
        // Any menu item toggles edit mode; the toolbar holds edit_menu or finish_menu depending on
        // the current mode.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleEditMode();
                return false;
            }
        });

        btnToAddFoodType.setText(R.string.to_add_food_in_hot);

        foodAdapter = new FoodHotAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(foodAdapter);
        // Only in edit mode does a tap on a row's content view flip its isHot flag as a selection
        // mark; taps outside edit mode are ignored here.
        foodAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.view_content && foodAdapter.isEditMode()) {
                    foodAdapter.getData().get(position).isHot = !foodAdapter.getData().get(position).isHot;
                    foodAdapter.notifyItemChanged(position);

                    // The flag is read after flipping, so a row is added when it becomes selected
                    // and removed when it is unselected, and never appears twice.
                    if (foodAdapter.getData().get(position).isHot) {
                        selectedItems.add(foodAdapter.getItem(position));
                    } else {
                        selectedItems.remove(foodAdapter.getItem(position));
                    }
                }
            }
        });

        // The callback takes the edit-mode state at creation, and toggleEditMode later updates it
        // through setEnable, so dragging follows the mode. finish runs saveSort once the drag is
        // released.
        touchCallback = new SimpleItemTouchCallback(foodAdapter, foodAdapter.isEditMode(), new SimpleItemTouchCallback.CallBack() {
            @Override
            public void finish() {
                saveSort();
            }
        });
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(rvFoodType);

        foodAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A drag starts only in edit mode and only with at least two rows, since one row
                // has nowhere to move.
                if (foodAdapter.getItemCount() > 1 && //至少要有两个才有伸缩的空间
                        foodAdapter.isEditMode()) {
                    if (position >= 0 && position < foodAdapter.getItemCount()) {
                        // A new holder of view type 0 is created and bound to the pressed position
                        // before it is handed to startDrag; a null holder stops the drag.
                        BaseRecyclerHolder holder = (BaseRecyclerHolder) adapter.onCreateViewHolder(rvFoodType, 0);

                        if (null == holder) {
                            return false;
                        }

                        vibrate5();

                        // Snapshot taken before the drag changes the adapter data, so saveSort has
                        // a baseline to compare against.
                        originalOrder.clear();
                        for (GoodsListVo.DataBean product : foodAdapter.getData()) {
                            originalOrder.add(product.productId);
                        }

                        foodAdapter.bindViewHolder(holder, position);
                        itemTouchHelper.startDrag(holder);
                    }
                }
                // Returns false so the long press is not reported as consumed.
                return false;
            }
        });

    }

    /**
     * Nothing is loaded here; the list is requested in onSupportVisible.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnToAddFoodTypeClick(View view) {
        // Outside edit mode the button opens the add screen with a non-null list and data; in edit
        // mode the same button reads "delete" and leads to the confirmation.
        if (!foodAdapter.isEditMode()) {
            if (goodsList == null) goodsList = new GoodsListVo();
            if (goodsList.data == null) goodsList.data = new ArrayList<>();
            start(EditFoodHotFragment.newInstance(getString(R.string.add_food_to_hot_list), goodsList));
        } else {
            showDeleteConfirm();
        }
    }

    /**
     * With no selection only a toast is shown. The dialog is built once and reused, and its
     * listener reads selectedItems when the user confirms, so it always sends the selection
     * current at that moment.
     */
    private void showDeleteConfirm() {
        if (selectedItems.size() > 0) {
            if (confirmDialog == null) {
                confirmDialog = new TwoButtonDialog(getContext());
                confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            String[] productIds = new String[selectedItems.size()];
                            for (int i = 0; i < selectedItems.size(); i++) {
                                productIds[i] = selectedItems.get(i).productId;
                            }
                            // All selected ids go in one request as an array under the key "-".
                            presenter.delData("hotlist/product", new RequestParams().put("-", productIds).get(),
                                    BaseVo.class, true);
                        }
                    }
                });
            }
            confirmDialog.setTitleText(getString(R.string.dialog_is_delete));
            // Guards against showing the reused dialog twice.
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else {
            showToast(R.string.selected_food_is_empty);
        }
    }

    /**
     * Clears every flag and the selection before flipping the mode, so neither mode starts with
     * stale marks; then swaps the menu, button text and title to match.
     */
    private void toggleEditMode() {
        for (GoodsListVo.DataBean product : foodAdapter.getData()) {
            product.isHot = false;
        }
        selectedItems.clear();

        foodAdapter.setEditMode(!foodAdapter.isEditMode());
        touchCallback.setEnable(foodAdapter.isEditMode());

        if (foodAdapter.isEditMode()) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.finish_menu);

            btnToAddFoodType.setText(R.string.delete);

            setTopBarTitle(getString(R.string.edit_hot_food_list));
        } else {
            setTopBarTitle(getArguments().getString("KEYTITLE"));
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_menu);

            btnToAddFoodType.setText(R.string.to_add_food_in_hot);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // foodAdapter is null until initView has run, so the list is not requested before the
        // views exist.
        if (foodAdapter != null) {
            loadHotList();
        }
    }

    private void loadHotList() {
        // Sends isReturnNoShow as "Y" along with the list request.
        presenter.getData("hotlist/product", new RequestParams().put("isReturnNoShow", "Y").get(), GoodsListVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo result) {
        // A GoodsListVo from this path replaces the list and empties the selection. Any other
        // reply on the same path is taken as a finished delete, which shows a toast and reloads.
        // Replies from "product/sort" match neither branch.
        if (url.contains("hotlist/product") && result instanceof GoodsListVo) {
            goodsList = (GoodsListVo) result;
            foodAdapter.setNewData(goodsList.data);

            selectedItems.clear();
        } else if (url.contains("hotlist/product")) {
            showToast(R.string.delete_success);
            loadHotList();
        }
    }
}
