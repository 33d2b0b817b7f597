/*
 * Presents a bottom dialog with one tab per table that SolsaTiaApplication does not classify as a
 * togo or queue table. Each tab page is a four-column grid of that table's orders plus one extra
 * entry. initView builds every page view up front and hands them to an inline PagerAdapter, which
 * only attaches and detaches those prebuilt views. Tapping any grid item sends its table code,
 * order id and serial number to the OnOrderSelectedListener set through setListener, then closes
 * the dialog.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.ChooseOrderByTableInChangeOrderAdapter;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.view.SpaceItemDecoration;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDesktopDialog extends Dialog {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * May be null, which leaves the pager with no pages and no tabs.
     */
    private List<TableListVo.DataBean> tables;
    private OnOrderSelectedListener listener;

    public ChooseDesktopDialog(Context context, List<TableListVo.DataBean> tables) {
        super(context, R.style.BottomDialog);
        this.tables = tables;
        initView();
    }

    private void initView() {
        View v = View.inflate(getContext(), R.layout.dialog_choose_desktop_for_change_order, null);
        setContentView(v);
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams params = w.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(params);
        }
        setCanceledOnTouchOutside(true);
        v.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tabLayout = (TabLayout) v.findViewById(R.id.msg_layout);
        viewPager = (ViewPager) v.findViewById(R.id.vp);
        tabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(R.color.color_3b3b3b));
        // pageViews and tabTitles are filled in step, so index i in one matches index i in the
        // other. getCount, getPageTitle and instantiateItem all rely on that alignment.
        final List<View> pageViews = new ArrayList<>();
        final List<String> tabTitles = new ArrayList<>();
        if (tables != null) {
            for (int i = 0; i < tables.size(); i++) {
                TableListVo.DataBean data = tables.get(i);
                // Tables accepted by isTogoTable or isQueueTable get no tab, so tab positions do
                // not match indexes in tables.
                if (SolsaTiaApplication.isTogoTable(data.tableCode) || SolsaTiaApplication.isQueueTable(data.tableCode))
                    continue;
                tabTitles.add(data.tableCode + getContext().getString(R.string.desktop));
                RecyclerView rv = new RecyclerView(getContext());
                ChooseOrderByTableInChangeOrderAdapter adapter = new ChooseOrderByTableInChangeOrderAdapter();
                rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
                rv.setAdapter(adapter);
                rv.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(8.0f), 1));
                // itemClickListener is a field initializer, which Java runs before the constructor
                // body. It is therefore already set when the constructor calls initView.
                adapter.setOnItemClickListener(itemClickListener);
                List<TableListVo.Order> orders = new ArrayList<>();
                // The orders are copied into a new list, so appending the extra entry leaves
                // data.orderList untouched.
                if (data.orderList != null && data.orderList.size() > 0)
                    orders.addAll(data.orderList);
                // Extra entry with orderId "-1" after the table's existing orders
                TableListVo.Order addOrder = new TableListVo.Order();
                // Only orderId and tableCode are set on this entry; its orderSerialNo is left
                // unset when it reaches the listener.
                addOrder.orderId = "-1";
                addOrder.tableCode = data.tableCode;
                orders.add(addOrder);
                adapter.setNewData(orders);
                pageViews.add(rv);
            }
        }
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup view, int position, Object object) {
                // Only detaches the view. The instance stays in pageViews and is added again by
                // instantiateItem when the page returns.
                view.removeView((View) object);
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                // Adds the prebuilt view instead of creating one. The view must already be
                // detached from its parent, which destroyItem ensures.
                view.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to four pages on each side of the current one attached, so nearby grids are not
        // detached and re-added while swiping.
        viewPager.setOffscreenPageLimit(4);
        // The second argument makes the tabs rebuild from getPageTitle whenever the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ChooseOrderByTableInChangeOrderAdapter thisAdapter = (ChooseOrderByTableInChangeOrderAdapter) adapter;
            // One handler serves every page's adapter, so the clicked adapter is cast from the
            // callback argument rather than read from a field.
            if (listener != null)
                listener.onOrderSelected(thisAdapter.getItem(position).tableCode, thisAdapter.getItem(position).orderId, thisAdapter.getItem(position).orderSerialNo);
            // Dismisses whether or not a listener is set.
            dismiss();
        }
    };

    public void setListener(OnOrderSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnOrderSelectedListener {
        void onOrderSelected(String desktopCode, String orderId, String orderNumber);
    }
}
