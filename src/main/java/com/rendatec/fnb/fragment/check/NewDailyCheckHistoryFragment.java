/*
 * Shows a paged list of daily check history records and opens a detail screen for a tapped one.
 * loadData requests page 1 of daily/dailyList. showContentView replaces or appends the returned
 * records depending on pageNo. The adapter's load-more callback advances pageNo and requests again
 * until the loaded count reaches the total from the first page, and onError steps pageNo back so a
 * failed later page is asked for again.
 */
package com.rendatec.fnb.fragment.check;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.NewCheckHistoryAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.NewCheckData;
import com.rendatec.fnb.model.entity.NewCheckHistory;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

import java.util.List;

/**
 * 描述：交班历史列表Frag
 */
public class NewDailyCheckHistoryFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_newcheck)
    RecyclerView rvNewcheck;
    /**
     * Page most recently requested; the response handler reads it to choose between replacing and
     * appending.
     */
    private int pageNo = 1;
    private RequestParams params;
    /**
     * Total record count reported by the server; stays 0 until a first page arrives.
     */
    private int total;
    public static NewDailyCheckHistoryFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        NewDailyCheckHistoryFragment fragment = new NewDailyCheckHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_new_checklist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        params = new RequestParams();
        initRecyclerView();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestDailyList();
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        if (url.contains("daily/dailyList")) {
            NewCheckHistory history= (NewCheckHistory) baseVo;
            if(pageNo==1){
                // Only the first page sets total, so later pages cannot move the end point.
                total=history.data.total;
                List<NewCheckData> recordList=history.data.recordList;
                adapter.setNewData(recordList);
            }else {
                adapter.addData(history.data.recordList);
                // Ends the pending load-more so the adapter can trigger the next one.
                adapter.loadMoreComplete();
            }
        }
    }
    NewCheckHistoryAdapter adapter;
    private void initRecyclerView() {
        rvNewcheck.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter=new NewCheckHistoryAdapter();
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With pages of 10 and a total of 25, page 2 brings the list to 20 items, so page
                // 3 is requested. After that, 25 is not below 25 and the footer shows the end.
                if (adapter.getData().size()<total){
                    pageNo++;
                    requestDailyList();
                }else {
                   adapter.loadMoreEnd();
                }
            }
        },rvNewcheck);
        rvNewcheck.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start(NewDailyCheckHistoryDetailFragment.newInstance(getString(R.string.check_history_record_tip), (NewCheckData) NewDailyCheckHistoryFragment.this.adapter.getItem(position)));
            }
        });
    }
    private void requestDailyList() {
        // The same params object serves every page, with pageNo written again before each request.
        params.put("pageNo", pageNo).put("pageSize", 10);
        presenter.getData("daily/dailyList", params.get(), NewCheckHistory.class);
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // Only a failed load-more is rolled back; a failed first page leaves pageNo at 1 and total
        // at 0.
        if (adapter.isLoading() && pageNo > 1) {
            pageNo--;
            adapter.loadMoreFail();
        }
    }
}
