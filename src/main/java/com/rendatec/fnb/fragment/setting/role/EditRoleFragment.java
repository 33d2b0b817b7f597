/*
 * Screen for creating a role or editing an existing one, chosen by whether a role was passed in.
 * It first fetches every permission; in edit mode it then fetches the role's own permissions and
 * ticks them. In edit mode, each checkbox toggle saves at once through a PUT, and the toolbar
 * offers delete. In create mode, a save button validates the name and POSTs the new role. Every
 * server reply arrives in `showContentView`. There the URL, the adapter's item count and the
 * `role` and `deleteRequested` flags decide whether to tick rows, remind, or show a toast and
 * close the screen.
 */
package com.rendatec.fnb.fragment.setting.role;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.RolePermissionAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.ErrorDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.PermissionListVo;
import com.rendatec.fnb.model.entity.RoleListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class EditRoleFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.btn_save)
    Button saveBtn;
    @BindView(R.id.view_title)
    RelativeLayout viewTitle;
    @BindView(R.id.edit_role_name)
    EditText editRoleName;
    @BindView(R.id.recycler_permission)
    RecyclerView recyclerPermission;
    private RolePermissionAdapter permissionAdapter;
    /**
     * Null in create mode; otherwise the role being edited, restored from the arguments or the
     * saved state.
     */
    private RoleListVo.DataBean role;
    private TwoButtonDialog deleteDialog;
    /**
     * Both update and delete responses come back on URLs containing "role/". This flag, set once
     * the user confirms delete, tells `showContentView` which one arrived.
     */
    private boolean deleteRequested = false;
    private ErrorDialog advanceDialog;
    /**
     * Limits the modify reminder toast to the first successful update during this fragment
     * instance.
     */
    private int modifyRemindCount = 0;

    public static EditRoleFragment newInstance(String title, RoleListVo.DataBean data) {
        EditRoleFragment f = new EditRoleFragment();

        Bundle b = new Bundle();
        b.putString("KEYTITLE", title);
        // A null `data` leaves the "data" key absent, and `initView` reads that absence as create
        // mode.
        if (data != null)
            b.putSerializable("data", data);
        f.setArguments(b);

        return f;
    }

    private void deleteRole() {
        // The dialog and its listener are built once and reused. The title is refreshed on every
        // call, so it shows the current role name.
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(getContext());
            deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean confirm) {
                    if (confirm) {
                        deleteRequested = true;
                        // The role id goes both into the URL and into the parameters.
                        // `deleteRequested` is set before the request, so the reply can already be
                        // recognised as a delete.
                        presenter.delData("role/" + role.roleId, new RequestParams()
                                .put("roleId", role.roleId)
                                .put("merId", role.merId)
                                .get(), BaseVo.class, true);
                    }
                }
            });
        }
        deleteDialog.setTitleText(String.format(getString(R.string.delete_role_confirm_title), role.roleName));
        if (!deleteDialog.isShowing())
            deleteDialog.show();
    }

    /**
     * Used only for the FNB_ADVANCE_SETTING permission, which needs confirmation before it
     * toggles. Any dialog already showing is dismissed and replaced, so at most one is visible.
     * Cancelling leaves the checkbox unchanged.
     */
    private void confirmAdvanceChange(final PermissionListVo.DataBean permission){
        if (advanceDialog != null && advanceDialog.isShowing()) {
            advanceDialog.dismiss();
        }
        advanceDialog = new ErrorDialog(_mActivity);
        advanceDialog.setTitle(getString(R.string.notify));
        advanceDialog.setContent(getString(R.string.advance_change_remind));
        advanceDialog.setListener(new ErrorDialog.SureListener() {
            @Override
            public void sure() {
                // Same effect as an ordinary toggle: flip, redraw that row, and in edit mode save
                // immediately.
                permission.select = !permission.select;
                permissionAdapter.notifyItemChanged(permissionAdapter.getData().indexOf(permission));
                if (role != null)
                    onBtnSaveOnClick(null);
                advanceDialog.dismiss();
            }

        });
        advanceDialog.show();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_eidt_role;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (role != null)
            outState.putSerializable("data", role);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle b = getArguments();
        // The "data" argument is taken once and the arguments are then cleared. On recreation the
        // role comes from the copy that `onSaveInstanceState` wrote. Either way, a non-null `role`
        // means edit mode.
        if (b.containsKey("data")) {
            role = (RoleListVo.DataBean) b.getSerializable("data");
            b.clear();
        } else if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
            role = (RoleListVo.DataBean) savedInstanceState.getSerializable("data");
        }
        // In edit mode, the name field and save button are hidden because every toggle saves on
        // its own. The menu's only action is delete.
        if (role != null) {
            viewTitle.setVisibility(View.GONE);
            saveBtn.setVisibility(View.GONE);
            toolbar.inflateMenu(R.menu.delete_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    deleteRole();
                    return false;
                }
            });
        } else {
            viewTitle.setVisibility(View.VISIBLE);
        }
        permissionAdapter = new RolePermissionAdapter();
        recyclerPermission.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerPermission.setAdapter(permissionAdapter);
        permissionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the checkbox child toggle a permission; other child clicks are
                // ignored.
                if (R.id.cb == view.getId()) {
                    PermissionListVo.DataBean bean = (PermissionListVo.DataBean) adapter.getData().get(position);
                    if ("FNB_ADVANCE_SETTING".equals(bean.permissionCode)) {
                        confirmAdvanceChange(bean);
                    } else {
                        bean.select = !bean.select;
                        adapter.notifyItemChanged(position);
                        if (role != null)
                            onBtnSaveOnClick(null);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Always requests the full permission list with no roleId. `showContentView` asks for the
        // role's own permissions afterwards.
        loadPermissions(null);
    }

    /**
     * The parameter shadows the `role` field and holds a role id. When it is non-null, the request
     * carries roleId.
     */
    private void loadPermissions(String role) {
        RequestParams params = new RequestParams();
        if (role != null)
            params.put("roleId", role);
        presenter.getData("permission",
                params.get(),
                PermissionListVo.class);
    }

    @OnClick(R.id.btn_save)
    void onBtnSaveOnClick(View view) {
        List<PermissionListVo.DataBean> data = permissionAdapter.getData();
        List<Object> permissionIds = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            PermissionListVo.DataBean bean = data.get(i);
            if (bean.select)
                permissionIds.add(bean.permissionId);
        }
        if (role != null) {
            // Edit mode sends the role's stored name with the new id list, so the name cannot
            // change here.
            RequestParams param = new RequestParams();
            param.put("merId", role.merId);
            param.put("permissionIds", permissionIds);
            param.put("roleName", role.roleName);
            presenter.putData("role/" + role.roleId, param.get(), BaseVo.class, true);
        } else {
            // Create mode rejects an empty or whitespace-only name.
            if (editRoleName.getText() == null || editRoleName.getText().toString().trim().length() <= 0) {
                showToast(R.string.please_enter_role_name);
            } else {
                String name = editRoleName.getText().toString();
                // A name whose `byteLengthSafe` exceeds 15 is rejected with a toast, and no
                // request is sent.
                if (StringParseUtils.byteLengthSafe(name) > 15) {
                    showToast(R.string.role_name_limit_remaid);
                } else {
                    RequestParams param = new RequestParams();
                    param.put("merId", SolsaTiaApplication.getMerId());
                    param.put("roleName", name);
                    param.put("permissionIds", permissionIds);
                    presenter.postJsonData("role", param.get(), BaseVo.class);
                }
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // A permission response that arrives while the adapter already holds items is the
        // role-specific second load. Entries in the full list are marked selected for ids found in
        // the response. The same list is then set again, so the rows redraw.
        if (url.contains("permission") && permissionAdapter.getItemCount() > 0) {
            // second load: mark the permissions the role already has
            List<PermissionListVo.DataBean> selectedList = ((PermissionListVo) baseVo).data;
            List<PermissionListVo.DataBean> data = permissionAdapter.getData();
            for (PermissionListVo.DataBean l : data) {
                for (PermissionListVo.DataBean s : selectedList) {
                    if (l.permissionId.equals(s.permissionId)) {
                        data.get(data.indexOf(s)).select = true;
                    }
                }
            }
            permissionAdapter.setNewData(data);
        } else if (url.contains("permission")) {
            permissionAdapter.setNewData(((PermissionListVo) baseVo).data);
            if (role != null) {
                if (permissionAdapter.getItemCount() > 0)
                    loadPermissions(role.roleId);
            }
        } else {
            // Example for an edit of role 7: a PUT reply on "role/7" shows the reminder the first
            // time and keeps the screen open. After delete is confirmed, the same URL falls
            // through to the delete toast and `pop`.
            if (role != null && url.contains("role/") && !deleteRequested) {
                if (modifyRemindCount == 0) {
                    showToast(R.string.modify_roles_remind);
                    modifyRemindCount++;
                }
            } else {
                int msg;
                // A URL ending in "role" is the create POST. Any other reply matches neither case
                // and returns without a toast or closing the screen.
                if (url.endsWith("role")) {
                    msg = R.string.save_success;
                } else if (url.contains("role/") && deleteRequested) {
                    msg = R.string.delete_success;
                } else return;
                showToast(msg);
                pop();
            }
        }
    }
}
