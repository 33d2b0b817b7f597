/*
 * Lists the merchant's roles and opens `EditRoleFragment`, either to edit a tapped role or, from
 * the bottom button, to create one. The list is reloaded each time the screen becomes visible, so
 * changes made in the editor show up on return. `roles` holds the full role objects, while the
 * adapter shows only their names in the same order.
 */
package com.rendatec.fnb.fragment.setting.role;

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
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.CommonAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.RoleListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ManageRoleFragment extends BaseBackFragment<CommonPresenter> {


    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;
    /**
     * The button reuses the `btn_logout` id, and `initView` relabels it as the add-role action.
     */
    @BindView(R.id.btn_logout)
    Button btnCreateNewRole;
    private CommonAdapter roleAdapter;
    /**
     * Kept in step with the adapter's name list: index i here is the role whose name is at row i.
     */
    private List<RoleListVo.DataBean> roles = new ArrayList<>();

    public static ManageRoleFragment newInstance(String title) {
        ManageRoleFragment f = new ManageRoleFragment();

        Bundle b = new Bundle();
        b.putString("KEYTITLE", title);
        f.setArguments(b);

        return f;
    }

    private void loadRoles() {
        // Skipped until `initView` has created the adapter, because the reply handler writes into
        // it.
        if (roleAdapter != null) {
            presenter.getData("role",
                    new RequestParams()
                            .put("merId", SolsaTiaApplication.getMerId())
                            .get(),
                    RoleListVo.class);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_role_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        btnCreateNewRole.setText(getString(R.string.to_add_role));
        roleAdapter = new CommonAdapter();
        rvMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvMenu.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes `roles` directly, which relies on the name list being built
                // from `roles` in the same order.
                start(EditRoleFragment.newInstance(getString(R.string.edit) + " " + roles.get(position).roleName, roles.get(position)));
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.btn_logout})
    void onBtnCreateRoleClick(View view) {
        // A null role makes `EditRoleFragment` open in create mode.
        start(EditRoleFragment.newInstance(getString(R.string.to_add_role), null));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        loadRoles();
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Replaces the list wholesale. An empty response clears both `roles` and the adapter.
        if (url.contains("role")) {
            roles.clear();
            roles.addAll(((RoleListVo) baseVo).data);
            List<String> names = new ArrayList<>(roles.size());
            for (RoleListVo.DataBean r : roles) {
                names.add(r.roleName);
            }
            roleAdapter.setNewData(names);
        }
    }
}
