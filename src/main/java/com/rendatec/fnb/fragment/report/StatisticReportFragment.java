/*
 * Hosts the statistics report screen as swipeable tabs. initView builds two parallel lists, one of
 * child report fragments and one of tab titles, and passes them to a FragmentPagerAdapter that
 * pairs fragment and title by position. The adapter is linked both ways with the TabLayout, so
 * swiping and tapping a tab stay in step. The invoice tab is added only when invoicing is enabled
 * in the application. The layout's own back button pops this fragment, and the shared toolbar is
 * hidden each time the fragment becomes visible.
 */
package com.rendatec.fnb.fragment.report;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.report.statistic.CashierReportFragment;
import com.rendatec.fnb.fragment.report.statistic.DishListReportFragment;
import com.rendatec.fnb.fragment.report.statistic.FoodStockReportFragment;
import com.rendatec.fnb.fragment.report.statistic.InvoiceReportFragment;
import com.rendatec.fnb.fragment.report.statistic.OperatingReportFragment;
import com.rendatec.fnb.fragment.report.statistic.SumReportFragment;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计报表
 */
public class StatisticReportFragment extends BaseBackFragment<CommonPresenter> {
	@BindView(R.id.ib_back)
	ImageButton ib;

	@BindView(R.id.sum_layout)
	TabLayout sumLayout;

	@BindView(R.id.vp)
	ViewPager viewPager;

	@BindView(R.id.view_status)
	View viewStatus;

	/**
	 * Stores the title in the arguments bundle under the key "KEYTITLE".
	 */
	public static StatisticReportFragment newInstance(String title) {
		StatisticReportFragment fragment = new StatisticReportFragment();
		Bundle args = new Bundle();
		args.putString("KEYTITLE", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The status-bar spacer is shown only on SDK 19 and above and is removed from layout on
		// older versions.
		viewStatus.setVisibility(Build.VERSION.SDK_INT >= 19 ? View.VISIBLE : View.GONE);
		sumLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));
		MoneyUtils.adjustTabIndicator(sumLayout, 40);
		// Both lists must keep the same order and length, because getItem and getPageTitle use the
		// same position. With invoicing on, position 5 gives the invoice fragment and the invoice
		// title.
		final List<Fragment> fragmentList = new ArrayList<>();
		final List<String> fragmentTitle = new ArrayList<>();
		// Every page fragment is created up front. The operating and invoice pages receive this
		// fragment through newInstance.
		fragmentList.add(new SumReportFragment());
		fragmentList.add(new CashierReportFragment());
		fragmentList.add(new DishListReportFragment());
		fragmentList.add(new FoodStockReportFragment());
		fragmentList.add(OperatingReportFragment.newInstance(this));
		fragmentTitle.add(_mActivity.getString(R.string.sum_report));
		fragmentTitle.add(_mActivity.getString(R.string.cashier_report));
		fragmentTitle.add(_mActivity.getString(R.string.dish_ranking_report));
		fragmentTitle.add(getString(R.string.stock_report));
		fragmentTitle.add(_mActivity.getString(R.string.operating_exption_report));
		//开启发票时才显示发票报表
		if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {
			// The title and the fragment are appended together, so the invoice entry ends up at
			// the same index in both lists.
			fragmentTitle.add(getString(R.string.invoice_report));
			fragmentList.add(InvoiceReportFragment.newInstance(this));
		}
		// The child fragment manager makes the pages belong to this fragment, not to the activity.
		FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return fragmentTitle.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// Registering the TabLayout's page listener moves the tab indicator as the user swipes.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(sumLayout));
		// setupWithViewPager builds one tab per page from getPageTitle. The true argument makes
		// the tabs rebuild whenever the adapter's data changes.
		sumLayout.setupWithViewPager(viewPager, true);
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {

	}


	@Override
	public int getViewLayout() {
		return R.layout.fragment_report_statistic;
	}

	@OnClick(R.id.ib_back)
	void onClick(View view){
		// The back button removes this fragment from the back stack.
		pop();
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// The toolbar is hidden on every return to visibility, not just once, because this layout
		// supplies its own back button.
		toolbar.setVisibility(View.GONE);
	}
}
