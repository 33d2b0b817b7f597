/*
 * Hosts the pending-order list as the only page of a ViewPager, reusing the sale-data layout with
 * its tab strip and bottom view hidden. The pager's single OrderPendingFragment is built up front
 * with this fragment as its host, so opening a pending order can replace it. The title view also
 * carries a tap countdown that wipes every stored pending order.
 */
package com.rendatec.fnb.fragment.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class OrderPendingListFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.time_layout)
    TabLayout timeLayout;
    @BindView(R.id.viewpager_sale_order_data)
    ViewPager viewPager;
    @BindView(R.id.view_bottom)
    View viewBottom;

    public static OrderPendingListFragment newInstance(String title) {
        OrderPendingListFragment fragment = new OrderPendingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_sale_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The tab strip and bottom bar belong to the shared layout but are not shown for a single
        // page. The tabs are still linked to the pager below.
        timeLayout.setVisibility(View.GONE);
        viewBottom.setVisibility(View.GONE);

        final List<String> titles = new ArrayList<>();
        titles.add(_mActivity.getString(R.string.pending_order));
        timeLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_3b3b3b));

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(OrderPendingFragment.newInstanceInList(this));
        // getCount, getItem and getPageTitle index the two lists built above, each of which holds
        // one entry, so both must stay the same length.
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
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(timeLayout));
        timeLayout.setupWithViewPager(viewPager, true);
        // Clears all pending orders when the title-tap countdown has run out
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With clickCount starting at 5, the sixth tap deletes. After that,
                // the countdown restarts at 5, so every sixth tap deletes again.
                if (clickCount <= 0) {
                    clickCount = 5;
                    // Deletes the whole table without a prompt. The child page shows the change on
                    // its next refresh or when it becomes visible again.
                    SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().deleteAll();
                } else {
                    clickCount--;
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * Passes replies to the base class. This fragment makes no requests of its own.
     */
    @Override
    public void showContentView(String url, BaseVo resultVo) {
        super.showContentView(url, resultVo);
    }

    /**
     * Taps remaining in the title countdown. Java allows a field to be declared after the code
     * that uses it.
     */
    private int clickCount = 5;
}
