/*
 * Hosts the message pages as tabs over a ViewPager. Call service and order service are always
 * present, plus an unconfirmed-orders page when the application reports order confirmation as
 * enabled. Each page receives this fragment in newInstance and can call setTabBadgeVisible to
 * toggle the count marker on its tab. One listener in each direction keeps tab selection and page
 * swipes in step.
 */
package com.rendatec.fnb.fragment.msg;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 消息
 * ================================================
 */
public class MessageFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Filled in initView in the same order as titles and fragments, so an index here matches a
     * page index.
     */
    private List<TabLayout.Tab> tabs = new ArrayList<>();
    @BindView(R.id.msg_layout)
    TabLayout msgLayout;
    @BindView(R.id.vp)
    ViewPager viewPager;
    private int pageType;

    public static MessageFragment newInstance(String title) {
        return newInstance(title, 0);
    }

    public static MessageFragment newInstance(String title, int pageType) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        fragment.pageType = pageType;
        return fragment;
    }

    public void setTabBadgeVisible(int position, boolean visible) {
        // Positions past the last created tab are ignored: with two tabs, position 2 returns
        // without change. Calls made before initView also return here, because the list is still
        // empty.
        if (tabs == null || tabs.size() <= position) return;
        TabLayout.Tab tab = tabs.get(position);
        if (tab.getCustomView() != null) {
            TextView tvMsgCount = (TextView) tab.getCustomView().findViewById(R.id.tv_message_count);
            if (tvMsgCount != null)
                tvMsgCount.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        msgLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_3b3b3b));
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(CallServiceFragment.newInstance(this));
        fragments.add(OrderServiceFragment.newInstance(this));

        final List<String> titles = new ArrayList<>();
        titles.add(_mActivity.getString(R.string.call_service_title));
        titles.add(_mActivity.getString(R.string.order_serice));

        // titles and fragments must grow together, because the pager takes its count from
        // fragments and its titles from the same positions.
        if (SolsaTiaApplication.isOrderConfirmEnabled()){
            titles.add(_mActivity.getString(R.string.un_confirm));
            fragments.add(WaitOrderServiceFragment.newInstance(this));
        }

        //保存Tab对象:方便后续修改属性
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = msgLayout.newTab();
            // Each tab gets its own inflated view, and setTabBadgeVisible later looks up
            // tv_message_count inside it.
            View msgTab = View.inflate(_mActivity,R.layout.item_message_tab,null);
            ((TextView) msgTab.findViewById(R.id.tv_search_tag)).setText(titles.get(i));
            tab.setCustomView(msgTab);
            msgLayout.addTab(tab);
            tabs.add(tab);
        }
        msgLayout.setTabGravity(17);

        // Returns the fragments built above instead of creating new ones. The child fragment
        // manager makes the pages belong to this fragment.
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
        // Swipes update the selected tab here, and the tab listener below moves the pager, so both
        // stay on the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(msgLayout));
        // A limit of 4 is more than the three pages at most, so every page stays created once laid
        // out and can keep updating its badge while another tab is shown.
        viewPager.setOffscreenPageLimit(4);
        msgLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {


    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void showContentView(String url, BaseVo taskBean) {

    }

}
