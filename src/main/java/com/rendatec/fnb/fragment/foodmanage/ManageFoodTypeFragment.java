/*
 * Lists food categories fetched from the category endpoint and switches between a browse mode and
 * an edit mode from the toolbar menu. In edit mode, tapping a row toggles its isHot flag, which
 * serves as the delete selection tracked in selectedTypes, and the bottom button then deletes
 * instead of adding. A long press starts a drag, and the new order is sent only when it differs
 * from the order captured at drag start. All replies come back through showContentView, which
 * tells them apart by URL, reloads the list after a reorder or after the last delete, and resets
 * the selection and delete counter on each list load.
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
import com.rendatec.fnb.adapter.ManageFoodTypeAdapter;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.view.SimpleItemTouchCallback;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ManageFoodTypeFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;
    private ManageFoodTypeAdapter typeAdapter;
    private ItemTouchHelper touchHelper;
    private SimpleItemTouchCallback touchCallback;
    /**
     * Category ids in list order, captured when a drag starts; saveOrder compares the post-drag
     * order against this list.
     */
    private List<String> originalIds = new ArrayList<>();
    /**
     * Rows marked for deletion in edit mode; cleared whenever a category list arrives.
     */
    private List<CategoryListVo.CategoryBean> selectedTypes = new ArrayList<>();
    /**
     * Number of delete replies received so far; compared with selectedTypes' size to detect the
     * last one.
     */
    private int deletedCount;
    /**
     * Created on the first delete request and reused after that.
     */
    private TwoButtonDialog confirmDialog;

    public static ManageFoodTypeFragment newInstance(String hint) {
        ManageFoodTypeFragment fragment = new ManageFoodTypeFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", hint);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.inflateMenu(R.menu.edit_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item toggles the mode, whichever menu is currently inflated.
                toggleEditMode();
                return false;
            }
        });

        typeAdapter = new ManageFoodTypeAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(typeAdapter);
        typeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both child clicks act only in edit mode; the edit icon opens the editor with
                // that row's category.
                if (view.getId() == R.id.iv_edit) {
                    if (typeAdapter.isEditMode()) {
                        start(EditFoodTypeFragment.newInstance(getString(R.string.modify_food_type), typeAdapter.getData().get(position)));
                    }
                } else if (view.getId() == R.id.view_content) {
                    if (typeAdapter.isEditMode()) {
                        // The flag and selectedTypes are updated together, so the selection list
                        // follows the flag row by row.
                        typeAdapter.getData().get(position).isHot = !typeAdapter.getData().get(position).isHot;
                        typeAdapter.notifyItemChanged(position);
                        if (typeAdapter.getData().get(position).isHot) {
                            selectedTypes.add(typeAdapter.getItem(position));
                        } else {
                            selectedTypes.remove(typeAdapter.getItem(position));
                        }
                    }
                }
            }
        });
        // The callback starts from the adapter's current edit mode and calls saveOrder when a drag
        // ends; toggleEditMode later updates whether dragging is enabled.
        touchCallback = new SimpleItemTouchCallback(typeAdapter, typeAdapter.isEditMode(), new SimpleItemTouchCallback.CallBack() {
            @Override
            public void finish() {
                saveOrder();
            }
        });
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(rvFoodType);

        typeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A drag needs edit mode and at least two rows, and the position must lie inside
                // the list.
                if (typeAdapter.getItemCount() > 1 && typeAdapter.isEditMode()) {
                    if (position >= 0 && position < typeAdapter.getItemCount()) {
                        BaseRecyclerHolder holder = (BaseRecyclerHolder) adapter.onCreateViewHolder(rvFoodType, 0);
                        if (holder != null) {
                            //vibrate
                            vibrate();
                            // The order is snapshotted before dragging so saveOrder can tell
                            // whether anything moved.
                            originalIds.clear();
                            for (CategoryListVo.CategoryBean item : typeAdapter.getData()) {
                                originalIds.add(item.categoryId);
                            }
                            typeAdapter.bindViewHolder(holder, position);
                            touchHelper.startDrag(holder);
                        }
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Initial load; the reply is handled in the plain category branch of showContentView.
        presenter.getData("category", CategoryListVo.class);
    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnToAddFoodTypeClick(View view) {
        // Outside edit mode the button opens the editor with no category, to add one; in edit mode
        // it deletes the selection.
        if (!typeAdapter.isEditMode()) {
            start(EditFoodTypeFragment.newInstance(getString(R.string.add_food_type), null));
        } else {
            confirmDelete();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // typeAdapter is null before initView, so no reload is sent then; later visits refresh the
        // list, for example after the editor closes.
        if (typeAdapter != null) {
            presenter.getData("category", CategoryListVo.class);
        }
    }

    /**
     * Compares the dragged order with originalIds and sends the full new id list only when it
     * changed. For [1, 2, 3] dragged to [2, 1, 3], the first index differs, so ids [2, 1, 3] are
     * sent; an unchanged order sends nothing.
     */
    private void saveOrder() {
        List<String> newOrderedIds = new ArrayList<>(typeAdapter.getItemCount());
        for (CategoryListVo.CategoryBean item : typeAdapter.getData()) {
            newOrderedIds.add(item.categoryId);
        }

        boolean changed;
        if (originalIds.size() != newOrderedIds.size()) {
            changed = true;
        } else {
            changed = false;
            for (int i = 0; i < originalIds.size(); i++) {
                if (!originalIds.get(i).equals(newOrderedIds.get(i))) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            RequestParams requestParams = new RequestParams().put("ids", newOrderedIds);
            presenter.putData("category/order", requestParams.get(), BaseVo.class, true);
        }
    }

    /**
     * Buzzes for 200 ms as feedback that a drag has begun.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) _mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }

    /**
     * Asks before deleting; with nothing selected, a toast is shown instead and no dialog opens.
     */
    private void confirmDelete() {
        if (selectedTypes.size() > 0) {
            if (confirmDialog == null) {
                confirmDialog = new TwoButtonDialog(getContext());
                confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                    @Override
                    public void result(boolean isOK) {
                        if (isOK) {
                            // Sends one DELETE per selected category, and showContentView counts
                            // the replies. The listener reads selectedTypes when OK is pressed, so
                            // the reused dialog always acts on the current selection.
                            for (int i = 0; i < selectedTypes.size(); i++) {
                                CategoryListVo.CategoryBean item = selectedTypes.get(i);
                                presenter.delData("category/" + item.categoryId, new RequestParams().get(), BaseVo.class, false);
                            }

                        }
                    }
                });
            }
            // Title and message are set on every call, and show is skipped if the dialog is
            // already showing.
            confirmDialog.setTitleText(getString(R.string.delete_confirm_title));
            confirmDialog.setMessage(getString(R.string.delete_confirm_msg));
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else {
            showToast(R.string.selected_food_type_is_empty);
        }
    }


    /**
     * Flips the mode and keeps the drag callback, menu, button label and title in line with it;
     * leaving edit mode restores the title passed in KEYTITLE.
     */
    private void toggleEditMode() {
        typeAdapter.setEditMode(!typeAdapter.isEditMode());
        touchCallback.setEnable(typeAdapter.isEditMode());
        if (typeAdapter.isEditMode()) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.finish_menu);
            btnToAddFoodType.setText(R.string.delete);
            setTopBarTitle(getString(R.string.edit_food_type));
        } else {
            setTopBarTitle(getArguments().getString("KEYTITLE"));
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_menu);
            btnToAddFoodType.setText(R.string.to_add_food_type);
        }
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Order matters: category/order also contains category/, and category/{id} also contains
        // category, so the narrower checks come first.
        if (url.contains("category/order")) {
            presenter.getData("category", CategoryListVo.class);
            return;
        } else if (url.contains("category/")) {
            // With three rows selected, the first two delete replies return early, and the third
            // shows the success toast and reloads.
            deletedCount++;
            if (deletedCount != selectedTypes.size()) {
                return;
            } else {
                showToast(R.string.delete_success);
                presenter.getData("category", CategoryListVo.class);
            }
        } else if (url.contains("category")) {
            // A list reply resets the delete counter and the selection, so the next delete round
            // counts from zero.
            if (baseVo instanceof CategoryListVo) {
                deletedCount = 0;
                selectedTypes.clear();
                typeAdapter.setNewData((((CategoryListVo) baseVo).data));
            }
        }
    }
}
