/*
 * Lists the shop's time menus, opens an editor to add or change one, and deletes a menu after
 * confirmation. Each time the fragment becomes visible it requests "timemenu" through the
 * presenter. showContentView gets both that list and delete results, and tells them apart by the
 * action string. A tap on a row's delete view records the position, and the confirm dialog takes
 * that row's menu id. Confirming sends a delete for "timemenu/" plus that id, and its success
 * starts a fresh list request; default menus with menuType 0 only get a toast.
 */
package com.rendatec.fnb.fragment.foodmanage.timemenu;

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
import com.rendatec.fnb.adapter.ManageFoodTimeMenuAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class ManageFoodTimeMenuFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_food_type)
    RecyclerView rvFoodType;
    @BindView(R.id.btn_to_add_food_type)
    Button btnToAddFoodType;

    private ManageFoodTimeMenuAdapter adapter;
    private TwoButtonDialog deleteDialog;
    /**
     * -1 means no row is chosen for deletion; it is set from the tapped position and reset after
     * the dialog answers.
     */
    private int selectedPosition = -1;
    /**
     * Menu id of the row named in the delete dialog.
     */
    private String selectedMenuId;

    public static ManageFoodTimeMenuFragment newInstance(String title) {
        ManageFoodTimeMenuFragment fragment = new ManageFoodTimeMenuFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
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
        toolbar.setNavigationIcon(R.mipmap.back);
        btnToAddFoodType.setText(R.string.add_food_time_menu);
        adapter = new ManageFoodTimeMenuAdapter();
        rvFoodType.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvFoodType.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Closes every open row, the tapped one included, before the tap is handled, so no
                // row stays open behind the dialog or editor.
                ManageFoodTimeMenuFragment.this.adapter.closeAllItems();
                ManageFoodTimeMenuFragment.this.adapter.closeItem(position);
                FoodTimeMenuVo.FoodTimeMenuBean bean = (FoodTimeMenuVo.FoodTimeMenuBean) ManageFoodTimeMenuFragment.this.adapter.getItem(position);
                // A default menu (menuType 0) cannot be deleted
                if (view.getId() == R.id.view_delete && bean.menuType != 0) {
                    selectedPosition = position;
                    showDeleteConfirm();
                } else if (view.getId() == R.id.view_delete && bean.menuType == 0){
                    showToast(R.string.food_time_menu_is_default);
                }
                else if (view.getId() == R.id.view_content) {
                    startEditFragment((FoodTimeMenuVo.FoodTimeMenuBean) ManageFoodTimeMenuFragment.this.adapter.getItem(position));
                }
            }
        });
    }

    private void showDeleteConfirm() {
        // Returns early when no row is chosen, for example after the dialog has already reset the
        // position.
        if (selectedPosition == -1) {
            return;
        }
        // The dialog and its listener are built once and reused; later calls only change the title
        // and the captured id.
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(getContext());
            deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean which) {
                    if (which) {
                        RequestParams params = new RequestParams();
                        // Uses the menu id taken when the dialog was shown, so a list refresh
                        // between tap and confirm cannot change which menu is deleted.
                        presenter.delData("timemenu/" + selectedMenuId, params.get(), BaseVo.class, false);
                    }
                    // Runs for both confirm and cancel, so the next delete needs a fresh tap to
                    // set a position.
                    selectedPosition = -1;
                    adapter.closeAllItems();
                }
            });
        }
        selectedMenuId = adapter.getItem(selectedPosition).menuId;
        deleteDialog.setTitleText(String.format(getString(R.string.delete_food_time_menu_confirm_title), adapter.getItem(selectedPosition).menuName));
        if (!deleteDialog.isShowing())
            deleteDialog.show();
    }

    private void startEditFragment(FoodTimeMenuVo.FoodTimeMenuBean mdl) {
        // A null or blank menuId means a new menu. The add button passes null, so it lands here
        // with only the add title.
        if (mdl == null || StringParseUtils.isBlank(mdl.menuId)) {
            start(EditFoodTimeMenuFragment.newInstance(getString(R.string.add_food_time_menu)));
        } else {
            start(EditFoodTimeMenuFragment.newInstance(getString(R.string.edit_food_time_menu), mdl));
        }
    }

    /**
     * Left empty because the list is fetched in onSupportVisible, which runs each time the
     * fragment becomes visible.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void showContentView(String action, BaseVo vo) {
        // Order matters: a delete action such as "timemenu/12" also contains "timemenu". The slash
        // test must come first, or a delete result would be cast to FoodTimeMenuVo.
        if (action.contains("timemenu/")) {
            showToast(R.string.delete_success);
            presenter.getData("timemenu", FoodTimeMenuVo.class);
        } else if (action.contains("timemenu")) {
            adapter.setNewData(((FoodTimeMenuVo) vo).data);
            // Rows are closed again after the data is replaced, so no row stays open over a
            // different menu.
            adapter.closeAllItems();
        }
    }

    @OnClick(R.id.btn_to_add_food_type)
    void onBtnToAddFoodTypeClick(View v) {
        startEditFragment((FoodTimeMenuVo.FoodTimeMenuBean) null);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // adapter is null until initView has run, so no list request is made before the view
        // exists.
        if (adapter != null) {
            presenter.getData("timemenu", FoodTimeMenuVo.class);
        }
    }
}
