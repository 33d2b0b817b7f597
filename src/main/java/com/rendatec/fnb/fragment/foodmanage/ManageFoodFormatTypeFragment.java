/*
 * Lists taste (format) categories in a swipeable list. It lets the user delete one after a
 * confirmation dialog, and a row tap opens either an edit screen or that category's item list.
 * Requests go out through the presenter's getData and delData, and showContentView receives every
 * response and tells them apart by the request path. A toolbar menu toggles the adapter's edit
 * mode, which decides where a row tap leads. selectedPosition and selectedCategory carry a pending
 * delete from the row tap, through the dialog, to the list reload that follows.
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
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.ManageFoodFormatTypeAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

public class ManageFoodFormatTypeFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;

    private ManageFoodFormatTypeAdapter adapter;
    /**
     * Adapter position chosen for deletion; -1 means no delete is pending, and confirmDelete does
     * nothing in that state.
     */
    private int selectedPosition = -1;
    /**
     * Category whose delete request was sent; the next list load drops it from the fresh data and
     * then clears it.
     */
    private CategoryListVo.CategoryBean selectedCategory;
    /**
     * Created on the first delete and reused afterwards, so its listener reads selectedPosition
     * when the user answers rather than capturing it.
     */
    private TwoButtonDialog confirmDialog;

    public static ManageFoodFormatTypeFragment newInstance(String title) {
        ManageFoodFormatTypeFragment fragment = new ManageFoodFormatTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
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
        // Every menu tap, on either the edit or the finish item, flips edit mode; returning false
        // leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                toggleEditMode();

                return false;
            }
        });

        btnToAddFoodType.setText(R.string.add_food_format_type);

        adapter = new ManageFoodFormatTypeAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Collapses every swiped row, and row i explicitly, before acting on the tap.
                ManageFoodFormatTypeFragment.this.adapter.closeAllItems();
                ManageFoodFormatTypeFragment.this.adapter.closeItem(i);
                if (view.getId() == R.id.view_delete) {
                    selectedPosition = i;
                    confirmDelete();
                } else if (view.getId() == R.id.view_content) {
                    // In edit mode a content tap opens the category editor for that row; otherwise
                    // it opens the row's item list, titled with its category name, but only when
                    // row i is not open.
                    if (ManageFoodFormatTypeFragment.this.adapter.isEditMode()) {
                        start(EditFoodFormatTypeFragment
                                .newInstance(getString(R.string.modify_food_format_type), (CategoryListVo.CategoryBean) ManageFoodFormatTypeFragment.this.adapter.getData().get(i)));
                    } else if (!ManageFoodFormatTypeFragment.this.adapter.isOpen(i)) {
                        start(ManageFoodFormatTypeItemFragment
                                .newInstance(String.format(getString(R.string.format_type_item_list_title), ManageFoodFormatTypeFragment.this.adapter.getData().get(i).categoryName), ManageFoodFormatTypeFragment.this.adapter.getData().get(i)));
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnToAddFoodTypeClick(View view) {
        // Passes null instead of an existing category, unlike the edit path in the row listener.
        start(EditFoodFormatTypeFragment
                .newInstance(getString(R.string.add_food_format_type), null));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // adapter is only set in initView, so the request waits until the list exists; since this
        // runs each time the fragment becomes visible, the list refreshes on return from the
        // editor screens.
        if (adapter != null) {
            presenter.getData("tasteCategory", CategoryListVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Checked before the plain "tasteCategory" branch because that string is a substring of
        // every delete path: a reply from "tasteCategory/12" matches here, while the list reply
        // from "tasteCategory" reaches only the next branch. A successful delete triggers a fresh
        // list load.
        if (url.contains("tasteCategory/")) {
            showToast(R.string.delete_success);
            presenter.getData("tasteCategory", CategoryListVo.class);
        } else if (url.contains("tasteCategory")) {
            adapter.setNewData(((CategoryListVo) baseVo).data);
            // If the just-deleted category is still found in the reloaded data, it is removed
            // locally and the removal is animated.
            int index = adapter.getData().indexOf(selectedCategory);
            if (selectedCategory != null && index >= 0) {
                adapter.getData().remove(selectedCategory);
                adapter.notifyItemRemoved(index);
            }
            // Cleared on every list load, so a later plain refresh removes nothing.
            selectedCategory = null;
            adapter.closeAllItems();
        }
    }

    private void toggleEditMode() {
        // Menu and title follow the new mode: finish_menu with the edit title while editing,
        // edit_menu with strTitle otherwise.
        adapter.setEditMode(!adapter.isEditMode());
        if (adapter.isEditMode()) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.finish_menu);
            setTopBarTitle(getString(R.string.edit_food_format_type));
        } else {
            setTopBarTitle(strTitle);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_menu);
        }
    }

    private void confirmDelete() {
        // Guards against a call with no row selected.
        if (selectedPosition == -1) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog(getContext());
            confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean isSure) {
                    if (isSure) {
                        // The bean is saved before the request so the reload in showContentView
                        // can drop it; its tasteCategoryId forms the delete path.
                        selectedCategory = (CategoryListVo.CategoryBean) adapter.getItem(selectedPosition);
                        presenter.delData("tasteCategory/" + ((CategoryListVo.CategoryBean) adapter.getItem(selectedPosition)).tasteCategoryId, new RequestParams().get(), BaseVo.class, false);
                    }
                    // Reset on both answers, so a cancelled dialog leaves no pending delete.
                    selectedPosition = -1;
                    adapter.closeAllItems();
                }
            });
        }
        // Title and message are set on every call because one dialog is shared by all rows.
        confirmDialog.setTitleText(String.format(getString(R.string.delete_food_format_type_confirm_title), ((CategoryListVo.CategoryBean) adapter.getItem(selectedPosition)).categoryName));
        confirmDialog.setMessage(getString(R.string.delete_food_format_type_confirm_msg));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }
}
