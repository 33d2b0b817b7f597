/*
 * Shows the saved network printers in a vertical list. The list is fetched again every time the
 * screen becomes visible, which also refreshes it on return from the edit screen. Tapping a row's
 * content opens it for editing, and tapping its delete view removes it at once. After a delete
 * reply the list reloads through onSupportVisible. The add button opens an empty edit screen.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.PrinterIpAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.umeshop.umeserver.R;

public class PrinterIpListFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private PrinterIpAdapter adapter;

    public static PrinterIpListFragment newInstance(String param1) {
        PrinterIpListFragment fragment = new PrinterIpListFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_ip_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The adapter starts empty and is filled by the printdevice/list reply.
        adapter = new PrinterIpAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only these two child ids are handled. Clicks on any other child view do nothing.
                if (view.getId() == R.id.view_delete) {
                    // Sends the delete without asking first. The deviceId goes both in the path
                    // and in the parameters.
                    presenter.delData("printdevice/" + ((PrinterIpVo.DataBean) (PrinterIpListFragment.this.adapter.getItem(position))).deviceId, new RequestParams()
                            .put("deviceId", ((PrinterIpVo.DataBean) (PrinterIpListFragment.this.adapter.getItem(position))).deviceId)
                            .get(), BaseVo.class, true);
                } else if (view.getId() == R.id.view_content) {
                    start(EditPrinterIpFragment.newInstance(getString(R.string.edit_printer), (PrinterIpVo.DataBean) (PrinterIpListFragment.this.adapter.getItem(position))));
                }
            }
        });
    }

    /**
     * Left empty because onSupportVisible loads the list on every show.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void showContentView(String url, BaseVo bean) {
        // The list test must come first. Any other URL containing "printdevice/", such as
        // printdevice/12 from a delete, counts as a successful delete.
        if (url.endsWith("printdevice/list")) {
            adapter.setNewData(((PrinterIpVo) bean).data);
        } else if (url.contains("printdevice/")) {
            showToast(R.string.delete_success);
            // Calling this directly reloads the list so the deleted row disappears.
            onSupportVisible();
        }
    }

    @OnClick(R.id.btn_to)
    void onBtnToClick(View v) {
        start(EditPrinterIpFragment.newInstance(getString(R.string.new_printer)));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This runs on every show, so each return from the edit screen fetches the list again.
        presenter.getData("printdevice/list", new RequestParams().get(), PrinterIpVo.class);
    }
}
