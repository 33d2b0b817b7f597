/*
 * Shows the service calls fetched from "service/alert" in a pull-to-refresh RecyclerView and lets
 * the user move each call's status forward. Taps go to onItemChildClick, which sends a status
 * change through updateServeStatus. showContentView answers that request's response by fetching
 * the list again, and answers the list response by refreshing the adapter and the badge on the
 * parent's first tab. A PayFinishEvent closes the call linked to the paid order in the same way.
 */
package com.rendatec.fnb.fragment.msg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.CallServiceAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.bus.PayFinishEvent;
import com.rendatec.fnb.model.entity.CallService;
import com.umeshop.umeserver.R;

import me.yokeyword.fragmentation.f;

import org.greenrobot.eventbus.Subscribe;

public class CallServiceFragment extends MessageBaseFragment<CommonPresenter> {

    @BindView(R.id.rv_service)
    RecyclerView rvService;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;

    CallServiceAdapter adapter;
    /**
     * The object given to newInstance. It opens the detail screen and, when it is a
     * MessageFragment, shows or hides the tab badge.
     */
    private f parentFragment;

    public static CallServiceFragment newInstance(f parentFragment) {
        CallServiceFragment fragment = new CallServiceFragment();
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_service_call;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initAdapter();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the presenter's dialog flag only for swipe-triggered loads.
                // showContentView and onError set it back to true once the request ends.
                presenter.setNeedDialog(false);
                loadData(null);
            }
        });
    }


    private void initAdapter() {
        adapter = new CallServiceAdapter();
        rvService.setAdapter(adapter);
        rvService.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        CallService.CallServiceItem item = (CallService.CallServiceItem) this.adapter.getItem(i);
        switch (view.getId()) {
            case R.id.ci_item:
                // Opening a call at status 0 first moves it to 1. Calls at 1 or 2 open without any
                // status change.
                if (item.status == 0)
                    updateServeStatus(item.callId,item.status + 1);
                if (parentFragment != null) {
                    // The detail title is the formatted table code followed by the desktop string
                    // resource. Nothing opens when no parent was given.
                    parentFragment.start(MessageDetailFragment.newInstance(
                            MoneyUtils.formatTableCode(((CallService.CallServiceItem) this.adapter.getItem(i)).tableCode, SolsaTiaApplication.getInstance()) + getString(R.string.desktop), ((CallService.CallServiceItem) this.adapter.getItem(i))));
                }
                break;
            case R.id.btn_type:
                // The button moves the status one step: 0 becomes 1, 1 becomes 2, and a call
                // already at 2 sends nothing.
                if (item.status == 0 || item.status == 1)
                    updateServeStatus(item.callId,item.status + 1);

                break;
        }
    }


    private void updateServeStatus(String id,int type) {
        RequestParams params = new RequestParams();
        params.put("status",type);
        params.put("callId", id);
        // The response comes back to showContentView under this path, which starts a fresh list
        // load.
        presenter.putData("serve/servestatus",params.get(), BaseVo.class,true);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        presenter.getData("service/alert", CallService.class);
    }

    @Override
    public void onError(NetworkError type) {
        super.onError(type);
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
    }

    @Subscribe
    public void onPayFinishEvent(PayFinishEvent event) {
        if (event != null && ! StringParseUtils.isBlank(event.getOrderId())
                && adapter != null && adapter.getItemCount() > 0) {
            // Only the first matching call that is not yet finished gets closed
            for (CallService.CallServiceItem item : adapter.getData()) {
                // Status 2 is the last step, so a call already at 2 is skipped and no request is
                // sent for it.
                if (! StringParseUtils.isBlank(item.orderId) && event.getOrderId().equals(item.orderId)
                        && item.status != 2) {
                    updateServeStatus(item.callId,2);
                    break;
                }
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void showContentView(String url, BaseVo taskBean) {
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
        // Responses are routed by a substring of the path. The list path refreshes the adapter,
        // and the status path only asks for the list again.
        if (url.contains("service/alert")) {
            CallService calLService = (CallService) taskBean;
            if (parentFragment instanceof MessageFragment) {
                ((MessageFragment) parentFragment).setTabBadgeVisible(0, calLService.data != null && calLService.data.size() > 0);
            }

            adapter.setNewData(calLService.data);
        }else if (url.contains("serve/servestatus")){
            presenter.getData("service/alert", CallService.class);
        }
    }
}
