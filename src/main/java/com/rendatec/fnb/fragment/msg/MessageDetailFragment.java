/*
 * Lists the individual calls of one service-call item, which arrives serialized in the arguments
 * together with a title. initView reads the item and leaves the screen at once if the item is
 * missing. Otherwise it sorts the item's call list and hands it to the adapter. A toolbar menu
 * entry opens the order detail for the item's order. No request is made, so loadData and
 * showContentView stay empty.
 */
package com.rendatec.fnb.fragment.msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.adapter.MessageDetailAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.model.entity.CallService;
import com.umeshop.umeserver.R;

import java.util.Collections;
import java.util.Comparator;

public class MessageDetailFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.recycler_detail)
    RecyclerView recyclerView;
    private CallService.CallServiceItem callItem;

    public static MessageDetailFragment newInstance(String title, CallService.CallServiceItem item) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putSerializable("data", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_message_detail;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments().containsKey("data"))
            callItem = (CallService.CallServiceItem) getArguments().getSerializable("data");
        // A missing item pops this fragment and returns before any view setup, so the code below
        // can rely on callItem being non-null.
        if (callItem == null) {
            pop();
            return;
        }

        toolbar.inflateMenu(R.menu.to_order_detail_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without an order id there is no order to open, so a toast is shown instead.
                if (!StringParseUtils.isBlank(callItem.orderId)) {
                    start(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), callItem.orderId));
                } else showToast(R.string.order_not_found);
                return false;
            }
        });

        MessageDetailAdapter adapter = new MessageDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Newest calls first
        Collections.sort(callItem.callList, new Comparator() {
            public int compareByDate(CallService.CallDetailBean left, CallService.CallDetailBean right) {
                // Explicit comparisons, not a subtraction, keep large callDate values from
                // overflowing into the wrong sign. Dates 100, 300 and 200 end up as 300, 200, 100.
                if (left.callDate > right.callDate) return -1;
                else if (left.callDate < right.callDate) return 1;
                else return 0;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDate((CallService.CallDetailBean) lhs, (CallService.CallDetailBean) rhs);
            }
        });
        // The sort runs first and in place on callItem.callList, so the adapter receives the list
        // already ordered.
        adapter.setNewData(callItem.callList);

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {


    }

    @Override
    public void showContentView(String url, BaseVo taskBean) {

    }

}
