/*
 * Shows the shop's tables in a list. The user can open a table for editing or create a new one; in
 * edit mode they can tick several tables for batch deletion or drag rows to reorder them. The
 * toolbar menu item flips edit mode through toggleEditMode, which also switches the drag callback
 * and relabels the bottom button between add and delete. Single and batch deletes both pass a
 * confirmation dialog before deleteTables. Before a drag starts, the current id order is copied
 * into originalTableIds, and sortTables posts the new order only if it differs. Every server reply
 * arrives in showContentView, and the list is refetched each time the fragment becomes visible.
 */
package com.rendatec.fnb.fragment.desktop;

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
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.TableManageAdapter;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.view.SimpleItemTouchCallback;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐桌管理
 */
public class TableManageFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_qrcode)
    RecyclerView rvQrcode;
    @BindView(R.id.btn_to_add_qrcode_display)
    Button btnToAddQrcodeDisplay;
    @BindView(R.id.btn_to_add_qrcode)
    Button btnToAddQrcode;

    /**
     * Holds the table rows, the edit-mode flag and the per-row selected flags that the click
     * handlers and the bottom button read.
     */
    private TableManageAdapter adapter;

    //拖动排序
    private ItemTouchHelper itemTouchHelper;

    //待删除的位置
    private int pendingPosition = -1;
    /**
     * Both dialogs are built on first use and then reused. The batch dialog gets a new listener on
     * every show. The single dialog keeps the listener set when it was built, so that listener
     * reads pendingPosition at the moment the user answers.
     */
    private TwoButtonDialog singleDeleteDialog;
    private TwoButtonDialog batchDeleteDialog;
    /**
     * Shared with itemTouchHelper. toggleEditMode passes it the current edit-mode flag, and its
     * finish hook runs sortTables.
     */
    private SimpleItemTouchCallback touchCallback;

    //排序原始值
    private List<String> originalTableIds = new ArrayList<>();

    public static TableManageFragment newInstance(String title) {
        TableManageFragment fragment = new TableManageFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives a 200 ms vibration when a long press starts a drag.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) _mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }

    /**
     * Asks for confirmation before a batch delete of the given ids. The listener is replaced on
     * every call so it captures the latest selection; a listener kept from the first use would
     * delete that first list again. The title is formatted with an empty string in place of a
     * table code, and show is skipped if the dialog is already on screen.
     */
    private void showDeleteConfirm(final List<String> selected) {
        if (null == batchDeleteDialog) {
            batchDeleteDialog = new TwoButtonDialog(getContext());
        }
        //每次更新监听，删除本次选中的桌台
        batchDeleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
            @Override
            public void result(boolean sure) {
                if (sure) {
                    //执行删除操作
                    deleteTables(selected);
                }
            }
        });
        batchDeleteDialog.setTitleText(String.format(getString(R.string.delete_table_confirm_title), ""));
        if (!batchDeleteDialog.isShowing()) {
            batchDeleteDialog.show();
        }
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // Flips the mode and then reads it back, so the drag callback, the menu and the button all
        // follow the new value.
        adapter.setEditMode(!adapter.isEditMode());
        touchCallback.setEnable(adapter.isEditMode());
        if (adapter.isEditMode()) {
            //处于编辑模式，更新menu为"完成"，并更新按钮为"删除"
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.finish_menu);
            btnToAddQrcode.setText(R.string.delete);
        } else {
            // Leaving edit mode restores the edit menu and the add label and clears every row's
            // selected flag, so the next edit session starts with nothing ticked. This loop does
            // not itself notify the adapter.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_menu);
            btnToAddQrcode.setText(getString(R.string.add_desktop));
            for (TableListVo.DataBean data : adapter.getData()) {
                data.selected = false;
            }
        }
    }

    /**
     * Sends one delete request to "table" with all ids under tableIds, whether one row or many.
     * The reply reaches the last branch of showContentView, which shows a toast and refetches the
     * list.
     */
    private void deleteTables(List<String> selected) {
        presenter.delData("table", new RequestParams().
                put("tableIds", selected).get(), BaseVo.class, true);
    }

    /**
     * Asks before deleting the row at pendingPosition and does nothing while pendingPosition is
     * -1, the value for no pending row. The listener reads pendingPosition when the user answers
     * rather than capturing it. It resets pendingPosition to -1 on both confirm and cancel. The
     * title shows the row's tableCode.
     */
    private void confirmDeleteSingle() {
        if (pendingPosition == -1) {
            return;
        }
        if (null == singleDeleteDialog) {
            singleDeleteDialog = new TwoButtonDialog(getContext());
            singleDeleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean sure) {
                    if (sure) {
                        //执行删除操作
                        List<String> ids = new ArrayList<>();
                        ids.add(adapter.getItem(pendingPosition).tableId);
                        deleteTables(ids);
                    }
                    //重置pending值
                    pendingPosition = -1;
                }
            });
        }
        singleDeleteDialog.setTitleText(String.format(getString(R.string.delete_table_confirm_title),
                adapter.getItem(pendingPosition).tableCode));
        if (!singleDeleteDialog.isShowing()) {
            singleDeleteDialog.show();
        }
    }

    //执行排序操作
    private void sortTables() {
        // Compares the adapter's current id order with the copy taken when the drag began.
        // Example: a copy of [a,b,c] and a current order of [b,a,c] differ at index 0, so the
        // whole list is posted to "table/sort" under the "-" key. Dropping a row back where it was
        // posts nothing. A size mismatch counts as a change without comparing elements.
        List<String> list = new ArrayList<>(adapter.getItemCount());
        for (TableListVo.DataBean bean : adapter.getData()) {
            list.add(bean.tableId);
        }
        boolean diff = false;
        if (originalTableIds.size() != list.size()) {
            diff = true;
        } else {
            for (int i = 0; i < originalTableIds.size(); i++) {
                if (!originalTableIds.get(i).equals(list.get(i))) {
                    diff = true;
                    break;
                }
            }
        }

        if (diff) {
            presenter.postJsonData("table/sort", new RequestParams()
                    .put("-", list).get(), StringVo.class);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_qrcode;
    }

    /**
     * Sets up the list, its click handlers and the drag helper. The rows themselves are fetched in
     * onSupportVisible, not here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.inflateMenu(R.menu.edit_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                //切换编辑模式
                toggleEditMode();
                return false;
            }
        });
        // Only btnToAddQrcode stays visible; it adds outside edit mode and deletes inside it.
        btnToAddQrcodeDisplay.setVisibility(View.GONE);

        btnToAddQrcode.setText(getString(R.string.add_desktop));

        adapter = new TableManageAdapter();
        rvQrcode.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvQrcode.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Preset tables, as judged by SolsaTiaApplication.isPresetTable on the row's
                // tableCode, cannot be selected, edited or deleted. A click on the content area
                // toggles the row's selected flag in edit mode and redraws only that row; outside
                // edit mode it passes the row's data to EditTableFragment. After any child click,
                // resetDeleteState is called on the adapter.
                switch (view.getId()) {
                    case R.id.view_content:
                        if (!SolsaTiaApplication.isPresetTable(
                                TableManageFragment.this.adapter.getItem(position).tableCode)) {
                            if (TableManageFragment.this.adapter.isEditMode()) {
                                TableManageFragment.this.adapter.getData().get(position).selected =
                                        !TableManageFragment.this.adapter.getData().get(position).selected;
                                TableManageFragment.this.adapter.notifyItemChanged(position);
                            } else {
                                TableManageFragment.this.start(
                                        EditTableFragment.newInstance(
                                                getString(R.string.edit_desktop),
                                                TableManageFragment.this.adapter.getData().get(position)));
                            }
                        } else {
                            //系统预设，不支持编辑
                            showToast(R.string.edit_un_support);
                        }
                        break;
                    case R.id.view_delete:
                        //展示弹窗，执行删除操作
                        if (!SolsaTiaApplication.isPresetTable(
                                TableManageFragment.this.adapter.getItem(position).tableCode)) {
                            // The position must be stored before confirmDeleteSingle runs, because
                            // the dialog reads it for its title and again when the user confirms.
                            pendingPosition = position;
                            confirmDeleteSingle();
                        } else {
                            //系统预设，不支持删除
                            showToast(R.string.delete_un_support);
                        }
                        break;
                    default:
                        break;
                }
                //更新之前删除点击的状态
                TableManageFragment.this.adapter.resetDeleteState();
            }
        });

        // Starts with the adapter's initial edit flag, which toggleEditMode changes later. The
        // reorder is sent to the server only from the finish hook, not on each move.
        touchCallback = new SimpleItemTouchCallback(adapter, adapter.isEditMode(),
                new SimpleItemTouchCallback.CallBack() {
                    @Override
                    public void finish() {
                        sortTables();
                    }
                });

        // 用Callback构造ItemtouchHelper
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        //调用ItemTouchHelper的attachToRecyclerView方法建立联系
        itemTouchHelper.attachToRecyclerView(rvQrcode);

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press starts a drag only when there are at least two rows, edit mode is
                // on and the position lies inside the list. The current id order is copied into
                // originalTableIds first, so sortTables can tell whether a real reorder happened.
                // The drag starts on a holder that the adapter creates and binds for that
                // position.
                if (TableManageFragment.this.adapter.getItemCount() > 1) {
                    if (TableManageFragment.this.adapter.isEditMode() && (position >= 0) &&
                            (position < TableManageFragment.this.adapter.getItemCount())) {
                        final BaseRecyclerHolder baseRecyclerHolder = (BaseRecyclerHolder) adapter.onCreateViewHolder(rvQrcode, 0);
                        if (baseRecyclerHolder != null) {
                            vibrate();
                            //设置原始序列
                            originalTableIds.clear();
                            for (TableListVo.DataBean bean : TableManageFragment.this.adapter.getData()) {
                                originalTableIds.add(bean.tableId);
                            }

                            TableManageFragment.this.adapter.bindViewHolder(baseRecyclerHolder, position);
                            itemTouchHelper.startDrag(baseRecyclerHolder);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_to_add_qrcode)
    void onBtnToAddQrcodeClick(View view) {
        // In edit mode the button deletes: it collects the ids of all ticked rows and asks for
        // confirmation, or shows a toast when none are ticked. Outside edit mode it opens
        // EditTableFragment with null data, which is the add path.
        if (adapter.isEditMode()) {
            //获取当前已经选中的几个
            List<String> selected = new ArrayList<>();
            for (TableListVo.DataBean data : adapter.getData()) {
                if (data.selected) {
                    selected.add(data.tableId);
                }
            }
            if (selected.size() > 0) {
                showDeleteConfirm(selected);
            } else {
                showToast(R.string.selected_desktop_is_empty);
            }
        } else {
            start(EditTableFragment.newInstance(getString(R.string.add_desktop), null));
        }
    }

    @Override
    public void onSupportVisible() {
        // Refetches the table list every time the fragment becomes visible again, so changes made
        // in EditTableFragment appear after returning.
        super.onSupportVisible();
        //重新刷新
        presenter.getData("table", new RequestParams().get(), TableListVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo basevo) {
        // Dispatches on the request url. The sort check comes first because "table/sort" also
        // contains "table". A TableListVo reply replaces the rows, and any other "table" reply is
        // treated as a finished delete. The sort and delete branches both refetch the list.
        if (url.contains("table/sort")) {
            //排序返回
            presenter.getData("table", new RequestParams().get(), TableListVo.class);
        } else if (url.contains("table") && basevo instanceof TableListVo) {
            adapter.setNewData(((TableListVo) basevo).data);
        } else if (url.contains("table")) {
            //删除成功
            showToast(R.string.delete_success);
            presenter.getData("table", new RequestParams().get(), TableListVo.class);
        }
    }
}
