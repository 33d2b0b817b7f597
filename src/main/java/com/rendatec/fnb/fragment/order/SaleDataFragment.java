/*
 * Shows the sales order screen: a tab strip and pager of order lists filtered by status, plus an
 * order-number search that swaps the tabs for a result list. setupViewPager builds a filter array
 * and a title list in step, with one page per filter. It adds an unconfirmed tab and two invoice
 * tabs when the application enables those features, and onSupportVisible rebuilds the pager when
 * the invoice setting no longer matches the current filters. The toolbar tag holds a Boolean
 * search-open flag that toggleSearch flips and resetToolbar clears. A search sends "sale/list"
 * through the presenter, and showContentView fills the result list from the DocSeachVo reply.
 */
package com.rendatec.fnb.fragment.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.SaleOrdersAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.invoice.InvoiceListFragment;
import com.rendatec.fnb.fragment.invoice.InvoiceListOnlineFragment;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.Order;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 销售数据
 */
public class SaleDataFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Status keys used when order confirmation is off; key i pairs by position with the i-th title
     * added in setupViewPager, so these seven keys need seven titles in the same order.
     */
    private static final String[] DEFAULT_FILTERS = new String[]{"all", "pending", "nopay", "unprint", "blankout", "payed","togocomplete"};

    /**
     * The same keys with "unconfirm" inserted at index 3, matching the extra title setupViewPager
     * adds after the third one; used when order confirmation is enabled.
     */
    private static final String[] FILTERS_WITH_UNCONFIRM = new String[]{"all", "pending", "nopay", "unconfirm", "unprint", "blankout", "payed","togocomplete"};

    /**
     * Keys appended after the status keys when invoicing is enabled; setupViewPager maps them to
     * the two invoice list pages instead of OrderListFragment.
     */
    private static String[] INVOICE_TYPES = new String[]{"invoice", "invoiceonline"};

    /**
     * Static, so the array picked by the last setupViewPager call is shared by every instance; its
     * length tells onSupportVisible whether invoice pages exist (7 or 8 keys without them, 9 or 10
     * with them).
     */
    private static String[] currentFilters = DEFAULT_FILTERS;

    @BindView(R.id.time_layout) TabLayout timeLayout;

    @BindView(R.id.tv_sale_orderNum) TextView orderNum;

    @BindView(R.id.tv_sale_order_totalmoney)  TextView totalMoney;

    @BindView(R.id.et_order_id)  EditText etOrderId;

    @BindView(R.id.viewpager_sale_order_data) ViewPager viewPager;

    @BindView(R.id.ll_search)    RelativeLayout searchView;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * Holds search results only; it is emptied each time the search panel opens and refilled by
     * showContentView.
     */
    private SaleOrdersAdapter saleOrdersAdapter;

    public static SaleDataFragment newInstance(String title) {
        SaleDataFragment saleDataFragment = new SaleDataFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        saleDataFragment.setArguments(args);
        return saleDataFragment;
    }

    /**
     * Search button: an empty field only shows a toast, otherwise the query is sent and the tab
     * strip is hidden until resetToolbar or toggleSearch shows it again. Text made only of spaces
     * passes this check, but searchOrders then sends nothing. A tap on the search background
     * closes search through resetToolbar.
     */
    @OnClick({R.id.tv_search, R.id.view_search_bg})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                String orderId = etOrderId.getText().toString();
                if (TextUtils.isEmpty(orderId)) {
                    showToast(getString(R.string.orderid_not_null));
                    return;
                }
                searchOrders(orderId);
                timeLayout.setVisibility(View.GONE);
                break;
            case R.id.view_search_bg:
                resetToolbar();
                break;
        }
    }

    /**
     * Opens the order detail page for the tapped search result by its orderId; the cast holds
     * because only saleOrdersAdapter registers this listener.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SaleOrdersAdapter saleOrdersAdapter = (SaleOrdersAdapter) adapter;
        Order order = (Order) saleOrdersAdapter.getItem(position);
        jumpFragment(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), order.orderId));
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_sale_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The tag must be a Boolean before any menu click, because toggleSearch unboxes it.
        toolbar.inflateMenu(R.menu.search_menu);
        toolbar.setTag(false);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        setupViewPager();

        // open on the unconfirmed tab when it exists, otherwise on the to-be-settled tab
        viewPager.setCurrentItem(SolsaTiaApplication.isOrderConfirmEnabled() ? 3 : 2);
        initRecyclerView();
    }

    /**
     * Both the search menu and the cancel menu are inflated on this toolbar, so any item lands
     * here and the same tap opens or closes the panel.
     */
    private boolean onMenuItemClick(MenuItem item) {
        toggleSearch();
        return false;
    }

    private void setupViewPager() {
        // Keeps the open page only when a pager with more than one page already exists, as on a
        // rebuild from onSupportVisible; on the first call from initView the adapter is null and
        // the index stays -1.
        int currentItem = -1;
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            currentItem = viewPager.getCurrentItem();
        }

        List<String> titles = new ArrayList<>();
        titles.add(_mActivity.getString(R.string.all));
        titles.add(_mActivity.getString(R.string.pending_order));
        titles.add(_mActivity.getString(R.string.to_be_settle));
        // Titles and filters must grow in the same order: the unconfirmed title is added fourth
        // just as "unconfirm" sits at index 3, so getPageTitle(i) names the page built for
        // currentFilters[i].
        if (SolsaTiaApplication.isOrderConfirmEnabled()) {
            currentFilters = FILTERS_WITH_UNCONFIRM;
            titles.add(getString(R.string.un_confirm));
        } else {
            currentFilters = DEFAULT_FILTERS;
        }
        titles.add(_mActivity.getString(R.string.unprint));
        titles.add(_mActivity.getString(R.string.order_return_all));
        titles.add(_mActivity.getString(R.string.finished));
        titles.add(getString(R.string.has_finish_take_away) );
        // Arrays.copyOf makes a new, longer array, so the two constant arrays are never changed;
        // e.g. 8 keys plus 2 gives 10, with "invoice" at 8 and "invoiceonline" at 9, matching the
        // two titles added next.
        if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {
            int length = currentFilters.length;
            int addCount = INVOICE_TYPES.length;
            currentFilters = Arrays.copyOf(currentFilters, length + addCount);
            System.arraycopy(INVOICE_TYPES, 0, currentFilters, length, addCount);
            titles.add(getString(R.string.invoice_title));
            titles.add(getString(R.string.invoice_history));
        }
        timeLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_3b3b3b));
        List<Fragment> fragments = new ArrayList<>();

        // "pending" gets its own page type and the invoice keys their list pages; every other key,
        // "all" included, goes to OrderListFragment with the key as its filter. Each child page is
        // given a reference to this fragment.
        for (String filter : currentFilters) {
            if ("invoice".equals(filter)) {
                fragments.add(InvoiceListFragment.newInstance(this, filter));
            } else if ("invoiceonline".equals(filter)) {
                fragments.add(InvoiceListOnlineFragment.newInstance(this, filter));
            } else if ("pending".equals(filter)) {
                fragments.add(OrderPendingFragment.newInstanceInSale(this));
            } else {
                fragments.add(OrderListFragment.newInstance(this, filter));
            }
        }

        // The adapter serves the fragments built above, so a rebuild replaces every page; getCount
        // comes from the fragment list and titles are read by the same index.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Makes the tab indicator follow swipes; setupWithViewPager then creates one tab per page
        // title.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(timeLayout));
        timeLayout.setupWithViewPager(viewPager, true);

        // Restores the page open before a rebuild only if that index still exists; e.g. index 9
        // survives a change from 8 to 10 pages but not from 10 to 8.
        if (currentItem >= 0 && currentItem < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * The reply comes back to showContentView under the "sale/list" action; a blank id sends
     * nothing and leaves the result list as it was.
     */
    private void searchOrders(String orderId) {
        RequestParams requestParams = new RequestParams();
        if (!StringParseUtils.isBlank(orderId)) {
            requestParams.put("orderId", orderId);
            presenter.getData("sale/list", requestParams.get(), DocSeachVo.class);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        saleOrdersAdapter = new SaleOrdersAdapter(false);
        // Results start empty; a tap on a row goes to onItemClick.
        saleOrdersAdapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(saleOrdersAdapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Forces the closed-search state whatever the tag holds: search menu, hidden panel, visible
     * tabs, sales title and hidden keyboard. Unlike toggleSearch it sets the tag to false instead
     * of flipping it.
     */
    private void resetToolbar(){
        toolbar.setTag(false);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.search_menu);
        searchView.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        setTopBarTitle(getResString(R.string.sales_receipt));
        setKeyboardVisible(etOrderId, false);
    }

    /**
     * Reads the tag before the menu is cleared; true means search is open, so the normal toolbar
     * returns, while false opens the panel with an empty field and an emptied result list. The tag
     * is flipped last, after either branch.
     */
    public void toggleSearch() {
        Boolean searchToggled = (Boolean) toolbar.getTag();
        toolbar.getMenu().clear();

        if (searchToggled) {
            toolbar.inflateMenu(R.menu.search_menu);
            searchView.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            setTopBarTitle(getResString(R.string.sales_receipt));
            setKeyboardVisible(etOrderId, false);
        } else {
            toolbar.inflateMenu(R.menu.cancel_menu);
            setTopBarTitle(getResString(R.string.sale_order_search));
            etOrderId.setText("");
            saleOrdersAdapter.getData().clear();
            saleOrdersAdapter.notifyDataSetChanged();
            setKeyboardVisible(etOrderId, true);
            searchView.setVisibility(View.VISIBLE);
        }

        toolbar.setTag(!(Boolean) toolbar.getTag());
    }

    /**
     * display total sale of orders
     */
    public void setTotalMoney(double total) {
        // Label text followed by the amount formatted by MoneyUtils.format.
        totalMoney.setText(_mActivity.getString(R.string.order_total_amount) + MoneyUtils.format(total));
    }

    /**
     * display count of orders
     */
    public void setOrderCount(int count) {
        orderNum.setText(_mActivity.getString(R.string.order_total) + count);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the toolbar is reset, so a search left open before
        // it was hidden is closed on return.
        if (!hidden) {
            resetToolbar();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(viewPager != null && viewPager.getAdapter() != null){
            // Rebuilds only when the invoice setting and the key count disagree: invoicing on with
            // fewer than 9 keys means the invoice pages are missing, off with 9 or more means they
            // must go. E.g. 8 keys with invoicing turned on gives 10 pages after setupViewPager.
            if ((SolsaTiaApplication.getInstance().isInvoiceEnabled() && currentFilters.length < 9)
                    || (!SolsaTiaApplication.getInstance().isInvoiceEnabled() && currentFilters.length >= 9)){
                setupViewPager();
            }
        }
    }

    @Override public void showContentView(String action, BaseVo vo) {
        // Handles only search replies; the list is replaced with the returned orderList, and a
        // null or empty list shows a not-found toast.
        if(action.contains("sale/list") && vo instanceof DocSeachVo){
            DocSeachVo docSeachVo = (DocSeachVo) vo;
            saleOrdersAdapter.setNewData(docSeachVo.data.orderList);
            saleOrdersAdapter.notifyDataSetChanged();
            if(docSeachVo.data.orderList == null || docSeachVo.data.orderList.size() == 0) {
                showToast(R.string.un_find_order);
            }
        }
    }
}
