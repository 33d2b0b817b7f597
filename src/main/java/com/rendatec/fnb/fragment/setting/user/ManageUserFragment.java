/*
 * Lists the users returned by the "user" request (sent with isAll set) as names, sends a tapped
 * name to the edit screen and sends the add button to the add screen. Each time the fragment
 * becomes visible it asks the presenter for the list. The answer arrives in showContentView, which
 * refills the users list and the adapter's names in the same order, so a tapped position picks the
 * same user in both.
 */
package com.rendatec.fnb.fragment.setting.user;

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
import com.rendatec.fnb.adapter.CommonAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.UserListVo;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shop's users and opens the editor for one of them, or the form for a new one. Opened
 * from SettingUsersFragment; the list is loaded each time the screen shows, so it is fresh after
 * an add, an edit or a delete.
 */
public class ManageUserFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;
    /**
     * The list layout's button, relabelled as the add-user button.
     */
    @BindView(R.id.btn_logout)
    Button btnAddUser;
    private CommonAdapter userAdapter;
    /**
     * Kept parallel to the adapter's names, so a clicked position maps back to its user.
     */
    private List<UserListVo.DataBean> users = new ArrayList<>();

    /**
     * Puts only the title into the arguments, under "KEYTITLE"; the user list itself is fetched
     * after the screen shows.
     */
    public static ManageUserFragment newInstance(String title) {
        ManageUserFragment fragment = new ManageUserFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_role_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        btnAddUser.setText(getString(R.string.to_add_user));
        userAdapter = new CommonAdapter();
        rvMenu.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvMenu.setAdapter(userAdapter);
        // The position indexes users directly, so users must hold exactly the entries behind the
        // adapter's names, in the same order. The DataBean itself goes to the editor, whose title
        // is the edit label, a space and that user's name.
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start(EditUserDetailFragment.newInstance(getString(R.string.edit) + " " + users.get(position).userName, users.get(position)));
            }
        });
    }

    /**
     * Nothing is fetched here; onSupportVisible sends the request.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_logout)
    void onBtnAddUserClick(View view) {
        start(AddUserFragment.newInstance(getString(R.string.to_add_user)));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Skips the request until initView has created the adapter, because showContentView writes
        // into it and would otherwise hit null.
        if (userAdapter != null) {
            presenter.getData("user", new RequestParams().put("isAll", true).get(), UserListVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Any answer whose url contains "user" and which is a UserListVo replaces the whole list.
        // A null data field leaves the list empty instead of failing.
        if (url.contains("user") && baseVo instanceof UserListVo) {
            users.clear();
            if (((UserListVo) baseVo).data != null)
                users.addAll(((UserListVo) baseVo).data);
            // Names are built from users in order, so for data [u1, u2] the adapter shows "u1" at
            // 0 and "u2" at 1, matching users.get(0) and users.get(1).
            List<String> names = new ArrayList<>(users.size());
            for (UserListVo.DataBean user : users) {
                names.add(user.userName);
            }
            userAdapter.setNewData(names);
        }
    }
}
